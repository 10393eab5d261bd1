package de.blinkt.openvpn.core;

/**
 * Stand-in for the OpenVPN engine's service: names the current state as the engine does
 * ("CONNECTED", "WAIT", "DISCONNECTED").
 */
public class OpenVPNService {

    public String getStatus() {
        return VpnStatus.getLastState();
    }

    public void setDefaultStatus() {
        VpnStatus.updateState("DISCONNECTED", "", VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
    }
}
