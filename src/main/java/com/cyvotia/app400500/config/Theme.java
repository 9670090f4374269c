/*
 * Holds the header and text colors and a header flag, with defaults of white backgrounds and black
 * text, and applies them to an activity's title area. Other code sets the values through the
 * setters and then calls apply. apply picks one of three layouts. In landscape it hides both title
 * views and makes the window fullscreen. Otherwise hasHeader chooses between the header image and
 * a text title drawn with appName on headerBGColor.
 */
package com.cyvotia.app400500.config;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app400500.R;

public class Theme {
    /**
     * Colors are packed ARGB ints; the leading FF byte makes each default fully opaque.
     */
    private int headerBGColor = 0xFFFFFFFF;
    private int sectionHeaderBGColor = 0xFFFFFFFF;
    private int headerTitleColor = 0xFF000000;
    private int descriptionColor = 0xFF000000;
    private int descriptionTitleColor = 0xFF000000;
    /**
     * A text form of the description title color, stored apart from descriptionTitleColor; the
     * setters never sync the two, so a caller that changes one must change the other itself.
     */
    private String descriptionTitleColorHTMLRGB = "#000000";
    private String headerImageUrl;

    /**
     * Consulted by apply only outside landscape; false selects the text title instead of the
     * header image.
     */
    private boolean hasHeader = false;

    public final int getHeaderBGColor() {
        return headerBGColor;
    }

    public final void setHeaderBGColor(int headerBGColor) {
        this.headerBGColor = headerBGColor;
    }

    public final int getSectionHeaderBGColor() {
        return sectionHeaderBGColor;
    }

    public final void setSectionHeaderBGColor(int sectionHeaderBGColor) {
        this.sectionHeaderBGColor = sectionHeaderBGColor;
    }

    public final int getHeaderTitleColor() {
        return headerTitleColor;
    }

    public final void setHeaderTitleColor(int headerTitleColor) {
        this.headerTitleColor = headerTitleColor;
    }

    public final int getDescriptionColor() {
        return descriptionColor;
    }

    public final void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public final int getDescriptionTitleColor() {
        return descriptionTitleColor;
    }

    public final void setDescriptionTitleColor(int descriptionTitleColor) {
        this.descriptionTitleColor = descriptionTitleColor;
    }

    public final String getDescriptionTitleColorHTMLRGB() {
        return descriptionTitleColorHTMLRGB;
    }

    public final void setDescriptionTitleColorHTMLRGB(
            String descriptionTitleColorHTMLRGB) {
        this.descriptionTitleColorHTMLRGB = descriptionTitleColorHTMLRGB;
    }

    public final boolean isHasHeader() {
        return hasHeader;
    }

    public final void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public final String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public final void setHeaderImageUrl(String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;
    }

    /**
     * The activity's current layout must contain titletext and titleimage views; otherwise
     * findViewById returns null and the first setVisibility call throws. The orientation test runs
     * first, so in landscape hasHeader has no effect.
     */
    public final void apply(Activity activity, String appName) {
        TextView titletext = ((TextView) activity.findViewById(R.id.titletext));
        ImageView titleimage = (ImageView) activity.findViewById(R.id.titleimage);

        // in landscape mode the header is hidden and the window goes fullscreen
        if (activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            titleimage.setVisibility(View.GONE);
            titletext.setVisibility(View.GONE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (hasHeader) {
            titletext.setVisibility(View.GONE);
            titleimage.setImageResource(R.drawable.header);
            titleimage.setVisibility(View.VISIBLE);
        } else {
            //If remove the header view at some point,
            //need to remove from xml and do null checks here
            titleimage.setVisibility(View.GONE);
            titletext.setVisibility(View.VISIBLE);
            // appName is shown only in this branch, and only here does headerBGColor reach a view,
            // as the title text's background.
            titletext.setText(appName);
            titletext.setBackgroundColor(headerBGColor);
        }
    }

}
