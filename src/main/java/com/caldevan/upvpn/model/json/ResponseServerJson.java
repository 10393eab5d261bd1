/*
 * Gson holder for the full configuration response. It has plain strings for the message, links,
 * background and logo, a nested ParserServerJson that carries the server list and types, and a
 * list of Menu entries. Getters and setters pass the fields through unchanged. Any key absent from
 * the JSON leaves its field null, including servers and menu, so callers must check before use.
 */
package com.caldevan.upvpn.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.caldevan.upvpn.model.Menu;

import java.util.List;

public class ResponseServerJson {

    /**
     * Gson reads "msg" as a string here; a JSON object under this key would not map to this field.
     */
    @Expose
    @SerializedName("msg")
    private String msg;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("background")
    private String background;

    @Expose
    @SerializedName("buylink")
    private String buylink;

    @Expose
    @SerializedName("panellink")
    private String panellink;

    @Expose
    @SerializedName("forgetlink")
    private String forgetlink;

    /**
     * The "servers" key holds an object, not an array. Its "serverlist" and "types" members are
     * read by ParserServerJson.
     */
    @Expose
    @SerializedName("servers")
    private ParserServerJson servers;

    @Expose
    @SerializedName("logo")
    private String logo;

    /**
     * Gson turns each element of the "menu" array into one Menu.
     */
    @Expose
    @SerializedName("menu")
    private List<Menu> menu;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBuylink() {
        return buylink;
    }

    public void setBuylink(String buylink) {
        this.buylink = buylink;
    }

    public String getPanellink() {
        return panellink;
    }

    public void setPanellink(String panellink) {
        this.panellink = panellink;
    }

    public String getForgetlink() {
        return forgetlink;
    }

    public void setForgetlink(String forgetlink) {
        this.forgetlink = forgetlink;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public List<Menu> getMenu() {
        return menu;
    }

    public void setMenu(List<Menu> menu) {
        this.menu = menu;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ParserServerJson getServers() {
        return servers;
    }

    public void setServers(ParserServerJson servers) {
        this.servers = servers;
    }
}
