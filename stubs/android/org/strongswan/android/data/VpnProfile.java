package org.strongswan.android.data;

import java.util.UUID;

/**
 * Stand-in for strongSwan's VPN profile: what VpnProfileDataSource stores and VpnStateService
 * connects; two profiles are equal when their UUIDs are.
 */
public class VpnProfile {

    private UUID mUUID = UUID.randomUUID();
    /**
     * Only these fields: strongSwan's profile also keeps a port, certificates, an MTU and more,
     * which this stub neither stores nor reads.
     */
    private String mName, mGateway, mUsername, mPassword;
    private VpnType mVpnType;
    private int mFlags;

    public UUID getUUID() {
        return mUUID;
    }

    void setUUID(UUID uuid) {
        mUUID = uuid;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getGateway() {
        return mGateway;
    }

    public void setGateway(String gateway) {
        mGateway = gateway;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public VpnType getVpnType() {
        return mVpnType;
    }

    public void setVpnType(VpnType vpnType) {
        mVpnType = vpnType;
    }

    int getFlags() {
        return mFlags;
    }

    public void setFlags(int flags) {
        mFlags = flags;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof VpnProfile && mUUID.equals(((VpnProfile) other).mUUID);
    }

    @Override
    public int hashCode() {
        return mUUID.hashCode();
    }
}
