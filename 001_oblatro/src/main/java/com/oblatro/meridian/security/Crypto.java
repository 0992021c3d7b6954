package com.oblatro.meridian.security;

import java.io.IOException;
import java.security.Security;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.util.properties.PropertiesException;

/**
 * Encryption of repository files and stored secrets. Encryption is not available in this build:
 * {@link #encryptionEnabled()} reports it as off, so callers read and write plain repository files
 * and passwords; a keyed instance cannot be made and {@link #encrypt}/{@link #decrypt} refuse to
 * run.
 */
public class Crypto {

	private static final Logger logger = Logger.getLogger(Crypto.class);

	private static final String NOT_AVAILABLE = "Encryption is not available";

	/**
	 * An instance using the installation's encryption settings.
	 */
	public Crypto() throws NonTransactionalException, IOException {
	}

	/**
	 * An instance using the given key.
	 *
	 * @throws NonTransactionalException always: keyed encryption is not available
	 */
	public Crypto(String key) throws NonTransactionalException {
		throw new NonTransactionalException(NOT_AVAILABLE);
	}

	/**
	 * Whether repository files and stored secrets are encrypted: never, in this build.
	 */
	public static boolean encryptionEnabled() throws IOException {
		return false;
	}

	/**
	 * Registers the security provider used for encryption, once.
	 */
	public static synchronized void registerProvider() {
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
			logger.debug("Registered security provider " + BouncyCastleProvider.PROVIDER_NAME);
		}
	}

	/**
	 * @throws PropertiesException always: no encryption settings are available
	 */
	public byte[] encrypt(String text, String encoding) throws IOException, PropertiesException {
		throw new PropertiesException(NOT_AVAILABLE);
	}

	/**
	 * @throws PropertiesException always: no encryption settings are available
	 */
	public String decrypt(byte[] data, String encoding) throws IOException, PropertiesException {
		throw new PropertiesException(NOT_AVAILABLE);
	}
}
