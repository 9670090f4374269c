/*
 * Starts EmptyActivity under Robolectric and checks that the first text view in its layout shows
 * the tests_only string resource.
 */
package com.cyvotia.app400500.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotia.app400500.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmptyActivityTest {

    @Test
    public void showsItsLayout() {
        EmptyActivity activity = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The content frame's first child is the inflated layout root, and that root's first child
        // must be the TextView, or this cast fails.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.tests_only), text.getText().toString());
    }
}
