/*
 * Builds MapViewActivity from latitude, longitude and caption extras, checks the single pin on the
 * map's first overlay, then sets the Geocoder answer and checks the find-address menu item.
 * GeocoderAnswer is registered through @Config for every test in the class. Its static addresses
 * list is shared state that the test fills before the menu click, and getFromLocation returns that
 * list whatever coordinates it is given.
 */
package com.cyvotia.app400500.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.activity.MapViewActivity;
import com.google.android.maps.MapView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapViewActivityTest.GeocoderAnswer.class)
public class MapViewActivityTest {

    /** The Geocoder that the activity makes answers with these addresses. */
    @Implements(Geocoder.class)
    public static class GeocoderAnswer {
        /**
         * Static so the test can set it before the activity queries the Geocoder. Until it is set,
         * getFromLocation returns null as it stands.
         */
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    @Test
    public void showsThePinAndFindsTheAddress() throws Exception {
        // The coordinates go in as strings, not doubles.
        Intent intent = new Intent().putExtra("lat", "51.5").putExtra("long", "-0.25").putExtra("caption", "Bridge");
        MapViewActivity activity = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();

        MapView map = (MapView) activity.findViewById(R.id.feed_map_view);
        MapOverlay overlay = (MapOverlay) map.getOverlays().get(0);
        assertEquals(1, overlay.size());
        // The item's toString shows the coordinates scaled by 1,000,000: "51.5" becomes 51500000
        // and "-0.25" becomes -250000. The caption appears twice.
        assertEquals("Bridge (Bridge) at 51500000,-250000", overlay.createItem(0).toString());

        Address address = new Address(Locale.UK);
        address.setAddressLine(0, "1 High Street");
        address.setLocality("London");
        GeocoderAnswer.addresses = Collections.singletonList(address);
        shadowOf(activity).clickMenuItem(R.id.mnu_find_address);

        Intent geo = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The query joins the address line and the locality with one space: "1 High Street" + " "
        // + "London".
        assertEquals("geo:0,0?q=1 High Street London", geo.getDataString());
    }
}
