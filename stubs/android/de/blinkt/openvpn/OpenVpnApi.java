package de.blinkt.openvpn;

import android.content.Context;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNThread;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the OpenVPN engine's entry point: reads the profile's "remote HOST PORT" line and
 * has OpenVPNThread connect to it.
 */
public class OpenVpnApi {

    private static final Pattern REMOTE = Pattern.compile("(?m)^\\s*remote\\s+(\\S+)\\s+(\\d+)");

    public static void startVpn(Context context, String inlineConfig, String username, String password) throws RemoteException {
        Matcher remote = REMOTE.matcher(inlineConfig);
        if (!remote.find()) {
            throw new RemoteException("profile has no remote");
        }
        OpenVPNThread.start(remote.group(1), Integer.parseInt(remote.group(2)));
    }
}
