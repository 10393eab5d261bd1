/*
 * Gson target for the nested servers object: the "serverlist" array fills servers, and "types"
 * fills types. A key that is absent from the JSON leaves its field null, so callers must check
 * before iterating.
 */
package com.caldevan.upvpn.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.caldevan.upvpn.model.Server;
import com.caldevan.upvpn.model.ServerTypes;

import java.util.List;

public class ParserServerJson {

    @Expose
    @SerializedName("serverlist")
    private List<Server> servers;
    @Expose
    @SerializedName("types")
    private List<ServerTypes> types;

    public List<ServerTypes> getTypes() {
        return types;
    }

    public void setTypes(List<ServerTypes> types) {
        this.types = types;
    }

    public List<Server> getServers() {
        return servers;
    }

    public void setServers(List<Server> servers) {
        this.servers = servers;
    }
}
