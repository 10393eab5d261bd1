package com.caldevan.upvpn.model.json;

/**
 * The panel's answer to getCurrentDate; nothing reads its fields.
 */
public class ResponseCurrentDate {
}
