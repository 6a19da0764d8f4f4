/*
 * Gets a single location fix and turns it into stored coordinates plus a city and province name.
 * startLocation picks a provider and registers the shared singleton as a one-shot listener on the
 * main looper. onLocationChanged then hands the fix to the shared pool, which reverse-geocodes it,
 * writes the prefs and broadcasts. The context field is the shared state: startLocation sets it
 * and the background task reads it, so onLocationChanged relies on startLocation having run first.
 */
package com.mitebex.mitebex.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.mitebex.mitebex.executor.ExecutorHolder;
import com.mitebex.mitebex.manager.ActivityStack;

import java.util.List;
import java.util.Locale;

/**
 * One location fix from the device's LocationManager. The fix is stored in the prefs "latitude",
 * "longitude", "city" and "province", then com.mitebex.mitebex.LOCATION is broadcast.
 */
public final class LocationUtil implements LocationListener {

    private static final LocationUtil instance = new LocationUtil();
    /**
     * Holds the application context rather than the activity, so this static singleton keeps no
     * reference to a screen.
     */
    private Context context;

    public static LocationUtil getInstance() {
        return instance;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Asks for one fix with the context of the screen on top; does nothing without a screen,
     * without the location permission or with every provider off.
     */
    public void startLocation() {
        if (ActivityStack.getTopActivity() == null) {
            return;
        }
        context = ActivityStack.getTopActivity().getApplicationContext();
        // Either the fine or the coarse permission is enough; it returns only when both are
        // missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Network is preferred when it is on, otherwise GPS is chosen. The check below skips the
        // request when GPS is off too, so with network off and GPS off nothing is requested.
        String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        if (manager.isProviderEnabled(provider)) {
            // requestSingleUpdate delivers one fix on the main looper and then unregisters, so
            // each successful call yields at most one onLocationChanged.
            manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        // The geocoder blocks, so the address is looked up off the main thread.
        ExecutorHolder.getSharedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Empty strings, not null, are stored when geocoding throws or finds nothing, so
                // the prefs always receive a non-null value.
                String city = "", province = "";
                try {
                    // Locale.CHINA asks for place names in that locale, and at most one result is
                    // requested.
                    List<Address> addresses = new Geocoder(context, Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        city = addresses.get(0).getLocality() == null ? "" : addresses.get(0).getLocality();
                        province = addresses.get(0).getAdminArea() == null ? "" : addresses.get(0).getAdminArea();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The coordinates are saved even when the geocoder threw, because the catch above
                // only logs.
                ConfigPreferences preferences = ConfigPreferences.getInstance(context);
                preferences.saveString("latitude", String.valueOf(location.getLatitude()));
                preferences.saveString("longitude", String.valueOf(location.getLongitude()));
                preferences.saveString("city", city);
                preferences.saveString("province", province);
                // The broadcast follows all four saves, so a receiver that reads the prefs on it
                // finds the new fix.
                BroadcastUtil.sendBroadcast(context, "com.mitebex.mitebex.LOCATION");
            }
        });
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
}
