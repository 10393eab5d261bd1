package de.blinkt.openvpn.core;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the OpenVPN engine's worker: no tunnel, a TCP connection to the profile's remote,
 * made in the background, stands in for it. Connected reports LEVEL_CONNECTED, a failure or stop()
 * LEVEL_NOTCONNECTED.
 */
public class OpenVPNThread {

    private static Socket socket;

    public static synchronized void start(final String host, final int port) {
        stop(socket);
        final Socket mine = new Socket();
        socket = mine;
        VpnStatus.updateState("WAIT", "", VpnStatus.ConnectionStatus.LEVEL_CONNECTING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mine.connect(new InetSocketAddress(host, port), 5000);
                    synchronized (OpenVPNThread.class) {
                        // Not when a stop came while connecting: that has reported the end.
                        if (socket == mine) {
                            VpnStatus.updateState("CONNECTED", "", VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
                        }
                    }
                } catch (IOException e) {
                    synchronized (OpenVPNThread.class) {
                        if (socket == mine) {
                            socket = null;
                            VpnStatus.updateState("DISCONNECTED", e.getMessage(), VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
                        }
                    }
                }
            }
        }).start();
    }

    public static synchronized boolean stop() {
        stop(socket);
        socket = null;
        VpnStatus.updateState("DISCONNECTED", "", VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
        return true;
    }

    private static void stop(Socket connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException ignored) {
            }
        }
    }
}
