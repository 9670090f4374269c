/*
 * Tests MessagePostageActivity end to end. messagesSection opens MainActivity, clicks drawer row 3
 * and returns the intent it starts, and each test builds the postage screen from that intent.
 * pickPhoto answers the attachment chooser with a result served by the Gallery provider. send
 * types text, presses submit and returns the message of the outcome dialog. Gallery.path is static
 * and shared between pickPhoto and the provider's query, so it must be set before the pick result
 * is delivered.
 */
package com.cyvotia.app400500.messagepostage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.activity.MainActivity;
import com.cyvotia.app400500.host.HostStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagePostageTest {

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    /** Starts the app and picks the "Messages" section in the drawer. */
    private static Intent messagesSection() throws Exception {
        TestSupport.host();
        // a device has an ANDROID_ID (the message's device_id); Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        // Position 3 and id 3 select the fourth row. The assertion below requires it to start
        // MessagePostageActivity.
        sections.performItemClick(null, 3, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MessagePostageActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The gallery's content: one picture at the path given, none without one; as the media store, it answers a file scan with the file. */
    public static class Gallery extends ContentProvider {
        /**
         * When it is null, query returns an empty cursor. The rotation test uses this for a
         * gallery answer that carries no file.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has a single DATA column and zero or one row. Uri, projection, selection
            // and order are ignored, so any query gets the same answer.
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            if (path != null) {
                cursor.addRow(new Object[] { path });
            }
            return cursor;
        }
        /**
         * Answers any method by putting a file: Uri built from arg under EXTRA_STREAM. This only
         * comes into play once the class is also registered under MediaStore.AUTHORITY.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Attach, "Gallery", and the gallery answers with the file. */
    private static void pickPhoto(Activity activity, String path) {
        Gallery.path = path;
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        activity.findViewById(R.id.message_postage_activity_attachment_button).performClick();
        // Chooser item 0 is the one that starts ACTION_PICK. The rotation test uses item 1 to
        // start the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The "1" in the returned Uri does not matter, because query ignores it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
    }

    private static String send(Activity activity, String text) throws Exception {
        ((EditText) activity.findViewById(R.id.message_postage_activity_text_editor)).setText(text);
        activity.findViewById(R.id.message_postage_activity_submission_button).performClick();
        // the outcome dialog follows the progress dialog
        TestSupport.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
            && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void postsTheTextAndPhotoToTheSectionUrl() throws Exception {
        HostStandIn host = TestSupport.host();
        MessagePostageActivity activity = Robolectric.buildActivity(MessagePostageActivity.class, messagesSection()).setup().get();

        EditText editor = (EditText) activity.findViewById(R.id.message_postage_activity_text_editor);
        Button sendButton = (Button) activity.findViewById(R.id.message_postage_activity_submission_button);
        // The send button follows the editor: it is disabled when the editor is empty or holds
        // only spaces, and enabled once it has non-blank text.
        assertFalse(sendButton.isEnabled());
        editor.setText("Hello");
        assertTrue(sendButton.isEnabled());
        editor.setText("   ");
        assertFalse(sendButton.isEnabled());

        // a photo from the gallery
        File photo = new File(activity.getFilesDir(), "photo.jpg");
        // Four known bytes, so the photo stored by the host can be compared byte for byte.
        byte[] bytes = { 1, 2, 3, 4 };
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        pickPhoto(activity, photo.getPath());
        // After a picked photo is attached, the attachment indicator shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_postage_activity_attachment_indicator).getVisibility());

        assertEquals(activity.getString(R.string.message_postage_activity_success_notification), send(activity, "Hello host"));
        assertEquals(1, host.getMessages().size());
        assertEquals("Hello host", host.getMessages().get(0).getText());
        assertArrayEquals(bytes, host.getMessages().get(0).photo);
        // A successful send clears the editor.
        assertEquals("", editor.getText().toString());
    }

    @Test
    public void failuresShowTheirOutcome() throws Exception {
        // messagesSection also starts the host, so the first two failures below come from the file
        // and the URL, not from a lost connection.
        Intent intent = messagesSection();
        // a missing photo
        MessagePostageActivity activity = Robolectric.buildActivity(MessagePostageActivity.class, intent).setup().get();
        // gone.jpg is never written, so the attachment names a file that does not exist.
        pickPhoto(activity, new File(activity.getFilesDir(), "gone.jpg").getPath());
        assertEquals(activity.getString(R.string.message_postage_activity_attachment_picture_absense_error_notification), send(activity, "a"));

        // a URL the host does not answer with success
        intent.putExtra("com.cyvotia.app400500.UiExtra.URL", "http://127.0.0.1:8405/feeds/none");
        activity = Robolectric.buildActivity(MessagePostageActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.message_postage_activity_server_error_notification), send(activity, "b"));

        // With the host stopped, the same activity's next post cannot connect and shows the
        // network error text.
        TestSupport.stopHost();
        assertEquals(activity.getString(R.string.message_postage_activity_network_error_notification), send(activity, "c"));
    }

    /** A gallery answer without a file attaches nothing; a camera picture outlives a rotation. */
    @Test
    public void theCameraPictureIsKeptAcrossARotation() throws Exception {
        HostStandIn host = TestSupport.host();
        ActivityController<MessagePostageActivity> screen = Robolectric.buildActivity(MessagePostageActivity.class, messagesSection()).setup();
        MessagePostageActivity activity = screen.get();
        // A null path makes the gallery cursor empty, so the indicator below stays GONE.
        pickPhoto(activity, null);
        // From here on, the media store authority also resolves to Gallery, whose call answers
        // with a file Uri.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        assertEquals(View.GONE, activity.findViewById(R.id.message_postage_activity_attachment_indicator).getVisibility());

        activity.findViewById(R.id.message_postage_activity_attachment_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        byte[] bytes = { 5, 6, 7 };
        // The camera intent's EXTRA_OUTPUT names the file. Writing three bytes there takes the
        // camera's place.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            out.write(bytes);
        }
        // The result carries no data Intent, so the picture can only come from the file at
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // recreate replaces the activity. The later send stores bytes 5, 6 and 7, so the picture
        // was kept across the recreate.
        activity = screen.recreate().get();
        assertEquals(activity.getString(R.string.message_postage_activity_success_notification), send(activity, "From the camera"));
        assertArrayEquals(bytes, host.getMessages().get(0).photo);
    }
}
