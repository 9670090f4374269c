/*
 * Binds a section ListView to a new SectionAdapter and click listener, keeping the latest adapter
 * in a static field for find.
 */
package com.cyvotia.app400500.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.config.Section;

public final class Sections {

	private static SectionAdapter adapter ;
	
	public static final void initSections(Activity source, SectionOnClickListener listener) {
		ListView sectionList = (ListView) source.findViewById(R.id.section_list);
		initSections(source, sectionList, listener);
	}
	
	public static final void initSections(Activity source, ListView sectionList, SectionOnClickListener listener) {
		adapter = new SectionAdapter(source);
        sectionList.setAdapter(adapter);
		sectionList.setOnItemClickListener(listener);
	}
	
	/**
	 * initSections must run before this; source is ignored, and the lookup goes through whichever
	 * adapter was created last.
	 */
	public static final Section find(Activity source, int position) {
		return (Section) adapter.getItem(position);
	}
	
	
}
