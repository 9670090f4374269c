/*
 * Handles the generic feed-error message: it shows the description of the bundle's result code in
 * the error text view, puts a fixed text in the slider, swaps the progress spinner for the refresh
 * button, and shows the error view for the bundle's view id and section.
 */
package com.cyvotia.app400500.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.activity.BaseActivity;
import com.cyvotia.app400500.cache.Result;
import com.cyvotia.app400500.message.IMessageHandler;

public class FeedErrorMessageHandler implements IMessageHandler {

	@Override
	public void handleMessage(final BaseActivity activity, final Message message) {
		
		final TextView txt = (TextView) activity.findViewById(R.id.slider_text);
		final TextView error = (TextView) activity.findViewById(R.id.error_text);
		final int errorId = message.getData().getInt("result");
		final int viewId = message.getData().getInt("view");
		final String section = message.getData().getString("section");
		// The description comes from the result code that FeedLoadCallBack put under "result".
		final String resultDescription = Result.getResultDescription(activity, errorId);
		
		error.setText(resultDescription);
		
		txt.setText("Aw Snap!");
		
		final View imgRefresh = activity.findViewById(R.id.slider_refresh);
		activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
		imgRefresh.setVisibility(View.VISIBLE);
		
		SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
	}

}
