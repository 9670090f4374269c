package com.cyvotia.app400500.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Dialog helpers.
 */
public final class DialogUtils {

    /**
     * Shows an alert with the text and one button that closes it. Nothing is shown for a finishing
     * activity.
     */
    public static final void errorDialog(Activity activity, String text) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
