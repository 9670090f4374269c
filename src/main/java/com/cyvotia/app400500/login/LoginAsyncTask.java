/*
 * Sends a username and password as a form POST in the background and reads a JSON "authenticated"
 * flag from a successful reply. Each failure path leaves a numeric error code in a field.
 * onPostExecute passes success, or that stored code, to the callback. A different HttpClient can
 * be set before execution.
 */
package com.cyvotia.app400500.login;

import android.os.AsyncTask;

import com.cyvotia.app400500.IOperationCallback;
import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.util.ConnectionUtils;
import com.cyvotia.app400500.util.JSONUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * The Boolean result carries success; the reason for a failure travels separately in errorCode.
 */
public class LoginAsyncTask extends AsyncTask<Void, Void, Boolean> {

	public static final int INVALID_CREDENTIALS_ERROR_CODE = 1;
	public static final int SERVER_ERROR_CODE = 2;
	public static final int SECURE_CONNECTION_ERROR_CODE = 3;
	public static final int NETWORK_ERROR_CODE = 4;
	
	/**
	 * A default client is used unless setClient replaces it, which must happen before execute
	 * because doInBackground reads this field.
	 */
	private HttpClient client = new DefaultHttpClient();
	
	private final String url;
	private final String username;
	private final String password;
	private final IOperationCallback callback;
	
	private int errorCode;
	
	
	/**
	 * Whitespace-only values are rejected, for example a password of "  " throws
	 * InvalidParameterException; a null callback is allowed.
	 */
	public LoginAsyncTask(String url, String username, String password, IOperationCallback callback) {
		
		super();
		
		if(url == null || url.trim().length() == 0 || username == null || username.trim().length() == 0 || password == null || password.trim().length() == 0) {
			
		   throw new InvalidParameterException();
		
		}
		
		this.url = url;
		this.username = username;
		this.password = password;
		this.callback = callback;
		
	}
	
	
	@Override
	protected Boolean doInBackground(Void... params) {

		Boolean didLoginSucceed;
		
		try {
			
		   // The body is URL-encoded as username=...&password=... for the HttpPost.
		   List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		   nameValuePairs.add(new BasicNameValuePair("username", this.username));
		   nameValuePairs.add(new BasicNameValuePair("password", this.password));
			
		   HttpPost post = new HttpPost(this.url);
		   UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
		   post.setEntity(entity);

		   
		   LogSystem.getLogger().debug(String.format("started submitting login credentials through HTTP POST (URL=%s)", this.url));
			
		   HttpResponse response = client.execute(post);
			
		   int statusCode = response.getStatusLine().getStatusCode();

		   // Only a status accepted by verifyRawResponseSuccess leads to reading the body; any
		   // other status counts as a server error.
		   if(ConnectionUtils.verifyRawResponseSuccess(statusCode)) {
		      	
			   LogSystem.getLogger().debug(String.format("login credentials were successfully delivered (StatusCode=%s)", statusCode));
			      
			   try {
			   
			      InputStream inStream = response.getEntity().getContent();
			   
			      boolean didAuthenticationSucceed;
			      // The finally block closes the stream whether or not JSON parsing succeeds.
			      try {
			         didAuthenticationSucceed = JSONUtils.read(inStream).getBoolean("authenticated");
			      } finally {
			         inStream.close();
			      }
			   
			      if(didAuthenticationSucceed) {
					
				     didLoginSucceed = true;
				     
				     LogSystem.getLogger().debug("login succeeded");
			   
			      }
			      else {
			      
				     didLoginSucceed = false;
				     this.errorCode = INVALID_CREDENTIALS_ERROR_CODE;
				     
				     LogSystem.getLogger().debug("login failed due to invalid credentials");
			      
			      }
			      
			   }
			   catch(IOException e) {
				   
				  didLoginSucceed = false;
			      this.errorCode = SERVER_ERROR_CODE;
			      
			      LogSystem.getLogger().debug("login failed because the server response content could not be represented as a stream of data");
			   
			   } 
			   catch(Exception e) {
			   
				  didLoginSucceed = false;
			      this.errorCode = SERVER_ERROR_CODE;
			      
			      LogSystem.getLogger().debug("login failed because the server response is not in the correct JSON format");
			      
			   }
			      
		   }
		   else {
		      
			   didLoginSucceed = false;
		      this.errorCode = SERVER_ERROR_CODE;
		      
		      LogSystem.getLogger().debug(String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
		      
		   }
		   
		}
		catch(ClientProtocolException e) {
		   
		   didLoginSucceed = false;
		   this.errorCode = NETWORK_ERROR_CODE;
		   
		   LogSystem.getLogger().debug(String.format("a ClientProtocolException occurred while sending login credentials: %s", e.getMessage()));
		   
		}
		catch(IOException e) {
		   
		   didLoginSucceed = false;
		   
		   // An SSLException is an IOException, so certificate and handshake failures are told
		   // apart here and reported with their own code.
		   if(e instanceof SSLException) {
		   
		      this.errorCode = SECURE_CONNECTION_ERROR_CODE;
		   
		      LogSystem.getLogger().debug(String.format("an SSLException occurred while sending login credentials: %s", e.getMessage()));
		   }
		   else {
			  
		      this.errorCode = NETWORK_ERROR_CODE;
		   
		      LogSystem.getLogger().debug(String.format("an IOException occurred while sending login credentials: %s", e.getMessage()));
		   
		   }
		   
		}
			
		// Every path assigns didLoginSucceed, so it is never null when onPostExecute unboxes it.
		return didLoginSucceed;
		
	}
	
	/**
	 * Runs on the UI thread after doInBackground and reads the errorCode set there; with no
	 * callback the outcome is dropped.
	 */
	@Override
	protected void onPostExecute(Boolean didLoginSucceed) {
		
		if(this.callback != null) {
			
		   if(didLoginSucceed) {
			
		      this.callback.onOperationSucceeded();
		   
		   }
		   else {
		      
			  this.callback.onOperationFailed(this.errorCode);
		   
		   }
		   
		}
		
	}
	
	/**
	 * Lets LoginActivity supply a client that accepts any SSL certificate.
	 */
	public void setClient(HttpClient client) {
		
		this.client = client;
		
	}
	
}
