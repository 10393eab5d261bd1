package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for strongSwan's VPN state service: no IKEv2 tunnel, a TCP connection to the profile's
 * gateway (host[:port], port 500 by default), made in the background, stands in for it.
 * CONNECTING, then CONNECTED, or DISABLED when the gateway can't be reached or after disconnect();
 * each change is handed to the listeners on the main thread.
 */
public class VpnStateService extends Service {

    /**
     * No DISCONNECTING, which strongSwan's State has; here disconnect() passes straight to
     * DISABLED.
     */
    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    private final List<VpnStateListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile State mState = State.DISABLED;
    private VpnProfile mProfile;
    private Socket mSocket;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void registerListener(VpnStateListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        mListeners.remove(listener);
    }

    public State getState() {
        return mState;
    }

    public VpnProfile getProfile() {
        return mProfile;
    }

    public synchronized void connect(Bundle profileInfo, boolean fromScratch) {
        VpnProfileDataSource dataSource = new VpnProfileDataSource(this);
        dataSource.open();
        VpnProfile profile = dataSource.getVpnProfile(profileInfo.getString("_uuid"));
        dataSource.close();
        if (profile == null) {
            return;
        }
        disconnect();
        mProfile = profile;
        String gateway = profile.getGateway();
        // Host and port come from the gateway text: "gw:4500" gives gw and 4500, a bare "gw" gives
        // port 500; strongSwan's profile keeps the port separately.
        int colon = gateway.lastIndexOf(':');
        final String host = colon < 0 ? gateway : gateway.substring(0, colon);
        final int port = colon < 0 ? 500 : Integer.parseInt(gateway.substring(colon + 1));
        final Socket socket = new Socket();
        mSocket = socket;
        setState(State.CONNECTING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket.connect(new InetSocketAddress(host, port), 5000);
                    synchronized (VpnStateService.this) {
                        // Not when a stop came while connecting: that has reported the end.
                        if (mSocket == socket) {
                            setState(State.CONNECTED);
                        }
                    }
                } catch (IOException e) {
                    synchronized (VpnStateService.this) {
                        if (mSocket == socket) {
                            mSocket = null;
                            setState(State.DISABLED);
                        }
                    }
                }
            }
        }).start();
    }

    public synchronized void disconnect() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
            mSocket = null;
        }
        // Reported at once here; strongSwan's disconnect asks its VPN service to stop, and the
        // state then follows that service.
        setState(State.DISABLED);
    }

    private void setState(final State state) {
        mState = state;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (VpnStateListener listener : mListeners) {
                    listener.stateChanged();
                }
            }
        });
    }
}
