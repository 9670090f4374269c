package com.cyvotia.app400500.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ActivityController<MainActivity> app;
    private LoginActivity login;
    private EditText user;
    private EditText password;
    private Button button;

    @Before
    public void setUp() throws Exception {
        String url = TestSupport.host().getBaseUrl() + "/login";
        app = Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent(app.get(), LoginActivity.class).putExtra("com.cyvotia.app400500.UiExtra.URL", url);
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        user = (EditText) login.findViewById(R.id.login_activity_username_field);
        password = (EditText) login.findViewById(R.id.login_activity_password_field);
        button = (Button) login.findViewById(R.id.login_activity_submission_button);
    }

    @After
    public void tearDown() {
        app.pause().stop().destroy();
        TestSupport.stopHost();
    }

    private String failureText() {
        // Reads the message of the most recent dialog, which must be an AlertDialog for the cast
        // to hold.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void theButtonNeedsBothFieldsAndGoodCredentialsOpenTheApp() throws Exception {
        assertFalse(button.isEnabled());
        user.setText("demo");
        assertFalse(button.isEnabled());
        password.setText("demo123");
        assertTrue(button.isEnabled());

        button.performClick();
        // Waits for the login screen to finish before asking which activity it started.
        TestSupport.waitFor(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badCredentialsClearThePasswordAndADownHostGivesTheNetworkText() throws Exception {
        user.setText("demo");
        password.setText("wrong");
        button.performClick();
        // The emptied password field shows the rejected attempt has been handled before the dialog
        // text is read.
        TestSupport.waitFor(() -> password.getText().length() == 0);
        assertEquals(login.getString(R.string.login_activity_invalid_credentials_error_notification), failureText());

        TestSupport.stopHost();
        password.setText("demo123");
        button.performClick();
        // The dialog text is polled, since it only appears once the request to the stopped host
        // has failed.
        TestSupport.waitFor(() -> login.getString(R.string.login_activity_network_error_notification).equals(failureText()));
        assertEquals("demo123", password.getText().toString());
    }
}
