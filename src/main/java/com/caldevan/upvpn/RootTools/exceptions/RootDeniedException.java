/*
 * Checked exception that carries only a caller-supplied message string.
 */
package com.caldevan.upvpn.RootTools.exceptions;

public class RootDeniedException extends Exception {

	private static final long serialVersionUID = -8713947214162841310L;

	public RootDeniedException(String string) {
		super(string);
	}

}
