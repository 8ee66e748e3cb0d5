/*
 * Static helpers around the platform Geocoder and ConnectivityManager, both using the application
 * instance as their Context. reverseGeocode asks for at most one address for a location.
 * getCityName and getCountryName reduce that address to a string and swallow failures, returning
 * null or an empty string respectively. isNetworkAvailable reports whether an active network is
 * connected or connecting.
 */
package com.cyletra.foozer.free.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cyletra.foozer.free.FoozerApp;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {

    /**
     * Returns null for a null location or when the geocoder finds no address; Geocoder I/O errors
     * propagate as IOException.
     */
    public static Address reverseGeocode(Location location) throws IOException {
        Geocoder geocoder = new Geocoder(FoozerApp.getInstance(), Locale.getDefault());
        if (location != null) {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses.size() > 0) {
                return addresses.get(0);
            }
        }
        return null;
    }

    /**
     * Retrieves the location's city name
     * @param location
     * @return current city name or null if it couldn't be resolved
     */
    public static String getCityName(Location location) {
        String city = null;
        try {
            Address address = reverseGeocode(location);
            if (address == null) {
                return null;
            }
            if (address.getLocality() != null) {
                return address.getLocality();
            } else {
                // Fallback when there is no locality: the second address line is split on spaces
                // and its second word is taken, so "12345 Springfield" gives "Springfield", while
                // a one-word line leaves city null.
                String addressLine = address.getAddressLine(1);
                if (addressLine != null) {
                    try {
                        city = addressLine.split(" ")[1];
                    } catch (Exception ignore) {}
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            Log.d("foozer", "City name couldn't be retrieved", e);
            return null;
        }
        return city;
    }

    /**
     * Retrieves the country name
     * @param location
     * @return current country name or default value if it couldn't be resolved
     */
    public static String getCountryName(Location location) {
        // Unlike getCityName, every failure path here returns the empty string rather than null.
        String country = "";
        try {
            Address address = reverseGeocode(location);
            if (address == null) {
                return country;
            }
            if (address.getCountryName() != null) {
                country = address.getCountryName();
            }
        } catch (Exception e) {
            Log.d("foozer", "Country couldn't be determined", e);
            return country;
        }
        return country;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) FoozerApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means there is no connection at all.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

}
