/*
 * Handles the connection-error message: it puts a fixed no-connection text in both the slider and
 * error text views, swaps the progress spinner for the refresh button, and shows the error view
 * for the list view id and section carried in the message bundle.
 */
package com.cyvotia.app400500.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.activity.BaseActivity;
import com.cyvotia.app400500.message.IMessageHandler;

public class FeedConnectionErrorMessageHandler implements IMessageHandler {

	@Override
	public void handleMessage(final BaseActivity activity, final Message message) {

		final TextView txt = (TextView) activity.findViewById(R.id.slider_text);
		final TextView error = (TextView) activity.findViewById(R.id.error_text);
		final int viewId = message.getData().getInt("view");
		final String section = message.getData().getString("section");
		// Fixed text; the result code in the bundle is not read here.
		final String resultDescription = "No Internet Connection";

		error.setText(resultDescription);
		txt.setText(resultDescription);
		
		final View imgRefresh = activity.findViewById(R.id.slider_refresh);
		activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
		imgRefresh.setVisibility(View.VISIBLE);
		
		SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
	}

}
