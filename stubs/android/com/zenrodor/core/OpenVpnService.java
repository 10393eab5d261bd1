/*
 * mState changes only inside posts to the main looper, so getConnectionState read straight after a
 * connect or stopVPN() gives the old value until the main thread runs. Each background connect
 * checks that mSocket is still its own socket before reporting, so a result from a replaced
 * connection is dropped.
 */
package com.zenrodor.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zenrodor.VpnProfile;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the OpenConnect engine service: no tunnel, a TCP connection to the profile's
 * server (host[:port], port 443 by default) stands in for it. State 4 while connecting, 5 once
 * the server answers, 6 when it refuses or after stopVPN(); each change is handed to the update
 * listeners on the main thread.
 */
public class OpenVpnService extends Service {

    public static final int CONNECTING = 4;
    public static final int CONNECTED = 5;
    public static final int DISCONNECTED = 6;

    public class LocalBinder extends Binder {
        public OpenVpnService getService() {
            return OpenVpnService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    private final List<Runnable> mListeners = new CopyOnWriteArrayList<>();
    private volatile int mState = DISCONNECTED;
    private Socket mSocket;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnProfile profile = ProfileManager.get(intent.getStringExtra(getPackageName() + ".UUID"));
        if (profile != null) {
            connect(profile.getServer());
        }
        return START_NOT_STICKY;
    }

    private synchronized void connect(String server) {
        stopVPN();
        String address = server.replaceFirst("^[a-zA-Z]+://", "").replaceFirst("/.*$", "");
        int colon = address.lastIndexOf(':');
        final String host = colon < 0 ? address : address.substring(0, colon);
        final int port = colon < 0 ? 443 : Integer.parseInt(address.substring(colon + 1));
        final Socket socket = new Socket();
        mSocket = socket;
        setState(CONNECTING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket.connect(new InetSocketAddress(host, port), 5000);
                    synchronized (OpenVpnService.this) {
                        // Not when a stop came while connecting: that has reported the end.
                        if (mSocket == socket) {
                            setState(CONNECTED);
                        }
                    }
                } catch (IOException e) {
                    synchronized (OpenVpnService.this) {
                        if (mSocket == socket) {
                            mSocket = null;
                            setState(DISCONNECTED);
                        }
                    }
                }
            }
        }).start();
    }

    public synchronized boolean stopVPN() {
        if (mSocket == null) {
            return false;
        }
        try {
            mSocket.close();
        } catch (IOException ignored) {
        }
        mSocket = null;
        setState(DISCONNECTED);
        return true;
    }

    public int getConnectionState() {
        return mState;
    }

    public String getConnectionStateName() {
        switch (mState) {
            case CONNECTING:
                return "Connecting";
            case CONNECTED:
                return "Connected";
            default:
                return "Disconnected";
        }
    }

    public void addUpdateListener(Runnable listener) {
        mListeners.add(listener);
    }

    public void removeUpdateListener(Runnable listener) {
        mListeners.remove(listener);
    }

    private void setState(final int state) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mState = state;
                for (Runnable listener : mListeners) {
                    listener.run();
                }
            }
        });
    }
}
