/*
 * Deprecated constants: "I" for inbound and "O" for outbound.
 */
package com.oblatro.mpm.message;

@Deprecated
public final class Direction {

	public static final String INBOUND = "I";
	public static final String OUTBOUND = "O";

}
