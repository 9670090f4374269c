/*
 * Full-screen map centred on one point read from the lat and long string extras, with a single
 * marker titled by the caption extra. The parsed coordinates stay in fields so the find-address
 * menu item can reverse-geocode them. It then starts a view intent for a geo: query built from the
 * first address found. An activity result with request code GOOGLE_MAP_VIEW finishes this
 * activity.
 */
package com.cyvotia.app400500.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.map.MapOverlay;
import com.cyvotia.app400500.util.GeoUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {

    /**
     * The request code that makes onActivityResult finish this activity.
     */
    public static final int GOOGLE_MAP_VIEW = 9000;
    private double originalLat;
    private double originalLong;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This activity does not extend BaseActivity, so it removes the title here, before
        // setContentView as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.feed_map_view);
        MapView mapView = (MapView) findViewById(R.id.feed_map_view);
        mapView.setBuiltInZoomControls(true);

        String longs = getIntent().getExtras().getString("long");
        String lats = getIntent().getExtras().getString("lat");
        String caption = getIntent().getExtras().getString("caption");

        // Missing extras or non-numeric text throw here, before any map setup.
        originalLong = Double.parseDouble(longs);
        originalLat = Double.parseDouble(lats);

        // GeoPoint takes integer microdegrees, and intValue drops any fraction, so a latitude of
        // 12.5 becomes 12500000.
        Double long_point = originalLong * 1E6;
        Double lat_point = originalLat * 1E6;
        GeoPoint point = new GeoPoint(lat_point.intValue(), long_point.intValue());

        List<Overlay> mapOverlays = mapView.getOverlays();
        Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
        MapOverlay itemizedoverlay = new MapOverlay(drawable);

        OverlayItem overlayitem = new OverlayItem(point, caption, caption);

        mapView.getController().animateTo(point);
        // Both spans are in microdegrees, so the view aims for about 0.01 degree of latitude and
        // of longitude.
        mapView.getController().zoomToSpan(10000, 10000);

        itemizedoverlay.addOverlay(overlayitem);

        mapOverlays.add(itemizedoverlay);
    }

    @Override
    protected boolean isRouteDisplayed() {

        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // We use a menu resource to define the items
        getMenuInflater().inflate(R.menu.map_context_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = false;
        switch (item.getItemId()) {
            case R.id.mnu_find_address:
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());

                try {
                    // Asks for at most one address for the stored point. An empty result starts
                    // nothing, and an IOException is reported.
                    List<Address> addresses = geocoder.getFromLocation(originalLat, originalLong, 1);

                    if (addresses.size() > 0) {
                        Address addr = addresses.get(0);
                        Uri geoUri = Uri.parse("geo:0,0?q=" + GeoUtils.getAddressForMaps(addr));

                        Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
                        startActivity(mapCall);
                    }
                } catch (IOException e) {
                    ErrorHandler.handleException(e);
                }

                // The item counts as handled even when no address is found or the lookup fails.
                retval = true;
                break;
        }
        // Any other item returns false without calling the superclass.
        return retval;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_MAP_VIEW) {
            finish();
        }
    }
}
