package com.caldevan.upvpn.util.io.pem;

/**
 * The object a PemObjectGenerator generates; no job reads its fields.
 */
public class PemObject {
}
