package com.caldevan.upvpn.util.io.pem;

/**
 * The object a PemObjectGenerator generates; nothing reads its fields.
 */
public class PemObject {
}
