/*
 * Handles taps in the section list. It closes the sliding drawer if the screen has one, refreshes
 * the ad when an ad view was supplied, and looks up the section by the tapped position. It then
 * passes the section to goToSection, which subclasses override to change what a tap does.
 */
package com.cyvotia.app400500.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.activity.BaseActivity;
import com.cyvotia.app400500.config.Section;

import java.util.ArrayList;
import java.util.List;

public class SectionOnClickListener implements AdapterView.OnItemClickListener{

	protected Activity source;
	private List<Section> sections;
	private View adView;

    public SectionOnClickListener(Activity source, View ad) {
    	this.source = source;
        // The position passed to onItemClick is used as an index into this copy, so it must list
        // the sections in the same order as SectionAdapter's copy.
        sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
        adView = ad;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    	SlidingDrawer drawer = (SlidingDrawer) source.findViewById(R.id.slider);
        if (drawer != null)
            drawer.close();

        if(adView != null){
	        SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
        }

        Section section = sections.get(position);

        goToSection(section, position);
    }

	protected void goToSection(Section section, int position) {
		int type = SystemManager.getInstance().getViewSystem().getViewForType(section.getSectionType());
        // The default navigation casts source to BaseActivity, so activities using this base
        // behaviour must be BaseActivity subclasses.
        SystemManager.getInstance().getHistorySystem().go((BaseActivity) source, section.getUrl(), section.getSectionName(), type);
	}
}
