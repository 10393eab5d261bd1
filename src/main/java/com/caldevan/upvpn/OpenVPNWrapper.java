/*
 * Wraps the de.blinkt OpenVPN library for one activity. prepareVpn switches between connecting and
 * disconnecting based on the vpnStart flag, and asks Android for VPN permission before a start.
 * startVpn reads a profile file from external storage into one string and hands it to OpenVpnApi
 * with the username and password saved at login. Connection-state strings, from the service or
 * from broadcast intents, pass through setStatus, which keeps vpnStart in step and maps each state
 * onto a status label.
 */
package com.caldevan.upvpn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Environment;
import android.os.RemoteException;

import com.caldevan.upvpn.utils.SharedPreferenceHelper;
import com.caldevan.upvpn.utils.Tools;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class OpenVPNWrapper {

    Context context;
    Activity activity;


    /**
     * The constructor replaces this with the full path of the same file name inside the profile
     * folder of external storage.
     */
    private String ovpnServer = "OpenVPNUDP.ovpn";
    private String ovpnUserName= "";
    private String ovpnUserPassword= "";


    private OpenVPNThread vpnThread = new OpenVPNThread();
    private OpenVPNService vpnService = new OpenVPNService();
    /**
     * Becomes true on a CONNECTED state and false after stopVpn or DISCONNECTED; prepareVpn uses
     * it to choose between starting and stopping.
     */
    boolean vpnStart = false;


    public OpenVPNWrapper(Context context,Activity activity,String server_name){
        this.context = context;
        this.activity = activity;
        // Creates the connection checker before any call can reach getInternetStatus.
        initializeAll();

        ovpnServer = Environment.getExternalStorageDirectory() + File.separator + "profile"+ File.separator + "OpenVPNUDP.ovpn";
    }

    // first time started
    private void initializeAll() {

        connection = new CheckInternetConnection();
    }



    private CheckInternetConnection connection;


    public void prepareVpn() {

        if (!vpnStart) {

            if (getInternetStatus()) {

                // checking permission for vpn
                Intent intent = VpnService.prepare(context);
                // VpnService.prepare returns an Intent while the user has not yet granted VPN
                // permission. In that case the activity starts it with request code 1 and startVpn
                // is not called here; otherwise the VPN starts at once.
                if (intent != null) {
                    activity.startActivityForResult(intent, 1);
                } else startVpn();

                // Set to connecting in both branches, before any state has arrived.
                status("connecting");

            } else {
                Tools.showToast(context,"اتصال شما به اینترنت برقرار نمی باشد !!");

            }

        } else if (stopVpn()) {
            // VPN is stopped, show a Toast message.
            Tools.showToast(context,"اتصال با موفقیت قطع شد");

        }

    }

    public boolean stopVpn() {

        try {
        // OpenVPNThread.stop is static. If it throws, vpnStart keeps its value and false is
        // returned, so prepareVpn shows no toast.
        OpenVPNThread.stop();
        status("connect");
        vpnStart = false;
        return true;

        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public boolean getInternetStatus() {
        return connection.netCheck(context);
    }


    /**
     * Despite its name, it returns nothing; it passes the service's current status to setStatus.
     */
    public void isServiceRunning() {
        setStatus(vpnService.getStatus());
    }

    // start the VPN
    public void startVpn() {
        try {

            File f = new File(ovpnServer);
            FileInputStream fIn = new FileInputStream(f);
            InputStreamReader isr = new InputStreamReader(fIn);
            BufferedReader br = new BufferedReader(isr);
            String configLine = "";
            String ovpnFullFile = "";
            // Appends each line with a newline, rebuilding the profile text in a single string; an
            // IOException or RemoteException is only printed.
            while ((configLine = br.readLine()) != null) {
               ovpnFullFile+=configLine+"\n";
            }

            br.readLine();
            br.close();
            // The credentials are the ones LoginActivity saved through SharedPreferenceHelper.
            OpenVpnApi.startVpn(context, ovpnFullFile, SharedPreferenceHelper.getUsername(context), SharedPreferenceHelper.getPassword(context));


        } catch (IOException | RemoteException e) {
            e.printStackTrace();
        }

    }


    // status change with VPN connection state using this method (like CONNECTED)
    public void setStatus(String connectionState) {

            // Switching on a null string throws NullPointerException, which the receiver below
            // catches. WAIT, AUTH and NONETWORK change nothing, and unlisted states are ignored.
            switch (connectionState) {
                case "DISCONNECTED":
                    status("connect");
                    vpnStart = false;
                    // DISCONNECTED also resets the service's status through setDefaultStatus.
                    vpnService.setDefaultStatus();
                    break;
                case "CONNECTED":
                    vpnStart = true;
                    status("connected");
                    break;
                case "WAIT":
                    break;
                case "AUTH":

                    break;
                case "RECONNECTING":
                    status("connecting");
                    break;
                case "NONETWORK":
                    break;
            }

    }

    public void status(String status) {

        if (status.equals("connect")) {
        } else if (status.equals("connecting")) {
        } else if (status.equals("connected")) {
        } else if (status.equals("tryDifferentServer")) {
        } else if (status.equals("loading")) {
        } else if (status.equals("invalidDevice")) {
        } else if (status.equals("authenticationCheck")) {
        }

    }

    // receives VPN state changes
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // The state extra goes straight to setStatus; any exception, including one from a
                // missing extra, is swallowed.
                setStatus(intent.getStringExtra("state"));

            } catch (Exception ignored) {
            }

        }

    };

}
