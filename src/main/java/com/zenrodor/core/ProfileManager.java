package com.zenrodor.core;

import com.zenrodor.VpnProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the profiles made for this process, so the permission screen and the service find one by
 * its UUID.
 */
public class ProfileManager {

    private static final Map<String, VpnProfile> mProfiles = new HashMap<>();

    public static synchronized VpnProfile create(String url) {
        VpnProfile profile = new VpnProfile(url);
        mProfiles.put(profile.getUUID().toString(), profile);
        return profile;
    }

    public static synchronized VpnProfile get(String uuid) {
        return mProfiles.get(uuid);
    }
}
