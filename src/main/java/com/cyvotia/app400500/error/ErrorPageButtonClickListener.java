package com.cyvotia.app400500.error;

import android.view.View;
import android.widget.TextView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.activity.BaseActivity;

public class ErrorPageButtonClickListener implements View.OnClickListener {

	private BaseActivity context;

	public ErrorPageButtonClickListener(BaseActivity context) {
		this.context = context;

	}

	/**
	 * The error view's tag, if set, must be an Object[] with an Integer target view id first and,
	 * optionally, a String description second. Any other shape throws a ClassCastException here.
	 */
	public void onClick(View v) {
		//try to go back
		//if not available
		//go to the target view
		if (!SystemManager.getInstance().getHistorySystem().sneakPrevious(context)) {
			//by default, go to feed
			//if data exists
			int destView = R.id.feedview;
			View errorView;
			if (((errorView = SystemManager.getInstance().getViewSystem().getView(R.id.errorview)) != null)
					&& (errorView.getTag() != null)) {
				Object[] vals = (Object[]) errorView.getTag();
				destView = (Integer) (vals[0]);
				if (vals.length > 1) //there is a description of the destination associated 
				//with it
				{
					//show it
					String description = (String) (vals[1]);
					// Assumes the activity layout contains slider_text; a null result here would
					// throw.
					TextView txt = (TextView) context
							.findViewById(R.id.slider_text);
					txt.setText(description);
				}

			}

			//switch to the new view
			SystemManager.getInstance().getViewSystem().showView(destView);
		}
	}
}
