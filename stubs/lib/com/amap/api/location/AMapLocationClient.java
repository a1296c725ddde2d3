/*
 * Stands in for the AMap location SDK (com.amap.api:location), whose position comes from the
 * device and AMap's online location service, which cannot be had here. Own code with only the
 * calls the app makes: the fix comes from Android's LocationManager and the address from its
 * Geocoder (see AMapLocationClient).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * startLocation() asks every enabled location provider (GPS, network, fused) for updates every 2 s
 * until stopLocation(). Each fix is looked up in the Geocoder off the main thread and then handed
 * to the registered listeners on the main thread. Without a location permission or an enabled
 * provider no fix arrives. As in AMap's SDK, a client can only be created after the privacy
 * notice was shown and agreed to.
 */
public class AMapLocationClient {

    private static final String TAG = "AMapLocationClient";
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService geocodeExecutor = Executors.newSingleThreadExecutor();
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private boolean started;

    private final LocationListener deviceListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("隐私合规：请先调用updatePrivacyShow和updatePrivacyAgree");
        }
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        started = true;
        for (String provider : locationManager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            try {
                locationManager.requestLocationUpdates(provider, 2000, 0, deviceListener, Looper.getMainLooper());
            } catch (SecurityException e) {
                // Unlike AMap's SDK, which reports failures to listeners with a nonzero error
                // code, a missing permission is only logged here.
                Log.e(TAG, "no location permission", e);
            }
        }
    }

    public void stopLocation() {
        started = false;
        locationManager.removeUpdates(deviceListener);
    }

    private void report(final Location location) {
        geocodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final AMapLocation aMapLocation = new AMapLocation(location, lookUpAddress(location));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A fix that was on its way when the client stopped is dropped.
                        if (!started) {
                            return;
                        }
                        for (AMapLocationListener listener : listeners) {
                            listener.onLocationChanged(aMapLocation);
                        }
                    }
                });
            }
        });
    }

    private String lookUpAddress(Location location) {
        try {
            List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
                return list.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            Log.e(TAG, "no address for the fix", e);
        }
        return "";
    }
}
