package com.zenrodor;

import java.util.UUID;

/**
 * A Cisco connection profile: the server it connects to, found again by its UUID.
 */
public class VpnProfile {

    private final UUID mUuid = UUID.randomUUID();
    private final String mServer;

    public VpnProfile(String server) {
        mServer = server;
    }

    public UUID getUUID() {
        return mUuid;
    }

    public String getServer() {
        return mServer;
    }
}
