/*
 * Carries one menu entry as Gson decodes it from the JSON keys title, icon, type and link; there
 * are no setters, so the values come only from decoding and stay null for any missing key.
 */
package com.caldevan.upvpn.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Menu {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("icon")
    private String icon;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("link")
    private String link;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getLink() {
        return link;
    }
}
