/*
 * Wraps native calls that close a descriptor and sign bytes, and loads both native libraries when
 * the class loads.
 */
package com.zenrodor.core;

import java.security.InvalidKeyException;

public class NativeUtils {
	static native void jniclose (int fd);
	public static native byte[] rsasign(byte[] from, int priv) throws InvalidKeyException ;
	
    static {
        System.loadLibrary("stlport_shared");
    	System.loadLibrary("opvpnutil");
    }
 
    
}
