/*
 * Encrypts and decrypts strings for local storage with AES-128/CBC. Both the key and the IV come
 * from one SHA-256 digest of a fixed seed, and the output is Base64 text without line breaks.
 */
package com.dalralor.sleepwell.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地存储加解密（AES/CBC，固定密钥和向量，同一明文总得到同一密文，PreferenceCache 用它加密键）
 */
public class CipherUtil {

    private static final byte[] SEED = "com.dalralor.sleepwell.prefs".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) {
        byte[] out = crypt(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * @throws IllegalArgumentException 不是 encrypt 得到的密文时
     */
    public static String decrypt(String cipherText) {
        byte[] out = crypt(Cipher.DECRYPT_MODE, Base64.decode(cipherText, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, byte[] input) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(SEED);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Bytes 0 to 15 of the digest form the key and bytes 16 to 31 form the IV. The same
            // input therefore always gives the same output, which lets an encrypted key be looked
            // up again.
            cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // Callers see crypto failures, such as bad padding on foreign input, as
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }
}
