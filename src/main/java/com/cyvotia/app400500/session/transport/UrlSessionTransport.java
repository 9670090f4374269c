/*
 * Sends one HTTP GET per session to a host taken from the app config, picking a download or an
 * open endpoint by session type. init reads the config once and builds both URLs from the device
 * ID, app ID, build ID and an MD5 key, and send then uses those URLs, so init must run first. A
 * reply other than 200 makes send return false. A disabled transport returns true without sending
 * a request.
 */
package com.cyvotia.app400500.session.transport;

import android.content.Context;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.config.AppConfig;
import com.cyvotia.app400500.session.ISessionTransport;
import com.cyvotia.app400500.session.Session;
import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.util.HashUtils;
import com.cyvotia.app400500.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * a session transport that uses the URL web service for session data
 * 
 *
 */
public class UrlSessionTransport implements ISessionTransport {

	private String openUrl;
	private String downloadUrl;
	
	/**
	 * Cleared by init when sessions are disabled in the system config or no host is set; it starts
	 * true.
	 */
	private boolean sendOk = true;
	
	public void init(Context ctx) {
		
		SystemManager sysMan = SystemManager.getInstance();
		
		AppConfig config = sysMan.getConfigSystem().getAppConfig();
		
		if(!sysMan.getConfigSystem().getSysConfig().getBooleanProperty("session.enabled", true) || StringUtils.isNull(config.getCyvotiaHost())) {
			sendOk = false;
			return;
		}
		
		String secret = "MD5_SECRET_PLACEHOLDER";
		String udid = config.getDeviceID();
		int appID = config.getAppID();
		String buildID = config.getBuildID();

		// The key is the upper-case MD5 hex of the fixed secret, the device ID and the app ID
		// joined as text, so app ID 7 with device ID abc hashes the secret followed by abc7.
		String toEncode = secret + udid + appID;

		String encoded = HashUtils.getMd5Hash(toEncode).toUpperCase();
		
		
		String downloadPath = sysMan.getConfigSystem().getSysConfig().getStringProperty("download.url.root", "/analytics/log_application_new_user");
		String openPath = sysMan.getConfigSystem().getSysConfig().getStringProperty("session.url.root", "/analytics/log_application_session");
		
		downloadUrl = 	config.getCyvotiaHost() + downloadPath +
						 "?udid=" + udid +
						 "&app=" + appID + 
						 "&build=" + buildID + 
						 "&k=" + encoded;
		
		openUrl = 		config.getCyvotiaHost() + openPath +
						 "?udid=" + udid +
						 "&app=" + appID + 
						 "&build=" + buildID + 
						 "&k=" + encoded;
	}

	public boolean send(Context ctx, Session session) throws Exception {
		
		if(sendOk) {
			
			DefaultHttpClient httpclient = null;
			
			try {
				httpclient = new DefaultHttpClient();
				
				String url = openUrl;
				
				// Only DOWNLOAD changes the target; every other type, OPEN included, keeps the
				// open URL.
				switch(session.getSessionType()) {
				
					case DOWNLOAD : 
						url = downloadUrl;
						break;
				}
								
				
				LogSystem.getLogger().info("Calling session api [" + url + "]");
				
				HttpGet httpget = new HttpGet(url);

				HttpResponse response;
		
				response = httpclient.execute(httpget);
				
				Integer status = response.getStatusLine().getStatusCode();
				
				if(status.intValue() != 200) {
					LogSystem.getLogger().warn("Session api responded with [" + status + "].  Session will be queued");
					return false;
				}
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
		}
		
		
		return true;
	}
}
