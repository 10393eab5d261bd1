/*
 * A single check that decides whether a given server may be accessed.
 */
package com.caldevan.upvpn.model;

public interface ServerDeliver {
    boolean hasAccessToServer(Server server);

}
