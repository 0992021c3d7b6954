package com.oblatro.meridian.util.io;

/**
 * This class provides utility methods for dealing with 
 * unsigned bytes as integers and strings.
 */
public class UnsignedByte {

	public static final String _revision = "$Id: UnsignedByte.java,v 1.3 2005-06-03 15:40:54 devuser2 Exp $";
	
	/**
	 * Converts a byte to an unsigned int
	 */
	public static int unsignedByteToInt(byte b) {
		// Masking with 0xFF undoes sign extension, so a byte of -1 gives 255 rather than -1.
		return (int) b & 0xFF;
	}


	/**
	 * Returns a hex string representation of an unsigned byte
	 */
	public static String unsignedByteToHex(byte b) {
		StringBuffer buf = new StringBuffer();
		String hexVal = Integer.toHexString(unsignedByteToInt(b)).toUpperCase();
		// Pads to two digits, so 0x0A becomes "0A".
		if (hexVal.length() == 1)
			buf.append('0');
		buf.append(hexVal);
		return buf.toString();
	}
	
	/**
	 * Returns a hex string representation of an array of unsigned bytes
	 */
	public static String unsignedBytesToHex(byte[] byteArray) {
		StringBuffer buf = new StringBuffer();
		byte b;
		String hexVal;
		boolean gotNonZero = false;
		for (int i=0; i < byteArray.length; i++) {
			b = byteArray[i];
			if (b == 0x00) {
				if (!gotNonZero)
					continue;
			} else {
				gotNonZero = true;
			}
			hexVal = Integer.toHexString(unsignedByteToInt(b)).toUpperCase();
			if (hexVal.length() == 1)
				buf.append('0');
			buf.append(hexVal);
		}
		if (buf.length() == 0) 
			buf.append("00");
		return buf.toString();
	}
	
}
