/*
 * A single shared instance that reports the device position to one callback, first as coordinates
 * and then, when a geocoder is present, as an address. setAddressCallback stores the callback and
 * answers at once from the newest last-known location among enabled providers. Only when there is
 * none does it ask for a single update, which arrives on the main looper and is moved to a new
 * thread because reverse geocoding blocks. A later call replaces the callback, and reportLocation
 * reads the callback once, so a replacement during a report does not mix two callbacks.
 */
package com.renvotec.goingnews.app.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位: 取最近位置 (没有时请求一次定位), 回调坐标与反查得到的地址.
 * 调用方已检查权限与定位服务, 并在子线程调用 (Geocoder 会阻塞)
 */
public class LocationUtils {

    public interface AddressCallback {
        void onGetAddress(Address address);

        void onGetLocation(double lat, double lng);
    }

    private static LocationUtils sInstance;
    private final Context mContext;
    private final LocationManager mLocationManager;
    private AddressCallback mAddressCallback;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            new Thread(() -> reportLocation(location)).start();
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

    private LocationUtils(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationUtils getInstance(Context context) {
        if (sInstance == null) {
            // Holds the application context so the singleton does not keep an Activity alive.
            sInstance = new LocationUtils(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setAddressCallback(AddressCallback addressCallback) {
        mAddressCallback = addressCallback;
        try {
            Location best = null;
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                // The newest fix wins by its timestamp; a network fix from ten seconds ago beats a
                // GPS fix from an hour ago.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                reportLocation(best);
                return;
            }
            // Prefers the network provider and falls back to GPS; if neither is enabled, no
            // request is made and the callback receives nothing.
            String provider = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            if (mLocationManager.isProviderEnabled(provider)) {
                mLocationManager.requestSingleUpdate(provider, mLocationListener, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or provider: no location
        }
    }

    private void reportLocation(Location location) {
        AddressCallback callback = mAddressCallback;
        if (callback == null) {
            return;
        }
        // Coordinates are delivered even when geocoding later fails or finds nothing.
        callback.onGetLocation(location.getLatitude(), location.getLongitude());
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                callback.onGetAddress(addresses.get(0));
            }
        } catch (IOException | IllegalArgumentException e) {
            // geocoder unavailable: no address
        }
    }
}
