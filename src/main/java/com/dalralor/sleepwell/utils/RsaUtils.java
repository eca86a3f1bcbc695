/*
 * Encrypts text with an RSA public key and parses such a key from its string form, using
 * AudioDataUtils to convert between bytes and strings. The UTF-8 bytes are split into blocks and
 * each block is encrypted separately.
 */
package com.dalralor.sleepwell.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * RSA 工具类
 */
public class RsaUtils {

    /**
     * 公钥加密
     */
    public static String encryptWithPublicKey(PublicKey publicKey, String content) throws Exception {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));

            // PKCS#1 v1.5 padding lets a 1024-bit key take at most 128 - 11 = 117 bytes per block,
            // and larger keys accept this size too. A 300-byte input becomes blocks of 117, 117
            // and 66, each giving one key-sized ciphertext block, joined in order.
            byte[] buf = new byte[117];
            int bufLen;
            while ((bufLen = in.read(buf)) != -1) {
                byte[] enBuf;
                if (buf.length == bufLen) {
                    enBuf = buf;
                } else {
                    // The short last block is copied so doFinal doesn't see leftover bytes from
                    // the previous block.
                    enBuf = new byte[bufLen];
                    System.arraycopy(buf, 0, enBuf, 0, bufLen);
                }
                out.write(cipher.doFinal(enBuf));
            }

            return AudioDataUtils.encode(out.toByteArray());
        } catch (InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将公钥字符串解析成PublicKey对象
     */
    public static PublicKey parsePublicKey(String publicKeyStr) throws Exception {
        // The decoded bytes must be a DER X.509 SubjectPublicKeyInfo; otherwise generatePublic
        // throws InvalidKeySpecException.
        byte[] publicKeyData = AudioDataUtils.decode(publicKeyStr);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyData);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }
}
