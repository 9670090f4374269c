// Stand-in for the Socialize SDK (com.socialize), which no registry here serves.
// A plain stand-in: the "action bar" is a plain strip naming the entity; it offers no sharing,
// likes or comments.
package com.socialize;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

/**
 * Puts an activity's layout together with a bar for an entity.
 */
public class ActionBarUtils {

    /**
     * Inflates the layout and returns it in a vertical LinearLayout under a plain bar that shows
     * the entity's display name. The listener is not called: the bar has no actions.
     */
    public static View showActionBar(Activity parent, int layoutId, Entity entity, ActionBarOptions options,
                                     Object listener) {
        // The options argument is ignored here; the SDK reads it.
        LinearLayout root = new LinearLayout(parent);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView bar = new TextView(parent);
        bar.setSingleLine(true);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(8, 4, 8, 4);
        bar.setBackgroundColor(Color.DKGRAY);
        bar.setTextColor(Color.WHITE);
        bar.setText(entity != null && entity.getDisplayName() != null ? entity.getDisplayName() : "");
        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View content = LayoutInflater.from(parent).inflate(layoutId, root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 1f));
        return root;
    }
}
