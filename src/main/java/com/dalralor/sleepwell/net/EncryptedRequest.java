/*
 * Base type for request bodies that are sent encrypted. toString serializes the runtime object to
 * JSON and returns it encrypted with RSA under a built-in public key. Gson reflects on the actual
 * class, so any subclass fields are included. If parsing the key or encrypting fails, encrypt
 * prints the stack trace and returns null.
 */
package com.dalralor.sleepwell.net;

import com.dalralor.sleepwell.utils.RsaUtils;
import com.google.gson.Gson;

/**
 * <p>描述：数据加密计算 </p>
 */

public class EncryptedRequest {

    public EncryptedRequest() {
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        // Uses the runtime class of this object, so a subclass's fields end up in the JSON.
        String originJson = gson.toJson(this);
        return encrypt(originJson);
    }

    /**
     * the String will be encrypted by Rsa
     */
    protected String encrypt(String json) {

        String encryptString = null;
        String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAg7jDiQJNc3Gj2iAmHtlKR4mInM6RxcRZ5xleyrJXE76WcNpxvjzMLN8tvrjdTPO4HD2H/3mJsNuLd8iX8itrEh+GwrnHPyNdJcBLE+yHlE0MNnNZrKhKxhJ3uu5A9nqo2lZO65sjaoGsBD4DyjwPt2gdr0OxtipEmMVdgxRGByAN+HJTLSgxkIQTW/q4m9Y/voA4vNpW5ZjlcDLd4e+tCKfhGKQsNze1Q5doi/i4S/epL4TMlVeB6JIqZXVTp6KcuYy57Hl8kHg3rZULfh2We84RKMbXUtzoDK3Xi1h1AudhEKlUXSpx+Pe8gmdC/IDiXKbUAm1KF0fZt2Cx5PJaXwIDAQAB";
        try {
            // The key text is parsed again on every call, and the whole JSON string is encrypted
            // in one call.
            encryptString = RsaUtils.encryptWithPublicKey(RsaUtils.parsePublicKey(publicKey), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null if either step threw, so toString can return null.
        return encryptString;

    }
}
