/*
 * Deprecated holder of the single network name constant "SWIFT".
 */
package com.oblatro.mpm.message;

@Deprecated
public final class Network {

	public static final String SWIFT = "SWIFT";

}
