/*
 * Sends a message as multipart form data in an HTTP POST on a background thread and reports the
 * result to an IOperationCallback on the UI thread. doInBackground adds device id, application id,
 * application name and message parts, plus the picture file when one is given. It then maps the
 * outcome to an error code: a non-success status becomes the server error, SSL failures the
 * secure-connection error, an unreadable attachment the attachment error, and other I/O or
 * protocol failures the network error. The code is kept in a field between doInBackground and
 * onPostExecute.
 */
package com.cyvotia.app400500.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app400500.IOperationCallback;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.config.AppConfig;
import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.util.ConnectionUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class MessagePostageAsyncTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Failure codes passed to onOperationFailed, which MessagePostageActivity maps to
     * notifications.
     */
    public static final int SERVER_ERROR_CODE = 1;
    public static final int SECURE_CONNECTION_ERROR_CODE = 2;
    public static final int NETWORK_ERROR_CODE = 3;
    public static final int ATTACHMENT_PICTURE_ERROR_CODE = 4;

    private HttpClient client = new DefaultHttpClient();
    private final String url;
    private final String message;
    private final File attachmentPictureFile;
    private final IOperationCallback callback;
    /**
     * Written on the background thread and read in onPostExecute; it stays 0 on success.
     */
    private int errorCode;

    public MessagePostageAsyncTask(String url, String message, File attachmentPictureFile, IOperationCallback callback) {
        // A blank URL or message is rejected at construction, before any request is made.
        if (url == null || url.trim().length() == 0 || message == null || message.trim().length() == 0) {
            throw new InvalidParameterException();
        }
        this.url = url;
        this.message = message;
        this.attachmentPictureFile = attachmentPictureFile;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean didMessagePostageSucceed;
        try {
            AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
            String deviceID = config.getDeviceID();
            String appName = config.getAppName();
            String appID = Integer.toString(config.getAppID());
            HttpPost post = new HttpPost(url);
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("device_id", new StringBody(deviceID));
            entity.addPart("application_id", new StringBody(appID));
            entity.addPart("application_name", new StringBody(appName));
            entity.addPart("message", new StringBody(message));
            if(attachmentPictureFile !=null) {
                // FileBody reads the file while the request is sent, so a missing file surfaces as
                // a FileNotFoundException from execute.
                entity.addPart("photo", new FileBody(attachmentPictureFile));
            }
            post.setEntity(entity);
            LogSystem.getLogger().debug(String.format("started submitting a message through HTTP POST (URL=%s)", url));
            HttpResponse response = client.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            // Success is whatever ConnectionUtils.verifyRawResponseSuccess accepts for the status
            // code; anything else counts as a server error.
            if(ConnectionUtils.verifyRawResponseSuccess(statusCode)) {
                didMessagePostageSucceed = true;
                LogSystem.getLogger().debug(String.format("a message was successfully delivered (StatusCode=%s)", statusCode));
            } else {
                didMessagePostageSucceed = false;
                errorCode = SERVER_ERROR_CODE;
                LogSystem.getLogger().debug(String.format("message delivery failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
            }
        } catch (UnsupportedEncodingException e) {
            // An encoding failure while building a StringBody is rethrown unchecked instead of
            // being reported through the callback.
            throw new RuntimeException(e);
        } catch (ClientProtocolException e) {
            didMessagePostageSucceed = false;
            errorCode = NETWORK_ERROR_CODE;
            LogSystem.getLogger().debug(String.format("a ClientProtocolException occurred while sending a message: %s", e.getMessage()));
        } catch (IOException e) {
            didMessagePostageSucceed = false;
            // SSLException and FileNotFoundException are both IOExceptions, so they are told apart
            // inside this one catch; ClientProtocolException has already been caught above.
            if(e instanceof SSLException) {
                errorCode = SECURE_CONNECTION_ERROR_CODE;
                LogSystem.getLogger().debug(String.format("an SSLException occurred while sending a message: %s", e.getMessage()));
            } else if (e instanceof FileNotFoundException) {
                errorCode = ATTACHMENT_PICTURE_ERROR_CODE;
                LogSystem.getLogger().debug(String.format("a FileNotFoundException occurred while reading an attachment picture from the device during message submission: %s", e.getMessage()));
            } else {
                errorCode = NETWORK_ERROR_CODE;
                LogSystem.getLogger().debug(String.format("an IOException occurred while sending a message: %s", e.getMessage()));
            }
        } finally {
            // Runs on success and failure alike and releases the client's connections, including
            // those of a client given through setClient.
            client.getConnectionManager().shutdown();
        }
        return didMessagePostageSucceed;
    }

    @Override
    protected void onPostExecute(Boolean didMessagePostageSucceed) {
        if(callback != null) {
            // doInBackground either returns a value or throws on every path, so the unboxed result
            // is never null here.
            if(didMessagePostageSucceed) {
                callback.onOperationSucceeded();
            } else {
                callback.onOperationFailed(errorCode);
            }
        }
    }

    /**
     * Must be called before execute(); the given client is shut down when the run ends.
     */
    public void setClient(HttpClient client) {
        this.client = client;
    }
}
