package com.caldevan.upvpn.Services;

import android.app.IntentService;
import android.content.Intent;

/**
 * The stunnel service that ServiceStopReceiver stops; nothing starts it with work to do.
 */
public class StunnelIntentService extends IntentService {

    public StunnelIntentService() {
        super("StunnelIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
