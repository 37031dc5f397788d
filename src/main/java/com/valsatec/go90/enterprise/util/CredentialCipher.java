/*
 * Turns a string into Base64 of a random 12-byte IV followed by the AES-GCM cipher text and its
 * 128-bit tag, and turns that back into the string. Both directions fetch the same key through the
 * synchronized key(), which reads it from a private preference file or, on first use, generates
 * and saves it, then keeps it in a static field. Encryption failures throw IllegalStateException.
 * Decryption never throws for bad input: undecodable or unauthenticated values are logged and give
 * null.
 */
package com.valsatec.go90.enterprise.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.valsatec.go90.enterprise.Go90Application;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the tokens and credentials that the app stores. AES-GCM with a key made once per
 * install and kept in the app's private storage; each value gets its own IV, stored in front of
 * the cipher text. Null stays null.
 */
public final class CredentialCipher {

    private static final String TAG = CredentialCipher.class.getSimpleName();
    private static final String STORE = "credential_cipher";
    private static final String KEY = "key";
    /**
     * 12 bytes is the GCM nonce size; decrypt uses the same constant to split the IV off the front
     * of the decoded bytes.
     */
    private static final int IV_LENGTH = 12;

    /**
     * Cached key, set once by key() and shared by every later call.
     */
    private static SecretKey secretKey;

    private CredentialCipher() {
    }

    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV per call, so the same text encrypts to different output each time;
            // GCM must not reuse an IV under one key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Example: "abc" seals to 3 bytes plus a 16-byte tag, so out is 12 + 19 = 31 bytes,
            // which encodes to 44 Base64 characters.
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot encrypt", e);
        }
    }

    /**
     * A value that was not made by encrypt (or by another install's key) decrypts to null.
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Bad Base64 and decoded input shorter than 12 bytes both end in
            // IllegalArgumentException, and a wrong key or altered bytes fail the tag check with a
            // GeneralSecurityException; every one of these returns null.
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger.warn(TAG, "Stored value could not be decrypted");
            return null;
        }
    }

    /**
     * Synchronized so that two first calls cannot each generate and store a different key.
     */
    private static synchronized SecretKey key() throws GeneralSecurityException {
        if (secretKey == null) {
            SharedPreferences store = Go90Application.getInstance()
                    .getSharedPreferences(STORE, Context.MODE_PRIVATE);
            String encoded = store.getString(KEY, null);
            if (encoded == null) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                secretKey = generator.generateKey();
                // commit() writes synchronously, so the key is stored before any value encrypted
                // with it is handed out.
                store.edit().putString(KEY,
                        Base64.encodeToString(secretKey.getEncoded(), Base64.NO_WRAP)).commit();
            } else {
                secretKey = new SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES");
            }
        }
        return secretKey;
    }
}
