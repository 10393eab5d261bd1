/*
 * Wraps the panel's login answer: a status code in st, its message in stMsg and the account under
 * content, decoded as a User and left null when that key is absent.
 */
package com.caldevan.upvpn.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.caldevan.upvpn.model.User;

public class ResponseLoginJson {

    @Expose
    @SerializedName("st")
    private String st;

    @Expose
    @SerializedName("stMsg")
    private String stMsg;

    @Expose
    @SerializedName("content")
    private User content;

    public String getSt() {
        return st;
    }

    public String getStMsg() {
        return stMsg;
    }

    public User getContent() {
        return content;
    }
}
