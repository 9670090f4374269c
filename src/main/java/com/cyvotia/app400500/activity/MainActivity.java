/*
 * Main screen. It sets up the system manager, ORM system and theme, a sliding drawer of sections
 * whose refresh icon is hit-tested by touch position, an optional ad bar, and click listeners for
 * the album grid, feed list and error button. It then opens the last history entry or the home
 * section. Refresh reloads the current or home url into the album grid or the feed list, depending
 * on the section type. STATUS_MSG messages write to the drawer text, and other messages go to the
 * message system. Lifecycle calls are forwarded with exceptions reported, and back steps through
 * history before leaving.
 */
package com.cyvotia.app400500.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.ads.IAdUpdateCallback;
import com.cyvotia.app400500.album.listener.AlbumThumbnailOnClickListener;
import com.cyvotia.app400500.config.AppConfig;
import com.cyvotia.app400500.config.Section;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.error.ErrorPageButtonClickListener;
import com.cyvotia.app400500.feed.FeedManager;
import com.cyvotia.app400500.feed.callback.FeedLoadCallBack;
import com.cyvotia.app400500.feed.listener.FeedEntryOnClickListener;
import com.cyvotia.app400500.message.Messages;
import com.cyvotia.app400500.section.SectionOnClickListener;
import com.cyvotia.app400500.section.Sections;
import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.ui.CustomImageView;
import com.cyvotia.app400500.util.ConnectionUtils;
import com.cyvotia.app400500.util.DialogUtils;
import com.cyvotia.app400500.util.DisplayUtils;
import com.cyvotia.app400500.util.StringUtils;

public class MainActivity extends BaseActivity {

    /**
     * Stays null when ads are disabled. SectionOnClickListener and doRefresh receive it, and
     * onDestroy detaches it and clears it.
     */
    private View adView;
    private TextView statusBar;
    /**
     * Replaced by DisplayUtils.getDIP(50) in onCreate before any ad callback can add it to the
     * content margin.
     */
    private int adMargin = 50;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.main);

            // Both systems are initialized before any of the getters used further down.
            SystemManager.getInstance().onCreate(this);
            SystemManager.getInstance().getORMSystem().onCreate(this);
            adMargin = DisplayUtils.getDIP(50);
            AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();

            appConfig.getTheme().apply(this, appConfig.getAppName());

            final LinearLayout marker = (LinearLayout) findViewById(R.id.ad_marker);
            View sliderText = findViewById(R.id.slider_text);
            final CustomImageView sliderRefresh = (CustomImageView) findViewById(R.id.slider_refresh);
            SlidingDrawer slider = (SlidingDrawer) findViewById(R.id.slider);
            // The layout, drawer-open and drawer-close listeners refresh this one rect, so the
            // touch test always uses the icon's latest position.
            final Rect imageRect = new Rect();

            sliderRefresh.setOnLayoutListener(new CustomImageView.OnLayoutListener() {
                @Override public void onLayout(Rect bounds) {
                    getRefreshRect(sliderRefresh, imageRect);
                }
            });

            slider.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {
                    // Only an ACTION_DOWN inside the rect starts a refresh and consumes the event.
                    // Every other touch returns false, so the drawer still handles its own taps
                    // and drags.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (LogSystem.getLogger().isDebugEnabled()) {
                            LogSystem.getLogger().debug("Slider touch at [" + (int) event.getRawX() + "," + (int) event.getRawY() + "]");
                        }

                        if (imageRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            if (LogSystem.getLogger().isDebugEnabled()) {
                                LogSystem.getLogger().debug("Refresh touched");
                            }

                            doRefresh();

                            return true;
                        }
                    }

                    return false;
                }
            });

            slider.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
                @Override public void onDrawerOpened() {
                    getRefreshRect(sliderRefresh, imageRect);
                }
            });
            slider.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
                @Override public void onDrawerClosed() {
                    getRefreshRect(sliderRefresh, imageRect);
                }
            });

            // The drawer's text view doubles as the status bar that handleThreadMessage writes to.
            statusBar = (TextView) sliderText;

            if (SystemManager.getInstance().getAdSystem().isEnabled()) {
                LogSystem.getLogger().info("Creating ad view...");

                // The view is created against the marker but is added to it only after an ad
                // update succeeds.
                adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);

                IAdUpdateCallback callback = new IAdUpdateCallback() {
                    @Override public void onAdUpdateSucceeded() {
                        marker.addView(adView);
                        marker.setVisibility(View.VISIBLE);

                        ViewGroup mainContentFlipper = (ViewGroup) findViewById(R.id.main_content_flipper);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainContentFlipper.getLayoutParams();

                        // Pushes the content up so the ad does not cover it; with a bottom margin
                        // of 0 and adMargin 75, the margin becomes 75.
                        params.bottomMargin += adMargin;
                        mainContentFlipper.setLayoutParams(params);
                    }

                    @Override public void onAdUpdateFailed(int code, String msg) {
                        // On failure the marker is hidden and the content margin is left as it
                        // was.
                        marker.setVisibility(View.GONE);
                        LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + code +
                                                       "], Msg [" +
                                                       msg + "]");
                    }
                };

                SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
            } else {
                if (LogSystem.getLogger().isDebugEnabled()) {
                    LogSystem.getLogger().debug("Ads disabled.  See previous log messages for reason.");
                }
            }

            GridView gridView = (GridView) findViewById(R.id.albumview);
            gridView.setOnItemClickListener(new AlbumThumbnailOnClickListener(this));

            ListView entryList = (ListView) findViewById(R.id.feedview);
            entryList.setOnItemClickListener(new FeedEntryOnClickListener(this));

            findViewById(R.id.error_button).setOnClickListener(new ErrorPageButtonClickListener(this));

            // adView is null here when ads are disabled.
            SectionOnClickListener listener = new SectionOnClickListener(this, adView);
            Sections.initSections(this, listener);

            // Swaps the refresh icon for the progress bar before the first navigation starts.
            showSliderProgress();

            // Reopens the last history entry if there is one. Otherwise the home section's type is
            // mapped to a view id and opened.
            if (SystemManager.getInstance().getHistorySystem().getLast() != null) {
                SystemManager.getInstance().getHistorySystem().go(
                    this, SystemManager.getInstance().getHistorySystem().getLast());
            } else {
                //no state.  go home.
                Section homeSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();

                int viewId = SystemManager.getInstance().getViewSystem().getViewForType(homeSection.getSectionType());

                SystemManager.getInstance().getHistorySystem().go(
                    this, homeSection.getUrl(), homeSection.getSectionName(), viewId);
            }
        } catch (Exception e) {
            // A failure at any step is reported, and the activity keeps whatever was built before
            // it.
            ErrorHandler.handleException(e);
        }
    }

    @Override
    protected void handleThreadMessage(Message msg) {
        if (msg.what == Messages.STATUS_MSG) {
            String text = msg.getData().getString("text");

            // Empty text leaves the previous status showing.
            if (!StringUtils.isEmpty(text)) {
                statusBar.setText(text);
            }
        } else {
            SystemManager.getInstance().getMessageSystem().handleMessage(this, msg);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Teardown goes ORM first, then the system manager, the reverse of the order in
            // onCreate.
            SystemManager.getInstance().getORMSystem().onDestroy(this);
            SystemManager.getInstance().onDestroy(this);

            if (adView != null) {
                // The ad must leave its parent before it is destroyed.
                ViewGroup adParent = (ViewGroup) adView.getParent();

                if (adParent != null) {
                    adParent.removeView(adView);
                }

                // The ad WebView is destroyed after it is removed from its parent, also when no ad
                // arrived to attach it.
                if (adView instanceof WebView) {
                    ((WebView) adView).destroy();
                }

                // Dropping the reference lets a later pass skip the ad teardown.
                adView = null;
            }
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        // The exception is caught above, so super.onDestroy always runs, as Android requires.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // The system manager is paused before the ORM system. Errors are caught so
            // super.onPause is still reached.
            SystemManager.getInstance().onPause(this);

            SystemManager.getInstance().getORMSystem().onPause(this);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            // Same order and error handling as onPause, with super.onResume called last.
            SystemManager.getInstance().onResume(this);

            SystemManager.getInstance().getORMSystem().onResume(this);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }


        super.onResume();
    }

    @Override
    protected void onStart() {
        try {
            // Same pattern as onResume, ending in super.onStart.
            SystemManager.getInstance().onStart(this);

            SystemManager.getInstance().getORMSystem().onStart(this);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            // Same pattern as onPause, ending in super.onStop.
            SystemManager.getInstance().onStop(this);

            SystemManager.getInstance().getORMSystem().onStop(this);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        SlidingDrawer slider = ((SlidingDrawer) findViewById(R.id.slider));

        // Closing an open drawer does not consume back; the history step below still runs.
        if (slider != null && slider.isOpened()) {
            slider.animateClose();
        }

        // The activity is left only when the history system reports that it could not go back.
        if (!SystemManager.getInstance().getHistorySystem().goToPrevious(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // We use a menu resource to define the items
        getMenuInflater().inflate(R.menu.context_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public void overridePendingTransition(int animEnter, int animExit) {
        // Whatever animation ids are passed, any explicit transition request on this activity runs
        // with none.
        super.overridePendingTransition(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // Sections opens the drawer and refresh works like the drawer's refresh icon. Any other
        // item returns false so the framework can handle it.
        switch (item.getItemId()) {
        case R.id.mnu_sections:
            SlidingDrawer slider = ((SlidingDrawer) findViewById(R.id.slider));
            if (slider != null) {
                slider.animateOpen();
            }
            break;
        case R.id.mnu_refresh:
            doRefresh();
            break;
        default:
            handled = false;
            break;
        }

        return handled;
    }
    private void doRefresh() {
        // When offline, only a dialog is shown, with no progress bar and no reload.
        if (ConnectionUtils.isNetworkAvailable(this)) {
            showSliderProgress();

            String url;
            String section;

            // Reloads the entry currently shown, or the home section when the history is empty.
            if (SystemManager.getInstance().getHistorySystem().getLast() != null) {
                url = SystemManager.getInstance().getHistorySystem().getLast().url;
                section = SystemManager.getInstance().getHistorySystem().getLast().section;
            } else {
                Section homeSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();

                url = homeSection.getUrl();
                section = homeSection.getSectionName();
            }

            FeedLoadCallBack feedLoadCallBack;

            // Album sections load into the grid, everything else into the feed list
            Section newSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().get(url);
            // The url must be a key in the configured sections. The type must equal "album"
            // exactly, since the comparison is case-sensitive.
            if ((newSection.getSectionType()).equals("album")) {
                // Only the target view and the loaded message code differ.
                feedLoadCallBack = new FeedLoadCallBack(this, url, section, R.id.albumview, R.id.slider, Messages.ALBUM_LOADED, Messages.RELOAD_ERROR, false);
            } else {
                feedLoadCallBack = new FeedLoadCallBack(this, url, section, R.id.feedview, R.id.slider, Messages.FEED_LOADED, Messages.RELOAD_ERROR, false);
            }

            // The load runs asynchronously and its callback carries the target view. The ad is
            // then refreshed with no callback, so the marker and margin are left as they are.
            FeedManager.getInstance().updateFeedAsync(this, url, feedLoadCallBack);

            if (adView != null) {
                SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
            }
        } else {
            DialogUtils.errorDialog(this, "No Internet Connection");
        }
    }

    /**
     * Hides the refresh icon and shows the progress bar; nothing in this method switches them
     * back.
     */
    private final void showSliderProgress() {
        View imgRefresh = findViewById(R.id.slider_refresh);
        View progressBar = findViewById(R.id.slider_progress);
        progressBar.setVisibility(View.VISIBLE);
        imgRefresh.setVisibility(View.GONE);
    }

    /**
     * Fills imageRect with the icon's global visible bounds and grows it by 4 pixels on each side,
     * so (100,10,140,50) becomes (96,6,144,54) for a more forgiving hit test.
     */
    private final void getRefreshRect(CustomImageView imageView, Rect imageRect) {
        imageView.getGlobalVisibleRect(imageRect);
        imageRect.inset(-1 * 4, -1 * 4);
    }

}
