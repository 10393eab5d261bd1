/*
 * Describes one server entry as Gson decodes it from the keys title, ip, flag and type. There are
 * only getters, so every value comes from decoding and a key absent from the JSON leaves its field
 * null.
 */
package com.caldevan.upvpn.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Server {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("ip")
    private String ip;

    @Expose
    @SerializedName("flag")
    private String flag;

    @Expose
    @SerializedName("type")
    private String type;

    public String getTitle() {
        return title;
    }

    public String getIp() {
        return ip;
    }

    public String getFlag() {
        return flag;
    }

    public String getType() {
        return type;
    }
}
