package com.cyvotia.app400500.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.cyvotia.app400500.error.ErrorHandler;

import java.security.GeneralSecurityException;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.TrustAllStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;

/**
 * Network state and HTTP helpers.
 */
public final class ConnectionUtils {

    /**
     * True when the active network is connected.
     */
    public static final boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The airplane mode setting moved from System to Global settings in API level 17.
     */
    @SuppressWarnings("deprecation")
    public static final boolean isAirplaneModeOn(Context context) {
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
        return status >= 200 && status < 300;
    }

    /**
     * An HTTP client that trusts any server certificate and host name, for hosts with self-signed
     * certificates (the app config's allowUntrustedSslCertificates). If that client cannot be
     * built, a default client is returned.
     */
    public static final HttpClient createHttpClientThatAcceptsAnySslCertificate() {
        try {
            return HttpClients.custom()
                    .setSSLContext(new SSLContextBuilder().loadTrustMaterial(null, TrustAllStrategy.INSTANCE).build())
                    .setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE)
                    .build();
        } catch (GeneralSecurityException e) {
            ErrorHandler.handleException(e);
            return new DefaultHttpClient();
        }
    }
}
