/*
 * Temporary upload credentials for Aliyun OSS. The three values are read from the nested object
 * and used together. The whole credentials object is null if the response lacks it.
 */
package com.dalralor.sleepwell.model;

/**
 * 阿里云 OSS 上传用的临时凭证（STS）
 */
public class SecurityTokenEntity {

    private SecurityToken credentials;

    public SecurityToken getCredentials() {
        return credentials;
    }

    /**
     * Static, so it can be created without an outer instance.
     */
    public static class SecurityToken {

        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }
    }
}
