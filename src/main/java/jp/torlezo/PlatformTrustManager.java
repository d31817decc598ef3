/*
 * Implements certificate checks by forwarding them to the platform's default X509 trust manager,
 * looked up once when the object is created. If none can be found, both check methods throw
 * CertificateException and getAcceptedIssuers returns an empty array.
 */
package jp.torlezo;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 端末既定の証明書チェックに委譲する証明書チェックマネージャー。
 */
final class PlatformTrustManager implements X509TrustManager {

    private final X509TrustManager platformManager = findPlatformManager();

    /**
     * Returns the first X509TrustManager the default-algorithm factory offers, or null when it
     * offers none or setup throws.
     */
    private static X509TrustManager findPlatformManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default certificate store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A missing platform manager fails every check with CertificateException rather than a
     * NullPointerException.
     */
    private X509TrustManager requireManager() throws CertificateException {
        if (platformManager == null) {
            throw new CertificateException("No platform trust manager available");
        }
        return platformManager;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        requireManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        requireManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (platformManager == null) {
            return new X509Certificate[0];
        }
        return platformManager.getAcceptedIssuers();
    }
}
