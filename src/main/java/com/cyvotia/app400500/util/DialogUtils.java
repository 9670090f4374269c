package com.cyvotia.app400500.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Dialog helpers.
 */
public final class DialogUtils {

    /**
     * Shows an alert with the text and one button that closes it. Nothing is shown for a finishing
     * activity.
     */
    public static final void errorDialog(Activity activity, String text) {
        // The dialog attaches to the activity's window, which a finishing activity is about to
        // lose.
        if (activity.isFinishing()) {
            return;
        }
        // The neutral button has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }
}
