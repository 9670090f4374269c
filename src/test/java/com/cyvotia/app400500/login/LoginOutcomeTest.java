package com.cyvotia.app400500.login;

import static org.junit.Assert.assertEquals;

import com.cyvotia.app400500.IOperationCallback;
import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.util.ConnectionUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginOutcomeTest {

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    /** 0 for success, else the error code the task reports. */
    private static int login(String url, String user, String password, boolean trustAll) throws Exception {
        // A one-element array lets the anonymous callback write the result. -1 means no callback
        // has run yet. Success writes 0 and failure writes its error code, so the wait below ends
        // once either one has run.
        final int[] outcome = { -1 };
        LoginAsyncTask task = new LoginAsyncTask(url, user, password, new IOperationCallback() {
            public void onOperationSucceeded() {
                outcome[0] = 0;
            }

            public void onOperationFailed(int errorCode) {
                outcome[0] = errorCode;
            }
        });
        // Without trustAll the task keeps its own client. With it, the client is replaced before
        // execute, so the swap takes effect for this run.
        if (trustAll) {
            // what LoginActivity sets with the config's allowUntrustedSslCertificates
            task.setClient(ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate());
        }
        task.execute();
        TestSupport.waitFor(() -> outcome[0] >= 0);
        return outcome[0];
    }

    @Test
    public void eachOutcomeHasItsCode() throws Exception {
        // The host must be running before either task connects, because both URLs point at it.
        TestSupport.host();
        String url = "http://127.0.0.1:8405/login";
        // success, invalid credentials and a down host: LoginActivityTest
        assertEquals(0, login(url, "demo", "demo123", true));
        // a status other than success
        assertEquals(LoginAsyncTask.SERVER_ERROR_CODE, login("http://127.0.0.1:8405/none", "demo", "demo123", false));
    }
}
