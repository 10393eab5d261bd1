/*
 * Holds the account data the panel returns at login: credentials, status, the days left and the
 * related dates and links. Gson fills each field by its serialized key, and nothing here changes
 * them afterwards.
 */
package com.caldevan.upvpn.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("status")
    private String status;

    /**
     * As a primitive long, a missing expdays key leaves 0 rather than null, so an absent value
     * cannot be told apart from zero days.
     */
    @Expose
    @SerializedName("expdays")
    private long expdays;

    /**
     * The dates and links stay the strings the panel sent; nothing here parses or checks them.
     */
    @Expose
    @SerializedName("expdate")
    private String expdate;

    @Expose
    @SerializedName("cdate")
    private String cdate;

    @Expose
    @SerializedName("firstlogin")
    private String firstlogin;

    @Expose
    @SerializedName("rechargelink")
    private String rechargelink;

    @Expose
    @SerializedName("loginlink")
    private String loginlink;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getStatus() {
        return status;
    }

    public long getExpdays() {
        return expdays;
    }

    public String getExpdate() {
        return expdate;
    }

    public String getCdate() {
        return cdate;
    }

    public String getFirstlogin() {
        return firstlogin;
    }

    public String getRechargelink() {
        return rechargelink;
    }

    public String getLoginlink() {
        return loginlink;
    }
}
