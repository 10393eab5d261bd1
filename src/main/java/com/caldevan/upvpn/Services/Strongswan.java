/*
 * Builds an IKEv2 EAP profile from the given username, password and gateway. It stores that
 * profile as the only one kept, then returns a Bundle describing it. The profile's display name
 * comes from the app name string resource. The public action and extra-key strings are kept
 * alongside for code that starts or disconnects a profile.
 */
package com.caldevan.upvpn.Services;

import android.content.Context;
import android.os.Bundle;

import com.caldevan.upvpn.R;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.data.VpnType;

import java.util.List;

public class Strongswan {

    public static final String START_PROFILE = "com.android.action.START_PROFILE";
    public static final String DISCONNECT = "com.android.action.DISCONNECT";
    public static final String EXTRA_VPN_PROFILE_ID = "com.android.VPN_PROFILE_ID";
    private static final String PROFILE_REQUIRES_PASSWORD = "REQUIRES_PASSWORD";
    private static final String PROFILE_NAME = "PROFILE_NAME";

    public static Bundle createProfile(Context context, String username, String password, String gateway) {

        VpnProfile profile = new VpnProfile();
        profile.setUsername(username);
        profile.setPassword(password);
        profile.setFlags(7);
        profile.setGateway(gateway);
        profile.setName(context.getResources().getString(R.string.app_name));

        profile.setVpnType(VpnType.IKEV2_EAP);

        // The data source is opened before it is read or changed and closed once the new profile
        // is inserted.
        VpnProfileDataSource dataSource = new VpnProfileDataSource(context);
        dataSource.open();
        List<VpnProfile> vpnProfileList = dataSource.getAllVpnProfiles();

        // Every stored profile is deleted before the insert, so afterwards the data source holds
        // just the new profile.
        for (VpnProfile prof : vpnProfileList) {
            dataSource.deleteVpnProfile(prof);
        }
        dataSource.insertProfile(profile);
        dataSource.close();

        Bundle bundle = new Bundle();

        // The Bundle carries the new profile's UUID, credentials and name. The password flag is
        // true only when the chosen VPN type includes the user/password feature.
        bundle.putString("_uuid", profile.getUUID().toString());
        bundle.putString("username", profile.getUsername());
        bundle.putString("password", profile.getPassword());
        bundle.putBoolean(PROFILE_REQUIRES_PASSWORD, profile.getVpnType().has(VpnType.VpnTypeFeature.USER_PASS));
        bundle.putString(PROFILE_NAME, profile.getName());

        return bundle;
    }
}
