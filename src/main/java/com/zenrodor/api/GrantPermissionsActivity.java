/*
 * Gets VPN consent and hands the profile on to OpenVpnService. onCreate keeps the UUID from its
 * intent and either shows the system consent screen or, when consent is already held, calls
 * onActivityResult itself, so both paths meet in one start step that finishes the activity.
 */
package com.zenrodor.api;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import com.zenrodor.core.OpenVpnService;

/**
 * Asks for the VPN permission, then starts OpenVpnService for the profile whose UUID the
 * "<package>.UUID" extra names.
 */
public class GrantPermissionsActivity extends Activity {

    private String mUUID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUUID = getIntent().getStringExtra(getPackageName() + ".UUID");
        // prepare returns null when this app already holds VPN consent, so no screen is needed.
        Intent prepare = VpnService.prepare(this);
        if (prepare != null) {
            startActivityForResult(prepare, 0);
        } else {
            // Passes a granted result directly, so the start step below is shared by both paths.
            onActivityResult(0, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A refused consent starts nothing, but the activity still finishes.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent(this, OpenVpnService.class);
            // The UUID goes on under the same key it came in on; a missing one goes on as null.
            intent.putExtra(getPackageName() + ".UUID", mUUID);
            startService(intent);
        }
        finish();
    }
}
