package com.caldevan.upvpn.model;

/**
 * An entry of the panel's main-server list (ResponseMainServerJson); nothing reads its fields.
 */
public class MainServer {
}
