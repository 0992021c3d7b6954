package com.oblatro.meridian.devtools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * A random globally unique id: the MD5 hash, in hex, of the host, the time and a random number.
 */
public class RandomGUID {

	private static final SecureRandom secureRandom = new SecureRandom();
	private static final Random random = new Random(secureRandom.nextLong());

	/** The text that was hashed. */
	public String valueBeforeMD5 = "";

	/** The id: 32 lower-case hex digits. */
	public String valueAfterMD5 = "";

	public RandomGUID() {
		this(false);
	}

	/**
	 * @param secure whether the random part comes from a cryptographically strong generator
	 */
	public RandomGUID(boolean secure) {
		long rand = secure ? secureRandom.nextLong() : random.nextLong();
		String host;
		try {
			host = java.net.InetAddress.getLocalHost().toString();
		} catch (java.net.UnknownHostException e) {
			host = "localhost";
		}
		valueBeforeMD5 = host + ":" + System.currentTimeMillis() + ":" + rand;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(valueBeforeMD5.getBytes());
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			valueAfterMD5 = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public String toString() {
		return valueAfterMD5;
	}
}
