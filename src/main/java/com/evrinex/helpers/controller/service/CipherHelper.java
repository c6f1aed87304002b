/*
 * Encrypts and decrypts strings with AES-GCM keys held in the Android keystore, as Base64 text of
 * a 12-byte IV followed by the ciphertext and tag. encrypt and decrypt both memoize results in
 * static maps, locking each map while they use it, and both get keys through getOrCreateKey, which
 * generates a key the first time an alias is requested. decrypt tries one key alias and then falls
 * back to a second one. encryptLegacy is a separate password-based DES path.
 */
package com.evrinex.helpers.controller.service;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public abstract class CipherHelper {

    /**
     * password of the legacy PBE cipher
     */
    public static final char[] pbePassword =
            "PLACEHOLDER_PBE_PASSWORD".toCharArray();


    /**
     * These maps are keyed by the input string. The cipher work runs outside the lock, so two
     * threads may compute the same entry, and the last put wins.
     */
    public static final HashMap encryptedCache = new HashMap();
    public static final HashMap decryptedCache = new HashMap();

    /**
     * Shared source of the random IV that encrypt draws on each call.
     */
    public static final SecureRandom random = new SecureRandom();

    public static String decrypt(String str) {

        if (str == null) {
            return null;
        }

        // A cache hit returns the earlier plaintext without touching the keystore.
        synchronized (decryptedCache) {
            if (decryptedCache.containsKey(str)) {
                Object o = decryptedCache.get(str);
                if (o != null) {
                    return o.toString();
                }
            }
        }


        byte[] iv = new byte[12];
        byte[] ciphertext;



        byte[] decoded;
        try {
           // DEFAULT decoding also accepts the NO_WRAP output of encrypt. Malformed Base64 yields
           // null instead of an exception.
           decoded =  Base64.decode(str, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }

        // Everything after the 12-byte IV is ciphertext plus the 16-byte GCM tag; e.g. 33 decoded
        // bytes leave 21.
        ciphertext = new byte[decoded.length - iv.length];

        try {

            Cipher decryptCipher  = Cipher.getInstance("AES/GCM/NoPadding");

            System.arraycopy(decoded, 0, iv, 0, 12);
            System.arraycopy(decoded, 12, ciphertext, 0, ciphertext.length);

            // The IV stored in front of the data and the same 128-bit tag length as encrypt must
            // be used here, or doFinal fails the tag check and control falls to the second key.
            decryptCipher.init(Cipher.DECRYPT_MODE, getOrCreateKey("autodesk.fusion360.key_256"), new GCMParameterSpec(128, iv));
            String result = new String(decryptCipher.doFinal(ciphertext), "utf-8");

            synchronized (decryptedCache) {
                decryptedCache.put(str, result);
            }

            return result;

        } catch (Exception e) {

            // fall back to the legacy key

            try {

                // Any failure with the first key, including a tag mismatch, retries with the
                // second alias. Because getOrCreateKey creates a missing alias, a freshly made key
                // here fails too and null is returned. Results from this path are not cached.
                Cipher decryptCipher  = Cipher.getInstance("AES/GCM/NoPadding");

                Key key = getOrCreateKey("autodesk.fusion360");

                if (key != null) {

                    decryptCipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));

                    return  new String(decryptCipher.doFinal(ciphertext), "utf-8");

                } else {
                    return null;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }

        }

    }

    public static String encrypt(String p) {
        if (p == null) return null;

        synchronized (encryptedCache) {
            if (encryptedCache.containsKey(p)) {
                Object o = encryptedCache.get(p);
                if (o != null) {
                    return o.toString();
                }
            }
        }

        try {

            Cipher encryptCipher  = Cipher.getInstance("AES/GCM/NoPadding");

            // A fresh random 12-byte IV is used on each call, so repeated plaintexts map to the
            // same text only through the cache.
            byte[] iv = new byte[12];

            random.nextBytes(iv);

            encryptCipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey("autodesk.fusion360.key_256"), new GCMParameterSpec(128, iv));
            byte[] ciphertext = encryptCipher.doFinal(p.getBytes("utf-8"));
            // The layout is IV then ciphertext: a 5-byte plaintext gives 21 bytes with the tag, 33
            // bytes in total, and 44 Base64 characters.
            byte[] cipher = new byte[ciphertext.length + iv.length];
            System.arraycopy(iv, 0, cipher, 0, 12);
            System.arraycopy(ciphertext, 0, cipher, 12, ciphertext.length);




            String result = new String(Base64.encode(cipher, Base64.NO_WRAP), "utf-8");


            synchronized (encryptedCache) {
                encryptedCache.put(p, result);
            }



            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * legacy PBE encryption.
     *
     * @param pstrPlainText
     * @return the ciphered text
     */
    public static String encryptLegacy(String pstrPlainText) {
        if (pstrPlainText == null) return null;
        try {
            byte[] data = pstrPlainText.getBytes("utf-8");

            // Hash the password
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            SecretKey key = keyFactory.generateSecret(new PBEKeySpec(pbePassword));

            // Create the eCipher and initialize it for encryption
            Cipher eCipher = Cipher.getInstance("PBEWithMD5AndDES");
            PBEParameterSpec pbeParamSpec = new PBEParameterSpec(
                    "ANDROID".getBytes("utf-8"), 20);
            eCipher.init(Cipher.ENCRYPT_MODE, key, pbeParamSpec);
            return new String(Base64.encode(eCipher.doFinal(data), Base64.NO_WRAP), "utf-8");

        } catch (Exception e) {
            // Unlike encrypt and decrypt, failures here are thrown as unchecked exceptions rather
            // than returned as null.
            throw new RuntimeException(e);
        }
    }


    public static java.security.Key getOrCreateKey(String keyIdentifier) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {

        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        ks.load(null);


        // An existing alias is reused so that earlier ciphertexts stay decryptable.
        if (ks.containsAlias(keyIdentifier)) {

            return ks.getKey(keyIdentifier, null);
        }

        KeyGenerator keyGenerator
                = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

        // The key allows only GCM with no padding, matching the AES/GCM/NoPadding transformation.
        // Turning off required randomized encryption lets the keystore accept the caller-supplied
        // IV that encrypt passes.
        keyGenerator.init(
                new KeyGenParameterSpec.Builder(keyIdentifier, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setRandomizedEncryptionRequired(false)
                        .setKeySize(256)
                        .build());

        keyGenerator.generateKey();


        return ks.getKey(keyIdentifier, null);

    }

}
