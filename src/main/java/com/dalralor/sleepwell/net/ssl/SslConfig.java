/*
 * Builds the HTTPS pieces from the platform's default trusted certificates, and builds each of
 * them once. The socket factory is created from the same trust manager that getTrustManager
 * returns, so the two agree.
 */
package com.dalralor.sleepwell.net.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * https 配置：系统信任的证书与默认的主机名校验
 */
public class SslConfig {

    private static X509TrustManager trustManager;
    private static SSLSocketFactory sslSocketFactory;

    /**
     * Class-level synchronization lets concurrent first calls create only one instance.
     * getSslSocketFactory re-enters this lock without problems.
     */
    public static synchronized X509TrustManager getTrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's installed CA certificates.
                factory.init((KeyStore) null);
                TrustManager[] managers = factory.getTrustManagers();
                // Anything other than exactly one X509TrustManager stops the build, since a single
                // manager is returned.
                if (managers.length != 1 || !(managers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(managers));
                }
                trustManager = (X509TrustManager) managers[0];
            } catch (GeneralSecurityException e) {
                // Checked security errors are wrapped, so callers handle no checked exception but
                // get an unchecked failure.
                throw new IllegalStateException(e);
            }
        }
        return trustManager;
    }

    public static synchronized SSLSocketFactory getSslSocketFactory() {
        if (sslSocketFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{getTrustManager()}, null);
                sslSocketFactory = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return sslSocketFactory;
    }

    public static HostnameVerifier getHostnameVerifier() {
        // OkHttp's standard hostname verifier.
        return OkHostnameVerifier.INSTANCE;
    }
}
