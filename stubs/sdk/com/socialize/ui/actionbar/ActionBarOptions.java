// Stand-in for the Socialize SDK (com.socialize), which no registry here serves.
// A plain stand-in: options for ActionBarUtils.showActionBar.
package com.socialize.ui.actionbar;

/**
 * How showActionBar lays out the content.
 */
public class ActionBarOptions {

    /**
     * Whether the content is put in a ScrollView; the stand-in's bar never does.
     */
    public void setAddScrollView(boolean addScrollView) {
    }
}
