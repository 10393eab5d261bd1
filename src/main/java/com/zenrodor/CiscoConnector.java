/*
 * Starts and stops a VPN session from a profile URL. onConnect creates a profile with
 * ProfileManager.create, creates a VPNConnector whose update callback does nothing, then launches
 * GrantPermissionsActivity carrying the profile's UUID. onDisconnect stops the VPN through that
 * connector's service, so onConnect must run first.
 */
package com.zenrodor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.zenrodor.api.GrantPermissionsActivity;
import com.zenrodor.core.OpenVpnService;
import com.zenrodor.core.ProfileManager;
import com.zenrodor.core.VPNConnector;

public class CiscoConnector {

	private VPNConnector mConn;
	private Button mReconnectButton;
	public VpnProfile profile = null;

	public void onDisconnect(){
		mConn.service.stopVPN();
	}
	public void onConnect(String url, Activity activity, Context context)
	{
		profile=ProfileManager.create(url);
		mConn=new VPNConnector(context,false){
			@Override
			public void onUpdate(OpenVpnService service) {
			}
		};
		startVPN(profile,activity,context);
	}

	private void startVPN(VpnProfile profile, Activity activity,Context context) {
		Intent intent = new Intent(activity, GrantPermissionsActivity.class);
		String packagename=activity.getPackageName();
		// The extra's key is the package name plus ".UUID", so the receiving activity must read
		// that exact key.
		intent.putExtra(packagename + ".UUID", profile.getUUID().toString());
		intent.setAction(Intent.ACTION_MAIN);

		context.startActivity(intent);
	}

}
