/*
 * Gson holder for the response whose "Main" array becomes a list of MainServer entries. The field
 * starts null and stays null if the key is missing.
 */
package com.caldevan.upvpn.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.caldevan.upvpn.model.MainServer;

import java.util.List;

public class ResponseMainServerJson {

    @SerializedName("Main")
    @Expose
    private List<MainServer> mainServers = null;

    public List<MainServer> getMainServers() {
        return mainServers;
    }

    public void setMainServers(List<MainServer> mainServers) {
        this.mainServers = mainServers;
    }
}
