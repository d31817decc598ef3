/*
 * Checks each hostname by passing the call to the HttpsURLConnection default verifier, fetched
 * again on every call.
 */
package jp.torlezo;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 端末既定のホスト名検証に委譲するHostnameVerifier。
 */
final class PlatformHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
