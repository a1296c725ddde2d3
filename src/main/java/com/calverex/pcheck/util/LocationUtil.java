/*
 * Location helpers that pick the best cached device fix and turn an address into coordinates
 * through either AMap geocoding or the Android Geocoder. They also compute the great-circle
 * distance in meters between a LocationBean and an Address, and report whether the GPS provider is
 * on. Every method except the AMap lookup uses the GKApplication context; the AMap lookup takes a
 * Context argument.
 */
package com.calverex.pcheck.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.model.LocationBean;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtil {


    public static Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) GKApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are scanned, and the cached fix with the smallest accuracy radius
        // wins; for example, gps at 12 m beats network at 40 m. Returns null when no provider has
        // a cached fix.
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null) {
                bestLocation = l;
                continue;
            }
            if (l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;

    }


    public static double[] getLatLngByGaoDe(Context context, String address) {
        // Both coordinates start at Double.MAX_VALUE as a no-result marker. The listener
        // overwrites them with the first match's latitude and longitude when AMap reports success.
        double[] loc = new double[]{Double.MAX_VALUE, Double.MAX_VALUE};
        try {
            // 第一个参数表示地址，第二个参数表示查找范围
            GeocodeQuery geocodeQuery = new GeocodeQuery(address, "");
            GeocodeSearch geocoderSearch = new GeocodeSearch(context);
            geocoderSearch.getFromLocationNameAsyn(geocodeQuery);
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        loc[0] =  geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude();
                        loc[1] =  geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude();
                    }
                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
        return loc;
    }


    /**
     * 通过地址获取经纬度
     *
     * @param locationName
     */
    public static Address getFromLocationName(String locationName) {
        //Geocoder地理编码，用于（经纬度坐标和物理地址）相互转换
        //1.获取地址的经纬度
        Geocoder geocoder = new Geocoder(GKApplication.getInstance());
        try {
            //获取经纬度Address对象
            List<Address> list = geocoder.getFromLocationName(locationName, 1);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 根据经纬度, 返回距离,单位为米
     *
     * @param location
     */
    public static double getDistance(LocationBean location, Address address) {
        double lng1 = location.getLongitude();
        double lat1 = location.getLatitude();
        double lng2 = address.getLongitude();
        double lat2 = address.getLatitude();
        double radLat1 = lat1 * (Math.PI / 180.0);
        double radLat2 = lat2 * (Math.PI / 180.0);
        // Uses the spherical law of cosines: the central angle in radians, multiplied by an Earth
        // radius of 6378.137 km below, gives kilometers.
        double dst = Math.acos(Math.sin(radLat1) * Math.sin(radLat2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(lng2 * (Math.PI / 180.0) - lng1 * (Math.PI / 180.0)));
        dst = dst * 6378.137;// 地球半径
        // Under 1 km the meter value is returned unrounded. Otherwise it is rounded to two
        // decimals, so 2.345678 km becomes 2345.68.
        if (dst < 1) {
            return dst * 1000;
        } else {
            // Locale.US keeps a dot as the decimal separator, so Double.valueOf can parse the
            // formatted text.
            return Double.valueOf(String.format(Locale.US, "%.2f", dst * 1000));
        }
    }



    public static boolean isOpenGPS() {
        LocationManager locationManager
                = (LocationManager) GKApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

}
