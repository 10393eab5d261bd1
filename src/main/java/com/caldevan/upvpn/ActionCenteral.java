/*
 * Holds app-wide state in public static fields: server and service-type lists, the user, the
 * selected service, menus, and handles to three VPN connection objects. Any class can read or
 * replace these fields directly, and nothing here synchronizes access to them.
 */
package com.caldevan.upvpn;

import android.content.Intent;

import com.zenrodor.core.VPNConnector;
import com.caldevan.upvpn.model.Menu;
import com.caldevan.upvpn.model.Server;
import com.caldevan.upvpn.model.ServerTypes;
import com.caldevan.upvpn.model.User;

import java.util.ArrayList;
import java.util.List;

import org.strongswan.android.logic.VpnStateService;

public class ActionCenteral {
    public static List<Server> servers = new ArrayList<>();
    public static User user ;
    public static List<ServerTypes> serviceList = new ArrayList<>();
    public static ServerTypes SelectedService;
    public static long days;
    public static boolean FirstUser=false;
    public static OpenVPNWrapper connection_wrapper;
    public static VPNConnector cisco_connector;
    public static VpnStateService strong_state;
    public static Intent vpn_intent;
    public static List<Menu> menus = new ArrayList<>();
    public static String logo="";
    /**
     * Default background colour as a hex RGB string.
     */
    public static String background="#206AFF";
}
