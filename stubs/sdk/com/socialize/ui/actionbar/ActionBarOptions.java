// Stand-in for the Socialize SDK (com.socialize), which no registry here serves.
// A plain stand-in: options for ActionBarUtils.showActionBar.
package com.socialize.ui.actionbar;

/**
 * How showActionBar lays out the content.
 */
public class ActionBarOptions {

    private boolean addScrollView = true;

    /**
     * Whether the content is put in a ScrollView above the bar.
     */
    public void setAddScrollView(boolean addScrollView) {
        this.addScrollView = addScrollView;
    }

    public boolean isAddScrollView() {
        return addScrollView;
    }
}
