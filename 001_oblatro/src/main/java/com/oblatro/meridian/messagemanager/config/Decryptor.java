package com.oblatro.meridian.messagemanager.config;

/**
 * A facade to access encryption/decryption capabilities.
 */
public interface Decryptor {

    /**
     * Takes a string value and decrypts it if needed.
     *
     * @param value The value to be encrypted or not.
     * @return The decrypted value.
     */
    String decryptValue(String value);

    /**
     * Takes a string value and decrypts it if needed.
     *
     * @param value The value to be encrypted or not.
     * @return The decrypted value.
     */
    static String decrypt(String value) {
        // Resolves the Decryptor bean on every call, so the application context must already be
        // running.
        return AppContextManager.getBean(Decryptor.class).decryptValue(value);
    }
}
