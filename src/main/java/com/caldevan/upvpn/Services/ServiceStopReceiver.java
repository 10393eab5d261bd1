/*
 * On any broadcast it receives, asks the system to stop StunnelIntentService, ignoring the
 * intent's action and extras.
 */
package com.caldevan.upvpn.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceStopReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent stunnelService = new Intent(context, StunnelIntentService.class);
        context.stopService(stunnelService);
    }
}
