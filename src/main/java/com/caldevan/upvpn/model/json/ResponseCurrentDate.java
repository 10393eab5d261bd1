package com.caldevan.upvpn.model.json;

/**
 * The panel's answer to getCurrentDate; no job reads its fields.
 */
public class ResponseCurrentDate {
}
