/*
 * Contract for one-shot location requests: the Callback receives a location, onNoProvider when no
 * source can be used, or onError, and CityCallback adds onCity for a resolved city name.
 */
package com.cyletra.foozer.free.location;

import android.content.Context;
import android.location.Location;

public interface LocationProvider {

    public interface Callback {

        void onLocation(Location location);
        void onNoProvider();
        void onError();

    }

    public interface CityCallback extends Callback {

        void onCity(String city);

    }

    void requestLocation(Context context, Callback callback);

}
