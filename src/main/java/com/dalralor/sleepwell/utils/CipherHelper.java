/*
 * Decrypts response text. The constructor derives the key once, and each decrypt call splits the
 * decoded bytes into the leading 16-byte IV and the ciphertext after it.
 */
package com.dalralor.sleepwell.utils;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密服务端返回的非 json 内容：Base64(16 字节 IV + AES/CBC/PKCS5Padding 密文)，
 * AES 密钥为口令的 SHA-256
 */
public class CipherHelper {

    private final SecretKeySpec key;

    public CipherHelper(char[] password) {
        try {
            // The password chars become a UTF-8 string, and its 32-byte digest is used as a
            // 256-bit AES key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(new String(password).getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(digest, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String decrypt(String text) throws IOException {
        try {
            byte[] data = Base64.decode(text.trim(), Base64.DEFAULT);
            // At least one byte must follow the IV; for example, 48 decoded bytes give a 16-byte
            // IV and 32 bytes of ciphertext.
            if (data.length <= 16) throw new IOException("Not an encrypted body");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Arrays.copyOf(data, 16)));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Bad Base64 and padding or key errors all reach the caller as IOException.
            throw new IOException("Cannot decrypt the response body", e);
        }
    }
}
