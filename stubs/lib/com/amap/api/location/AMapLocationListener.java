/*
 * Stands in for the AMap location SDK (com.amap.api:location), whose position comes from the
 * device and AMap's online location service, which cannot be had here. Own code with only the
 * calls the app makes: the fix comes from Android's LocationManager and the address from its
 * Geocoder (see AMapLocationClient).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
