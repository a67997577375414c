/** Stand-in for AndroidUtilCode's EncryptUtils: RSA encryption with javax.crypto. */
package com.blankj.utilcode.util;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class EncryptUtils {

    private EncryptUtils() {
    }

    /**
     * Encrypts data in one block with the given transformation (e.g. "RSA/ECB/PKCS1Padding").
     * key is DER: X.509 SubjectPublicKeyInfo when isPublicKey, else PKCS#8. Returns null when an
     * input is empty or the key or data is rejected.
     */
    public static byte[] encryptRSA(byte[] data, byte[] key, boolean isPublicKey, String transformation) {
        if (data == null || data.length == 0 || key == null || key.length == 0) {
            return null;
        }
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            Key rsaKey = isPublicKey
                    ? factory.generatePublic(new X509EncodedKeySpec(key))
                    : factory.generatePrivate(new PKCS8EncodedKeySpec(key));
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, rsaKey);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
