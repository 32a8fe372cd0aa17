package org.beltelin.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts strings with AES-256/GCM under a key derived (SHA-256) from the given key string. The
 * output is a random 12-byte IV followed by the cipher text and its tag, so data changed or read
 * with another key fails to decrypt.
 */
public class StringEncoder {

    private static final String ALGORITHM = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    /**
     * One instance for all encoders; SecureRandom may be used by several threads at once.
     */
    private static final SecureRandom random = new SecureRandom();

    private final SecretKeySpec key;

    public StringEncoder(String key) {
        AssertUtils.notNull(key, "Key");
        try {
            // SHA-256 gives 32 bytes, so the key is AES-256 whatever the key string's length.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            this.key = new SecretKeySpec(hash, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] encrypt(String text) throws IOException {
        AssertUtils.notNull(text, "Text");
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV per call: GCM must not reuse an IV under the same key, and equal texts
            // encrypt differently.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // Layout is 12 IV bytes, cipher text, then the 16-byte tag: a 5-byte text gives 12 + 5
            // + 16 = 33 bytes.
            byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return result;
        } catch (GeneralSecurityException e) {
            throw new IOException("Encryption failed", e);
        }
    }

    /**
     * Throws IOException when the data is too short, changed, or was encrypted with another key.
     */
    public String decrypt(byte[] data) throws IOException {
        AssertUtils.notNull(data, "Data");
        // Shorter data holds no full IV; data with an IV but no full tag is rejected by doFinal.
        if (data.length < IV_LENGTH) {
            throw new IOException("Invalid encrypted data");
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // The IV is the first 12 bytes; the rest is cipher text and tag.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            // A wrong key or changed data makes doFinal throw AEADBadTagException, a
            // GeneralSecurityException, which becomes the IOException.
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IOException("Decryption failed", e);
        }
    }
}
