package org.strongswan.android.data;

import java.util.Arrays;
import java.util.EnumSet;

/**
 * Stand-in for strongSwan's VPN types: the IKEv2 EAP type and the features it has.
 */
public enum VpnType {
    IKEV2_EAP(VpnTypeFeature.USER_PASS);

    public enum VpnTypeFeature {
        USER_PASS
    }

    private final EnumSet<VpnTypeFeature> mFeatures = EnumSet.noneOf(VpnTypeFeature.class);

    VpnType(VpnTypeFeature... features) {
        mFeatures.addAll(Arrays.asList(features));
    }

    public boolean has(VpnTypeFeature feature) {
        return mFeatures.contains(feature);
    }
}
