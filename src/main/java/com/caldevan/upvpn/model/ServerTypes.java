/*
 * Describes one kind of service as Gson decodes it from the keys type, title and logo; with only
 * getters, any missing key reads back as null.
 */
package com.caldevan.upvpn.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerTypes {

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("logo")
    private String logo;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }
}
