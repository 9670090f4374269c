package com.cyvotia.app400500.systems;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the device's last known location. It does not ask for location updates itself.
 */
public class LocationSystem extends BaseSystem {

    private LocationManager locationManager;

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        // The manager is taken from the application context, so it does not hold on to a passed-in
        // activity.
        this.locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        return true;
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        this.locationManager = null;
    }

    /**
     * The newest last known location of the enabled providers, or null when there is none or the
     * app may not read it.
     */
    public Location getLocation() {
        // The field is read once, so doOnDestroy clearing it during this call cannot cause a null
        // dereference.
        LocationManager manager = this.locationManager;
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The newest fix wins. On equal times, the provider listed first is kept.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Whatever was found before the refused call is still returned.
            LogSystem.getLogger().warn("No permission to read the location", e);
        }
        return best;
    }
}
