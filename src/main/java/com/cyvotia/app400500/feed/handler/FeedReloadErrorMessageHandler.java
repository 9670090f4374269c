/*
 * Handles the onError message from FeedLoadCallBack: it swaps the progress spinner for the refresh
 * button and shows an error dialog with the bundle's "text", which is the description of the error
 * code.
 */
package com.cyvotia.app400500.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.activity.BaseActivity;
import com.cyvotia.app400500.message.IMessageHandler;
import com.cyvotia.app400500.util.DialogUtils;

public class FeedReloadErrorMessageHandler implements IMessageHandler {

	@Override
	public void handleMessage(final BaseActivity activity, final Message message) {
		
		final View imgRefresh = activity.findViewById(R.id.slider_refresh);
		activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
		imgRefresh.setVisibility(View.VISIBLE);
		
		final String msg = message.getData().getString("text");
		DialogUtils.errorDialog(activity, msg);
	}

}
