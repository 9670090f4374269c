/*
 * Login screen that takes a server URL from its launching intent or saved state and enables
 * submission only when both fields hold non-blank text. Clicking submit shows a progress dialog
 * and runs a LoginAsyncTask with an IOperationCallback. On success it opens MainActivity and
 * closes itself. On failure it stores the error code, swaps the progress dialog for a failure
 * dialog, and onCreateDialog turns that code into a message through convertToNotification.
 */
package com.cyvotia.app400500.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app400500.IOperationCallback;
import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.activity.BaseActivity;
import com.cyvotia.app400500.activity.MainActivity;
import com.cyvotia.app400500.util.ConnectionUtils;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity {

	/**
	 * Required; onCreate throws if it is missing, null or blank.
	 */
	private String url;
	private boolean allowUntrustedSslCertificates;
	/**
	 * Written by the failure callback before showDialog, because onCreateDialog reads it while
	 * building the message.
	 */
	private int errorCode;
	
	private EditText usernameField;
	private EditText passwordField;
	
	private Button submissionButton;
	
	
	private static final int PROGRESS_DIALOG_ID = 0;
	private static final int FAILURE_OUTCOME_DIALOG_ID = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// A fresh start reads the URL from the intent, and a recreated activity reads it from the
		// bundle written by onSaveInstanceState.
		if(savedInstanceState == null) {
			
			Intent receivedIntent = getIntent();
			
			if(receivedIntent.hasExtra("com.cyvotia.app400500.UiExtra.URL")) {
				
			   url = receivedIntent.getStringExtra("com.cyvotia.app400500.UiExtra.URL");
			   
			}
			else {
				
			   throw new InvalidParameterException();
			
			}
			
		}
		else {
			
		   url = savedInstanceState.getString("com.cyvotia.app400500.UiExtra.URL");
		
		}
		
		if(this.url == null || this.url.trim().length() == 0) {
			
			throw new InvalidParameterException();
		
		}

		
		// Read once per creation; it decides below whether each login task gets a client that
		// accepts any SSL certificate.
		this.allowUntrustedSslCertificates = SystemManager.getInstance().getConfigSystem().getAppConfig().getAllowUntrustedSslCertificates();
		
		
		setContentView(R.layout.login_activity);
		
		
		this.usernameField = (EditText)this.findViewById(R.id.login_activity_username_field);
		this.passwordField = (EditText)this.findViewById(R.id.login_activity_password_field);
		
		this.submissionButton = (Button)this.findViewById(R.id.login_activity_submission_button);
		
		
		// One watcher is shared by both fields and re-checks both on every change, so clearing
		// either one disables the button.
		final TextWatcher textFieldWatcher = new TextWatcher() {

			public void afterTextChanged(Editable s) {
				
				String username = usernameField.getText().toString();
				String password = passwordField.getText().toString();
				
				if(username == null || username.trim().length() == 0 || password == null || password.trim().length() == 0) {
					
				   submissionButton.setEnabled(false);
				
				}
				else {
					
				   submissionButton.setEnabled(true);
				
				}
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
		};
		
		this.usernameField.addTextChangedListener(textFieldWatcher);
		this.passwordField.addTextChangedListener(textFieldWatcher);
		
		this.submissionButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				final IOperationCallback callback = new IOperationCallback() {
					
					public void onOperationSucceeded() {
						
					   // The new activity opens without animation, this one finishes, and
					   // overridePendingTransition(0, 0) also suppresses the closing transition.
					   final Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					   intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					   startActivity(intent);
					   
					   finish();
					   
					   overridePendingTransition(0, 0);
					   
					}
					
					public void onOperationFailed(int errorCode) {
						
						// Only an invalid-credentials failure clears the password, so the user
						// types it again; the username is kept.
						if(errorCode == LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE) {
							
						   passwordField.setText("");
							
						}
						
						LoginActivity.this.errorCode = errorCode;
						
						// The progress dialog is removed rather than dismissed, so the next login
						// attempt builds a fresh one.
						LoginActivity.this.removeDialog(PROGRESS_DIALOG_ID);
						// a kept failure dialog would show the first failure's text again
						LoginActivity.this.removeDialog(FAILURE_OUTCOME_DIALOG_ID);
					    LoginActivity.this.showDialog(FAILURE_OUTCOME_DIALOG_ID);
					    
					}
					
				};
				
				// The non-cancelable progress dialog is shown before the task starts and stays up
				// until the failure callback removes it, or until the activity finishes on
				// success.
				LoginActivity.this.showDialog(PROGRESS_DIALOG_ID);
				
				// Field values are captured at click time; the task constructor throws
				// InvalidParameterException if either is blank.
				final String username = LoginActivity.this.usernameField.getText().toString();
				final String password = LoginActivity.this.passwordField.getText().toString();
				final LoginAsyncTask loginTask = new LoginAsyncTask(LoginActivity.this.url, username, password, callback);
				
				if(LoginActivity.this.allowUntrustedSslCertificates) {
					
				   loginTask.setClient(ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate());
				
				}
				
				loginTask.execute();
				
			}
			
		});
		
		
	}
	
	/**
	 * Only the URL is saved; errorCode and dialogs are not put in the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		
		outState.putString("com.cyvotia.app400500.UiExtra.URL", this.url);
		
	}
	
	/**
	 * Managed dialogs are built once per id and then reused, so the failure message reflects
	 * errorCode only at creation time.
	 */
	@Override
	protected Dialog onCreateDialog(int dialogId) {

		Dialog dialog = null;
		
		switch (dialogId) {
		
		    case PROGRESS_DIALOG_ID:
		    	
		       final ProgressDialog progressDialog = new ProgressDialog(this);
		       
		       progressDialog.setMessage(this.getString(R.string.login_activity_progress_dialog_notification));
		       progressDialog.setCancelable(false);
		       progressDialog.setIndeterminate(true);
		    	
			   dialog = progressDialog;
			   
			   break;
			   
		    case FAILURE_OUTCOME_DIALOG_ID:
		    	
		       // The single neutral button only dismisses the dialog, leaving the fields as they
		       // are for another try.
		       final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			      public void onClick(DialogInterface dialog, int id) {
				
				     dialog.dismiss();
				
			      }
			
			   };
			   
			   final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			   
			   builder.setCancelable(false)
					  .setMessage(this.convertToNotification(this.errorCode))
					  .setNeutralButton(this.getString(R.string.outcome_dialog_single_button_caption), listener);
			      
			   dialog = builder.create();
			   
			   break;
			   
			default:
		}
		
		return dialog;
		
	}
	
	/**
	 * Maps a LoginAsyncTask error code to a string resource, for example 3 gives the
	 * secure-connection message; an unmatched code such as 0 falls to the general error message.
	 */
	private String convertToNotification(int errorCode) {
		
		String notification;
		
		switch(errorCode) {
			
		    case LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE:
		    
		       notification = this.getString(R.string.login_activity_invalid_credentials_error_notification);
		       
		       break;
		       
		    case LoginAsyncTask.NETWORK_ERROR_CODE:
		    	
		       notification = this.getString(R.string.login_activity_network_error_notification);
		       
		       break;
		       
		    case LoginAsyncTask.SECURE_CONNECTION_ERROR_CODE:
		    	
		       notification = this.getString(R.string.login_activity_secure_connection_error_notification);
		       
		       break;
		       
		       
		    case LoginAsyncTask.SERVER_ERROR_CODE:
		    	
		       notification = this.getString(R.string.login_activity_server_error_notification);
		       
		       break;
		       
		    default:
		    	
		       notification = this.getString(R.string.login_activity_general_error_notification);

		}
		
		return notification;
		
	}
	
}
