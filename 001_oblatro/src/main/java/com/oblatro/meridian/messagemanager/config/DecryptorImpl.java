/*
 * Serves Decryptor by delegating to the jasypt StringEncryptor given to the constructor; the
 * static Decryptor.decrypt looks up a Decryptor bean and calls decryptValue.
 */
package com.oblatro.meridian.messagemanager.config;

import org.jasypt.encryption.StringEncryptor;
import org.jasypt.properties.PropertyValueEncryptionUtils;

/**
 * Decrypts values in the jasypt encrypted-property format, returning other values unchanged.
 */
public class DecryptorImpl implements Decryptor {

    private StringEncryptor encryptor;

    public DecryptorImpl(StringEncryptor encryptor) {
        this.encryptor = encryptor;
    }

    @Override
    public String decryptValue(String value) {

        // Only values wrapped in jasypt's ENC(...) form are decrypted.
        if (PropertyValueEncryptionUtils.isEncryptedValue(value)) {
            return PropertyValueEncryptionUtils.decrypt(value, encryptor);
        } else {
            return value;
        }
    }

}
