package com.quavitor.chao.common;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

/**
 * The device's last known location, for the place search and the feedback report. A setting
 * (system property chao.location, "lat,lng") takes the place of the device's location when set.
 * Both values stay 0 until a location is known.
 */
public class LocationManager {

    public static final String PROPERTY_LOCATION = "chao.location";

    private static volatile LocationManager sInstance;

    public volatile double mLat;
    public volatile double mLng;

    /**
     * Reads the location once, so readers that never ask for a fix still get one.
     */
    private LocationManager() {
        locOnce();
    }

    public static LocationManager getInstance() {
        if (sInstance == null) {
            synchronized (LocationManager.class) {
                if (sInstance == null) {
                    sInstance = new LocationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the location now: the setting when it holds a valid "lat,lng", else the newest last
     * known fix of the enabled providers. Without either (or without the location permission) the
     * previous values stay.
     */
    public void locOnce() {
        String setting = System.getProperty(PROPERTY_LOCATION);
        if (!TextUtils.isEmpty(setting) && applySetting(setting)) {
            return;
        }
        Location location = lastKnownLocation();
        if (location != null) {
            mLat = location.getLatitude();
            mLng = location.getLongitude();
        }
    }

    /**
     * False before any location is known, or for (0, 0) and values out of range.
     */
    public boolean isValid() {
        return isValid(mLat, mLng);
    }

    private boolean applySetting(String setting) {
        String[] parts = setting.split(",");
        if (parts.length != 2) {
            return false;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (!isValid(lat, lng)) {
                return false;
            }
            mLat = lat;
            mLng = lng;
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static Location lastKnownLocation() {
        Context context = Utils.getApp();
        if (context == null) {
            return null;
        }
        android.location.LocationManager manager =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // No location permission: no location.
            return null;
        }
        return best;
    }

    private static boolean isValid(double lat, double lng) {
        if (lat == 0 && lng == 0) {
            return false;
        }
        return lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180;
    }
}
