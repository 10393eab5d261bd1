package com.zenrodor.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds OpenVpnService and hands it to onUpdate once bound and on each change of its state.
 */
public abstract class VPNConnector {

    public OpenVpnService service;
    private final Context mContext;
    private boolean mBound;

    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            onUpdate(service);
        }
    };

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((OpenVpnService.LocalBinder) binder).getService();
            service.addUpdateListener(mUpdate);
            onUpdate(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public VPNConnector(Context context, boolean activityIsForeground) {
        mContext = context;
        mBound = context.bindService(new Intent(context, OpenVpnService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Stops the connection and lets the service go.
     */
    public void stop() {
        if (service != null) {
            service.stopVPN();
        }
        unbind();
    }

    /**
     * Lets the service go, once, and leaves the connection as it is.
     */
    public void unbind() {
        if (service != null) {
            service.removeUpdateListener(mUpdate);
        }
        if (mBound) {
            mBound = false;
            mContext.unbindService(mConnection);
        }
    }

    public abstract void onUpdate(OpenVpnService service);
}
