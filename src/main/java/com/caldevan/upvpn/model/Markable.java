/*
 * Supplies a marker's connectable servers, its text and a secure-core flag.
 */
package com.caldevan.upvpn.model;

import java.util.List;

public interface Markable {


    List<Server> getConnectableServers();

    String getMarkerText();

    boolean isSecureCoreMarker();
}
