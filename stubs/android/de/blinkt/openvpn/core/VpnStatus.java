package de.blinkt.openvpn.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the OpenVPN engine's status hub: keeps the last state and hands each change to the
 * state listeners on the main thread; a new listener gets the current state at once.
 */
public class VpnStatus {

    public enum ConnectionStatus {
        LEVEL_CONNECTED,
        LEVEL_CONNECTING,
        LEVEL_NOTCONNECTED,
        LEVEL_AUTH_FAILED
    }

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);
    }

    private static final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile String lastState = "DISCONNECTED";
    private static volatile ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    public static void addStateListener(StateListener listener) {
        listeners.add(listener);
        listener.updateState(lastState, "", 0, lastLevel);
    }

    public static void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    static String getLastState() {
        return lastState;
    }

    static void updateState(final String state, final String message, final ConnectionStatus level) {
        lastState = state;
        lastLevel = level;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StateListener listener : listeners) {
                    listener.updateState(state, message, 0, level);
                }
            }
        });
    }
}
