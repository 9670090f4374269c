/*
 * Captures the default display's metrics and the context's resources once at creation; both
 * getters return null before creation, and the metrics are never refreshed afterwards.
 */
package com.cyvotia.app400500.systems;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceSystem extends BaseSystem {
    private Resources mResources;
    private DisplayMetrics dm;

    @Override
    protected boolean doOnCreate(final Context context) throws Exception {
        this.dm = new DisplayMetrics();
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(this.dm);
        this.mResources = context.getResources();
        return true;
    }

    public final DisplayMetrics getDisplayMetrics() {
        return this.dm;
    }

    public final Resources getResources() {
        return this.mResources;
    }
}
