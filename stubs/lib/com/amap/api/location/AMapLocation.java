/*
 * Stands in for the AMap location SDK (com.amap.api:location), whose position comes from the
 * device and AMap's online location service, which cannot be had here. Own code with only the
 * calls the app makes: the fix comes from Android's LocationManager and the address from its
 * Geocoder (see AMapLocationClient).
 */
package com.amap.api.location;

import android.location.Location;

/**
 * A device fix plus its address ("" when the Geocoder gave none).
 */
public class AMapLocation extends Location {

    private final String address;

    public AMapLocation(Location location, String address) {
        super(location);
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /**
     * 0 for a fix, as in AMap's SDK, where a failed positioning comes with a nonzero code. The
     * stand-in only reports device fixes, so its code is always 0.
     */
    public int getErrorCode() {
        return 0;
    }
}
