/*
 * Screen for writing a text message with an optional picture and posting it to a URL passed in an
 * intent extra. The picture comes either from the camera, written to a fixed file, or from a
 * gallery pick resolved to a file path. The URL and the chosen file survive re-creation through
 * the saved-instance bundle. Submitting runs MessagePostageAsyncTask, whose callback swaps the
 * progress dialog for a success or failure dialog built in onCreateDialog, and success clears the
 * text and the attachment.
 */
package com.cyvotia.app400500.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app400500.IOperationCallback;
import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.activity.BaseActivity;
import com.cyvotia.app400500.storage.StorageApiWrapper;
import com.cyvotia.app400500.util.ConnectionUtils;

import java.io.File;
import java.security.InvalidParameterException;

public class MessagePostageActivity extends BaseActivity {
    private static final int CAMERA_PICTURE_REQUEST_CODE = 0;
    private static final int GALLERY_PICTURE_REQUEST_CODE = 1;
    private static final int ATTACHMENT_DIALOG_ID = 2;
    private static final int PROGRESS_DIALOG_ID = 3;
    private static final int SUCCESS_OUTCOME_DIALOG_ID = 4;
    private static final int FAILURE_OUTCOME_DIALOG_ID = 5;
    private static final String ATTACHMENT_PICTURE_FILE_PATH_KEY = "attachment_picture_file_path";
    private static final String CAMERA_PICTURE_FILE_NAME = "camera_picture.jpg";
    private String url;
    /**
     * Holds the last failure code from the task; onCreateDialog reads it when building the failure
     * dialog, so it must be set before showDialog.
     */
    private int errorCode;
    /**
     * Fixed camera output location reused for every photo, so a new photo overwrites the previous
     * one.
     */
    private File cameraPictureFile;
    /**
     * Null when nothing is attached; the task then sends no photo part.
     */
    private File attachmentPictureFile;
    private EditText textEditor;
    private Button attachmentButton;
    private Button submissionButton;
    private ImageView attachmentPicturePresenceIndicator;
    private boolean allowUntrustedSslCertificates;

    static {
        // Runs once when the class loads, before onCreate asks the wrapper whether
        // getExternalFilesDir is available.
        StorageApiWrapper.prepare();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first start the URL comes from the intent; on re-creation it and any attachment path
        // come from the bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent receivedIntent = getIntent();
            if (receivedIntent.hasExtra("com.cyvotia.app400500.UiExtra.URL")) {
                url = receivedIntent.getStringExtra("com.cyvotia.app400500.UiExtra.URL");
            } else {
                throw new InvalidParameterException();
            }
        } else {
            url = savedInstanceState.getString("com.cyvotia.app400500.UiExtra.URL");
            String attachmentPictureFilePath = savedInstanceState.getString(ATTACHMENT_PICTURE_FILE_PATH_KEY);
            if (attachmentPictureFilePath != null) {
                attachmentPictureFile = new File(attachmentPictureFilePath);
            }
        }

        // Covers both paths, so a bundle without the URL also fails, and blank or whitespace-only
        // URLs are rejected, matching the task's own check.
        if (url == null || url.trim().length() == 0) {
            throw new InvalidParameterException();
        }

        allowUntrustedSslCertificates = SystemManager.getInstance().getConfigSystem().getAppConfig().getAllowUntrustedSslCertificates();

        // Where getExternalFilesDir isn't available, a path under Android/data/<package>/files is
        // built by hand from the external storage root and the package name.
        if (StorageApiWrapper.isGetExternalFilesDirMethodAvailable()) {
            cameraPictureFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), CAMERA_PICTURE_FILE_NAME);
        } else {
            cameraPictureFile = new File(new File(Environment.getExternalStorageDirectory(), String.format("/Android/data/%s/files/", getPackageName())), CAMERA_PICTURE_FILE_NAME);
        }

        setContentView(R.layout.message_postage_activity);
        textEditor = (EditText) findViewById(R.id.message_postage_activity_text_editor);
        attachmentButton = (Button) findViewById(R.id.message_postage_activity_attachment_button);
        attachmentPicturePresenceIndicator = (ImageView) findViewById(R.id.message_postage_activity_attachment_indicator);

        submissionButton = (Button) findViewById(R.id.message_postage_activity_submission_button);
        // Submission is enabled only while the text holds a non-whitespace character, because the
        // task throws on a blank message.
        textEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String message = s.toString();
                if (message != null && message.trim().length() != 0) {
                    submissionButton.setEnabled(true);
                } else {
                    submissionButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        attachmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(ATTACHMENT_DIALOG_ID);
            }
        });

        submissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task calls this from onPostExecute on the UI thread, so it can touch dialogs
                // and views directly.
                IOperationCallback callback = new IOperationCallback() {
                    @Override
                    public void onOperationSucceeded() {
                        removeDialog(PROGRESS_DIALOG_ID);
                        showDialog(SUCCESS_OUTCOME_DIALOG_ID);
                        textEditor.setText("");
                        // The attachment is dropped so the next message starts without one; the
                        // camera file itself stays until the activity finishes.
                        attachmentPictureFile = null;
                        attachmentPicturePresenceIndicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onOperationFailed(int errorCode) {
                        MessagePostageActivity.this.errorCode = errorCode;
                        removeDialog(PROGRESS_DIALOG_ID);
                        // a kept failure dialog would show the first failure's text again
                        removeDialog(FAILURE_OUTCOME_DIALOG_ID);
                        showDialog(FAILURE_OUTCOME_DIALOG_ID);
                    }
                };
                // The progress dialog is not cancelable, so the user waits until the callback
                // removes it.
                showDialog(PROGRESS_DIALOG_ID);
                String message = textEditor.getText().toString();
                // The text is read now, so edits made while the task runs are not sent.
                MessagePostageAsyncTask task = new MessagePostageAsyncTask(url, message, attachmentPictureFile, callback);
                if (allowUntrustedSslCertificates) {
                    // Must happen before execute(), since doInBackground uses the task's client
                    // field.
                    task.setClient(ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate());
                }
                task.execute();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the intent extra, so onCreate reads one name on either path.
        outState.putString("com.cyvotia.app400500.UiExtra.URL", url);
        if (attachmentPictureFile != null) {
            outState.putString(ATTACHMENT_PICTURE_FILE_PATH_KEY, attachmentPictureFile.getPath());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero animation resources turn off the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg;
        switch (id) {
            case ATTACHMENT_DIALOG_ID:
                dlg = getAttachmentDialog();
                break;
            case PROGRESS_DIALOG_ID:
                ProgressDialog progressDlg = new ProgressDialog(this);
                progressDlg.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
                progressDlg.setCancelable(false);
                progressDlg.setIndeterminate(true);
                dlg = progressDlg;
                break;
            case SUCCESS_OUTCOME_DIALOG_ID:
                dlg = getOutcomeDialog(getString(R.string.message_postage_activity_success_notification));
                break;
            case FAILURE_OUTCOME_DIALOG_ID:
                dlg = getOutcomeDialog(convertToNotification(errorCode));
                break;
            default:
                dlg = null;
        }
        return dlg;
    }

    /**
     * Maps the task's error codes to user text; any other code, including the field's initial 0,
     * falls back to the general error text.
     */
    private String convertToNotification(int errorCode) {
        String notification;
        switch (errorCode) {
            case MessagePostageAsyncTask.ATTACHMENT_PICTURE_ERROR_CODE:
                notification = getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
                break;
            case MessagePostageAsyncTask.NETWORK_ERROR_CODE:
                notification = getString(R.string.message_postage_activity_network_error_notification);
                break;
            case MessagePostageAsyncTask.SECURE_CONNECTION_ERROR_CODE:
                notification = getString(R.string.message_postage_activity_secure_connection_error_notification);
                break;
            case MessagePostageAsyncTask.SERVER_ERROR_CODE:
                notification = getString(R.string.message_postage_activity_server_error_notification);
                break;
            default:
                notification = getString(R.string.message_postage_activity_general_error_notification);
        }
        return notification;
    }

    private AlertDialog getAttachmentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String galleryItemName = getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name);
        final String cameraItemName = getString(R.string.message_postage_activity_attachment_dialog_camera_item_name);
        final CharSequence[] items = {galleryItemName, cameraItemName};
        builder.setCancelable(true)
                .setTitle(getString(R.string.message_postage_activity_attachment_dialog_title))
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is identified by comparing labels, so the two labels must
                        // differ or the camera entry would act as the gallery one.
                        if (items[which].equals(galleryItemName)) {
                            getPictureFromGallery();
                        } else {
                            takePhoto();
                        }
                    }
                });
        return builder.create();
    }


    private AlertDialog getOutcomeDialog(String notification) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the outcome has to be acknowledged with the single button.
        builder.setCancelable(false)
                .setMessage(notification)
                .setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full picture to cameraPictureFile instead of
        // returning it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraPictureFile));
        startActivityForResult(intent, CAMERA_PICTURE_REQUEST_CODE);
    }

    private void getPictureFromGallery() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, GALLERY_PICTURE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick changes nothing and leaves any earlier attachment in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_PICTURE_REQUEST_CODE:
                    // The file isn't checked for existence here; if it is missing, the task later
                    // reports the attachment error.
                    attachmentPictureFile = cameraPictureFile;
                    break;
                case GALLERY_PICTURE_REQUEST_CODE:
                    Uri galleryPictureUri = data.getData();
                    String galleryPictureFilePath = getGalleryPictureFilePath(galleryPictureUri);
                    if (galleryPictureFilePath == null) {
                        // the gallery gave no file for the picture, so nothing is attached
                        return;
                    }
                    attachmentPictureFile = new File(galleryPictureFilePath);
                    break;
            }
            attachmentPicturePresenceIndicator.setVisibility(View.VISIBLE);
        }
    }

    private String getGalleryPictureFilePath(Uri galleryPictureUri) {
        // Asks the media provider for the file path column of the picked image, returning null
        // when the cursor is empty or the column is missing; managedQuery ties the cursor's
        // lifetime to the activity.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor galleryCursor = managedQuery(galleryPictureUri, projection, null, null, null);
        if (galleryCursor == null || !galleryCursor.moveToFirst()) {
            return null;
        }
        int filePathColumnIndex = galleryCursor.getColumnIndex(MediaStore.Images.Media.DATA);
        return filePathColumnIndex < 0 ? null : galleryCursor.getString(filePathColumnIndex);
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void onDestroy() {
        // a screen re-created on rotation keeps its attachment, the camera picture among them
        if (isFinishing()) {
            cameraPictureFile.delete();
        }
        super.onDestroy();
    }
}
