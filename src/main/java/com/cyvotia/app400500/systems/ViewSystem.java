/*
 * Switches the main content ViewFlipper between its child views by view id, using fade animations.
 * Creation succeeds only when the context is an Activity whose layout holds the flipper. showView
 * and getView repeat that lookup if the flipper was missing. Section type names map to view ids;
 * two of them map to negative constants rather than resource ids.
 */
package com.cyvotia.app400500.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app400500.R;

import java.util.Map;
import java.util.TreeMap;

public class ViewSystem extends BaseSystem {
    
    public static final int PHONEGAP = -100;
    
    public static final int MESSAGE_POSTAGE = -101;
    
    public static final int FEED =  R.id.feedview;
    
    public static final int FEED_ERROR = R.id.errorview;
    
    public static final int LOADING = R.id.loaderview;
    
    public static final int ALBUM = R.id.albumview;
    
    private ViewFlipper flipper;
    
    private Activity context;
    
    private static final Map<String,Integer> sectionMap = 
        new TreeMap<String,Integer>();
    
    static {
        sectionMap.put( "album", ALBUM );
        sectionMap.put( "rss", FEED );
        sectionMap.put( "message", MESSAGE_POSTAGE );
        sectionMap.put( "html", PHONEGAP );
    }

    @Override
    protected boolean doOnCreate( Context context ) throws Exception {
        
        boolean found = false;
        
        if( context instanceof Activity ) {
            this.context = (Activity)context;
            this.flipper = (ViewFlipper)this.context.findViewById( R.id.main_content_flipper );
            if( flipper != null ) {
                found = true;
                flipper.setInAnimation( context, android.R.anim.fade_in );
                flipper.setOutAnimation( context, android.R.anim.fade_out );
            }
        }
        
        return found;
    }
    
    public final View showView( int viewId ) {
        // The cast makes data itself null rather than an array holding one null, so showView
        // leaves the view's tag unchanged.
        return showView( viewId, (Object[])null );
    }
    
    public final View showView( int viewId, Object... data ) {
        this.assertFlipper();
        // getView searches the flipper's whole tree, while indexOfChild gives the position among
        // its direct children only; data, when given, is stored whole as the tag.
        View view = this.getView( viewId );
        if( data != null )
            view.setTag( data );
        int index = flipper.indexOfChild(view);
        LogSystem.getLogger()
            .info( "Showing view " + viewId + " at index " + index );
        flipper.setDisplayedChild(index);
        return view;
    }
    
    public final View getView( int viewId ) {
        this.assertFlipper();
        return flipper.findViewById(viewId);
    }
    
    /**
     * Unknown or null types fall back to FEED, so "album" gives ALBUM but "video" gives FEED.
     */
    public final int getViewForType( String type ) {
        return ( type != null && sectionMap.containsKey(type) ) ?
            sectionMap.get(type).intValue() : ViewSystem.FEED;
    }

    public final ViewFlipper getFlipper() {
        return flipper;
    }
    
    /**
     * Retries the lookup only when an Activity was stored at creation; otherwise flipper stays
     * null.
     */
    private final void assertFlipper() {
        if( flipper == null && context != null )
            this.flipper = (ViewFlipper)this.context.findViewById( R.id.main_content_flipper );
    }

}
