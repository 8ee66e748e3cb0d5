/*
 * Gets one location fix for a caller. requestLocation checks connectivity and which of the GPS and
 * network providers are enabled, registers a listener on each enabled one, and posts a 3-second
 * timeout. The first listener to fire hands its fix to the callback and cancels the other listener
 * and the timeout. If the timeout fires first, it unregisters both listeners and reports the
 * newest cached fix, or an error. Every result passes through CallbackWrapper, which resolves the
 * fix to a city name off the main thread when the caller is a CityCallback.
 */
package com.cyletra.foozer.free.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.google.common.base.Preconditions;

public class AndroidLocationProvider implements LocationProvider {

    private LocationManager locationManager;

    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;

    private Callback callback;
    /**
     * Bound to the Looper of the thread that constructs the provider, so the timeout runs on that
     * thread, and that thread must have a Looper.
     */
    private final Handler handler = new Handler();

    @Override
    public void requestLocation(Context context, Callback callback) {
        // The callback is wrapped before any check, so even onNoProvider goes through the wrapper;
        // a null callback throws here from checkNotNull.
        this.callback = new CallbackWrapper(callback);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without an active network connection the request ends here, before either provider is
        // checked, even GPS.
        if (!LocationUtils.isNetworkAvailable()) {
            this.callback.onNoProvider();
            return;
        }
        // If isProviderEnabled throws, the flag keeps its previous value, which is false on a
        // first request.
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignore) {}
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignore) {}
        if (!gpsEnabled && !networkEnabled) {
            this.callback.onNoProvider();
            return;
        }
        // A minimum time and distance of 0 request every update, but only the first is used
        // because the listener then unregisters itself.
        if (gpsEnabled) locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
        if (networkEnabled) locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        // After 3 seconds the timeout stops listening and falls back to cached fixes; a fix that
        // arrives first cancels it, so the callback is called once.
        handler.postDelayed(timeoutTask, 3000);
    }

    /**
     * Listener for Network location updates
     */
    private LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            callback.onLocation(location);
            // The first provider to report wins and stops both listeners and the timeout.
            handler.removeCallbacks(timeoutTask);
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(gpsListener);
        }
        @Override public void onStatusChanged(String s, int i, Bundle bundle) {}
        @Override public void onProviderEnabled(String s) {}
        @Override public void onProviderDisabled(String s) {}
    };

    /**
     * Listener for GPS location updates
     */
    private LocationListener gpsListener = new LocationListener() {
        // Same as the network listener, except that it cancels the network listener instead.
        @Override
        public void onLocationChanged(Location location) {
            callback.onLocation(location);
            handler.removeCallbacks(timeoutTask);
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(networkListener);
        }
        @Override public void onStatusChanged(String s, int i, Bundle bundle) {}
        @Override public void onProviderEnabled(String s) {}
        @Override public void onProviderDisabled(String s) {}
    };

    // Falls back to the last known location when no update arrived in time
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The listeners are unregistered first so that a late update cannot report a
                // second result after this fallback.
                locationManager.removeUpdates(gpsListener);
                locationManager.removeUpdates(networkListener);
                Location gpsLocation = null;
                Location networkLocation = null;
                if (gpsEnabled) gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (networkEnabled) networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // When both providers have a cached fix, the one with the later getTime wins; on
                // equal times the network fix is used.
                if (gpsLocation != null && networkLocation != null) {
                    if (gpsLocation.getTime() > networkLocation.getTime()) {
                        callback.onLocation(gpsLocation);
                    } else {
                        callback.onLocation(networkLocation);
                    }
                    return;
                }
                if (gpsLocation != null) {
                    callback.onLocation(gpsLocation);
                    return;
                }
                if (networkLocation != null) {
                    callback.onLocation(networkLocation);
                    return;
                }
            } catch (Exception e) {
            }
            // Reached when neither cached fix exists or when any call above threw.
            callback.onError();
        }
    };

    /**
     * Adapts results for the caller's callback; onError and onNoProvider pass through unchanged.
     */
    private class CallbackWrapper implements LocationProvider.Callback {

        private final Callback delegate;
        
        public CallbackWrapper(Callback callback) {
            delegate = Preconditions.checkNotNull(callback);
        }

        @Override
        public void onLocation(final Location location) {
            // A CityCallback receives onCity instead of onLocation, so the raw location is not
            // passed on to it.
            if (delegate instanceof CityCallback) {
                // Geocoding can block on network I/O, so it runs in doInBackground, and the result
                // is delivered on the main thread through onPostExecute.
                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected String doInBackground(Void... voids) {
                        return lookupCityName(voids);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        onCityResult(s);
                    }

                    protected String lookupCityName(Void... voids) {
                        return LocationUtils.getCityName(location);
                    }

                    protected void onCityResult(String s) {
                        super.onPostExecute(s);
                        if (s != null) {
                            ((CityCallback)delegate).onCity(s);
                        } else {
                            // This is the wrapper's own onError, which forwards to the delegate,
                            // so a failed city lookup is reported as an error.
                            onError();
                        }
                    }
                }.execute();

            } else {
                delegate.onLocation(location);
            }
        }

        @Override
        public void onError() {
            delegate.onError();
        }

        @Override
        public void onNoProvider() {
            delegate.onNoProvider();
        }

    }

}
