/*
 * Gson holder for a status response: a boolean st flag, an err_msg string, and a msg object parsed
 * as a User.
 */
package com.caldevan.upvpn.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.caldevan.upvpn.model.User;

public class ResponsePanelJson {

    @Expose
    @SerializedName("err_msg")
    private String err_msg;

    /**
     * If the "st" key is missing, this primitive stays false.
     */
    @Expose
    @SerializedName("st")
    private boolean st;

    /**
     * Here "msg" is an object, while ResponseServerJson maps the same key to a plain string.
     */
    @Expose
    @SerializedName("msg")
    private User msg;

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public boolean isSt() {
        return st;
    }

    public void setSt(boolean st) {
        this.st = st;
    }

    public User getMsg() {
        return msg;
    }

    public void setMsg(User msg) {
        this.msg = msg;
    }
}
