/*
 * Runs a dialog, built on CreateAlbumActivity, for naming and creating a new album. It prefills a
 * default name, starts a city lookup whose result the pin button can copy into the name, and
 * disables the create button for names that settings reports as existing. Location and
 * write-storage permissions are requested on open, and their results come back under request codes
 * 1 and 2, which either start the lookup or unlock the name field and create button. putExtras
 * writes the checkbox choices and whether the detected city became the name into the result
 * bundle, which the two static helpers read back.
 */
package com.cyletra.foozer.free.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.location.AndroidLocationProvider;
import com.cyletra.foozer.free.location.LocationProvider;
import com.cyletra.util.Percentages;

public class CreateAlbumDialog extends CreateAlbumActivity {
    private TextView locationText;
    private ProgressBar progressSpinner;
    protected CheckBox hiddenCheck, openAfterCreateCheck;
    private ImageButton pinButton;
    private String detectedLocation;
    private Button refreshLocationButton;
    private AndroidLocationProvider locationFinder;
    private LocationProvider.CityCallback locationListener;

    /**
     * True only when the intent carries a "hidden" extra set to true; a missing extra gives false.
     */
    public static boolean isHiddenRequested(Intent intent) {
        return intent.hasExtra("hidden") && intent.getBooleanExtra("hidden", false);
    }

    public static boolean isGotoRequested(Intent intent) {
        return intent.hasExtra("goto") && intent.getBooleanExtra("goto", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before tryUseLocation runs below, since that call and the permission callback
        // both use it.
        locationFinder = new AndroidLocationProvider();

        hiddenCheck = findViewById(R.id.checkCreateHidden);
        openAfterCreateCheck = findViewById(R.id.checkOpenAfterCreate);
        progressSpinner = findViewById(R.id.progressSpinner);
        progressSpinner.setVisibility(View.GONE);
        locationText = findViewById(R.id.txtLocationDetected);
        refreshLocationButton = findViewById(R.id.btnRefreshLocation);
        refreshLocationButton.setVisibility(View.GONE);
        // Only selects the create button's label further down.
        boolean transferMode = getIntent().getBooleanExtra("move", false);

        pinButton = findViewById(R.id.imgPin);
        pinButton.setVisibility(View.GONE);
        pinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a city has been detected; selecting all lets the user type
                // over the copied name at once.
                if (Percentages.isNotBlank(detectedLocation)) {
                    nameInput.setText(detectedLocation);
                    nameInput.selectAll();
                }
            }
        });

        setTitle(getString(R.string.dg_album_name_new));
        nameInput.setText(getString(R.string.default_new_album_name));
        // The view argument is never read, so null is passed here.
        tryUseLocation(null);

        if (transferMode) {
            changeNameButton.setText(getString(R.string.dg_album_name_create_and_move));
        } else {
            changeNameButton.setText(getString(R.string.dg_album_name_create));
        }
        resetButton.setVisibility(View.GONE);
    }

    @Override
    protected void onNameChanged() {
        // A blank name skips the lookup and leaves the button's enabled state as it was.
        if (Percentages.isNotBlank(nameInput.getText().toString())) {
            boolean alreadyExists = settings.albumExists(nameInput.getText().toString());
            changeNameButton.setEnabled(!alreadyExists);
            if (alreadyExists) {
                nameInput.setError(getString(R.string.err_album_already_exists, nameInput.getText()));
            }
        }
    }

    @Override
    protected void putExtras(Bundle resultExtras) {
        // True only on an exact match, so a detected "Paris" with the name "Paris" gives true,
        // while "Paris trip" gives false.
        boolean usedDetectedLocation = Percentages.isNotBlank(detectedLocation) && detectedLocation.equals(nameInput.getText().toString());
        navigator.logNewAlbum(usedDetectedLocation);

        resultExtras.putBoolean("goto", openAfterCreateCheck.isChecked());
        resultExtras.putBoolean("hidden", hiddenCheck.isChecked());
        resultExtras.putBoolean("location_used", usedDetectedLocation);
    }

    public void tryUseLocation(View view) {
        // Each call resets the panel to its detecting state and hides the refresh button until the
        // attempt ends.
        progressSpinner.setVisibility(View.VISIBLE);
        refreshLocationButton.setVisibility(View.GONE);
        locationText.setText(getString(R.string.dlg_album_detecting_location));

        // Kept in a field because the permission callback for code 1 reuses this same listener.
        locationListener = new LocationProvider.CityCallback() {
            // The raw fix is ignored; only the city name is shown.
            @Override
            public void onLocation(Location location) {
            }

            @Override
            public void onCity(String city) {
                showLocation(city);
            }

            @Override
            public void onError() {
                showNoLocation();
            }

            @Override
            public void onNoProvider() {
                showLocationFailure();
            }
        };
        // Without the coarse permission, fine location is requested under code 1 and the
        // no-location state shows until the answer arrives.
        if (albumStore.hasCoarseLocation(this)) {
            locationFinder.requestLocation(this, locationListener);
        } else {
            albumStore.requestFineLocation(this, 1);
            showNoLocation();
        }
        // Checked independently of location; the name field and create button stay disabled until
        // the code 2 result.
        if (!albumStore.hasWriteStorage(this)) {
            albumStore.requestWriteStorage(this, 2);
            changeNameButton.setEnabled(false);
            nameInput.setEnabled(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty results array is treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationFinder.requestLocation(this, locationListener);
                } else {
                    showNoLocation();
                }
                break;
            case 2:
                // Album creation stays disabled until this permission is granted
                changeNameButton.setEnabled(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                nameInput.setEnabled(changeNameButton.isEnabled());
                return;
        }
    }

    private void showNoLocation() {
        locationText.setText(getString(R.string.dlg_album_no_location));
        refreshLocationButton.setVisibility(View.VISIBLE);
        progressSpinner.setVisibility(View.GONE);
    }

    private void showLocation(String city) {
        // A null city keeps any earlier detected name and pin, and only stops the spinner.
        if (city != null) {
            detectedLocation = city;
            pinButton.setVisibility(View.VISIBLE);
            locationText.setText(getString(R.string.dlg_album_location_detected, city));
            refreshLocationButton.setVisibility(View.GONE);
        }
        progressSpinner.setVisibility(View.GONE);
    }

    private void showLocationFailure() {
        // Waits 1000 ms before switching to the failure state, which also hides the pin and offers
        // a retry through the refresh button.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressSpinner.setVisibility(View.GONE);
                refreshLocationButton.setVisibility(View.VISIBLE);
                pinButton.setVisibility(View.GONE);

                locationText.setText(getString(R.string.no_iternet_or_gps));
            }
        }, 1000);
    }
}
