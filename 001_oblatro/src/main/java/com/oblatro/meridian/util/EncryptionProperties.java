package com.oblatro.meridian.util;

/**
 * The settings of the property encryption (Jasypt) and the arguments and modes of the payments
 * cipher command line.
 */
public enum EncryptionProperties {
	/** The PBE algorithm (legacy.properties). */
	ALGORITHM("encryption.algorithm"),
	/** The encryption password (application.properties). */
	KEY("encryption.key"),
	/** The fixed initialisation vector (application.properties). */
	IV("encryption.iv"),
	/** Command line argument: ENCRYPT or DECRYPT. */
	MODE("mode"),
	/** Command line argument: the text to encrypt or decrypt. */
	INPUT("input"),
	ENCRYPT("encrypt"),
	DECRYPT("decrypt");

	private final String property;

	private EncryptionProperties(String property) {
		this.property = property;
	}

	public String getProperty() {
		return property;
	}
}
