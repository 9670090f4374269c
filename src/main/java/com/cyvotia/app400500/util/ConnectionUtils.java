package com.cyvotia.app400500.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SchemeRegistryFactory;

/**
 * Network state and HTTP helpers.
 */
public final class ConnectionUtils {

    /**
     * True when the active network is connected.
     */
    public static final boolean isNetworkAvailable(Context context) {
        // Requires the ACCESS_NETWORK_STATE permission. True only when connected, not merely
        // connecting, and says nothing about whether a given host answers.
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when no network is active.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The airplane mode setting moved from System to Global settings in API level 17.
     */
    @SuppressWarnings("deprecation")
    public static final boolean isAirplaneModeOn(Context context) {
        // API level 17 is the version where the airplane mode setting moved to Global. A missing
        // setting reads as 0, meaning off.
        if (Build.VERSION.SDK_INT >= 17) {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        }
    }

    /**
     * True for a 2xx HTTP status.
     */
    public static final boolean verifyRawResponseSuccess(int status) {
        // A 3xx status that reaches the caller counts as a failure.
        return status >= 200 && status < 300;
    }

    /**
     * An HTTP client that trusts any server certificate and host name, for hosts with self-signed
     * certificates (the app config's allowUntrustedSslCertificates). Built on DefaultHttpClient,
     * as the downloaders are: the platform's own org.apache.http classes break HttpClient 4.5's
     * builder.
     */
    public static final HttpClient createHttpClientThatAcceptsAnySslCertificate() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            } }, null);
            SSLSocketFactory factory = new SSLSocketFactory(context.getSocketFactory());
            factory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
            SchemeRegistry registry = SchemeRegistryFactory.createDefault();
            registry.register(new Scheme("https", factory, 443));
            return new DefaultHttpClient(new PoolingClientConnectionManager(registry));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
