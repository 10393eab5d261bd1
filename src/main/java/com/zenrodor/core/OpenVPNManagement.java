/*
 * Declares the controls a VPN backend offers: reconnect, stop, pause, resume and preference-change
 * handling.
 */
package com.zenrodor.core;

public interface OpenVPNManagement {
    public enum pauseReason {
        noNetwork,
        userPause,
        screenOff
    }

    public void reconnect();
	public boolean stopVPN();

    void pause();
    void resume();
	/**
	 * Interface fields are implicitly public, static and final, so this is a shared constant.
	 */
	int mBytecountInterval=2;
	void prefChanged();
}
