/*
 * Declares how an LAU signature string is computed for a Message, from two given keys, a key
 * reference, or keys found from the message, host ID and network.
 */
package com.oblatro.meridian.userapi.lau;

import com.oblatro.meridian.userapi.Message;

public interface LAUSignature {

	public static final String _revision = "$Id: LAUSignature.java,v 1.1 2013-06-25 12:09:23 devuser Exp $";

	/**
	 * The implementation concatenates both keys, in this order, as the HMAC key, after each passes
	 * validateLAUKey.
	 */
	public String calculateLAU(Message message, String lauKey1, String lauKey2);

	public String calculateLAU(Message message);

	public String calculateLAU(Message message, String lauKeyReference);

	public boolean validateLAUKey(String lauKey);

	public String generateHMAC(String message, String key);

	public String calculateLAUWithHostIDAndNetwork(Message message, String hostID, String network);
}
