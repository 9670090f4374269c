/*
 * Joins the parts of an Address into one space-separated string for map queries. The order is
 * feature name, then each address line, then locality, admin area and country. Any part that
 * StringUtils.isNull flags is left out.
 */
package com.cyvotia.app400500.util;

import android.location.Address;

public final class GeoUtils {
    /**
     * Build URL friendly address string for saddr/daddr
     *
     * @return address
     */
    public static final String getAddressForMaps(Address addr) {
        StringBuilder saddr = new StringBuilder();

        // feature name might contain address for google maps
        if (!StringUtils.isNull(addr.getFeatureName())) {
            saddr.append(addr.getFeatureName());
            saddr.append(" ");
        }

        for (int i = 0; i <= addr.getMaxAddressLineIndex(); i++) {
            if (!StringUtils.isNull(addr.getAddressLine(i))) {
                saddr.append(addr.getAddressLine(i));
                saddr.append(" ");
            }
        }
        if (!StringUtils.isNull(addr.getLocality())) {
            saddr.append(addr.getLocality());
            saddr.append(" ");
        }
        if (!StringUtils.isNull(addr.getAdminArea())) {
            saddr.append(addr.getAdminArea());
            saddr.append(" ");
        }
        if (!StringUtils.isNull(addr.getCountryName())) {
            saddr.append(addr.getCountryName());
            saddr.append(" ");
        }

        // Each part adds a trailing space, which the trim removes: "Cafe", "1 Main St" gives "Cafe
        // 1 Main St".
        return saddr.toString().trim();
    }

}
