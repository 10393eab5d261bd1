/*
 * Holds app-wide numeric values as static final constants.
 */
package com.caldevan.upvpn.utils;

public class Constants {
    public static final long MAX_LOG_SIZE = 204800L;
    public static final int NOTIFICATION_ID = 6;
}
