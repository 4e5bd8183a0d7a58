/*
 * Screen that lets the user pick a point on a map and returns it to the caller as a Location in
 * the "EXTRA_LOCATION" result extra. The map can be centered in three ways: from a place name
 * passed as "EXTRA_PLACE" and geocoded on a background thread, from an autocomplete search limited
 * to country code NP, or from the first fused location fix. That fix comes once the Play Services
 * client, connected in onResume, delivers updates. The returned point is the camera's center when
 * the confirm button is pressed. On connect, the device location settings are checked and a
 * resolution dialog may be shown.
 */
package com.priviren.dishhome.activities;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.prefs.AppLog;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.ProgressDialog2;

import java.io.IOException;
import java.util.List;

public class ChooseLocationActivity extends AppCompatActivity implements OnMapReadyCallback,
        View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks {
    private static final String TAG = ChooseLocationActivity.class.getSimpleName();
    /**
     * Set by geocoding off the UI thread and read in onMapReady, in case the geocode finishes
     * before the map is ready.
     */
    private LatLng selectedLatLng;
    /**
     * Only created when a place extra is given and null otherwise, so every dismissal checks it
     * first.
     */
    private ProgressDialog2 progressDialog;


    private MapView mapView;
    private GoogleMap googleMap;


    private GoogleApiClient apiClient;
    /**
     * Latest fused fix. On confirm it is reused as the container for the returned point: only
     * latitude and longitude are overwritten, and the fix's other fields are kept.
     */
    private Location lastLocation;
    private LocationRequest locationRequest;
    /**
     * Lets only the first location update recenter the camera, so later updates do not pull the
     * map away from where the user panned.
     */
    private boolean locationCentered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_location);
        findViewById(R.id.iv_back_button).setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.map_view);
        // The map arrives asynchronously in onMapReady; until then googleMap is null and
        // moveCamera does nothing.
        mapView.getMapAsync(this);
        mapView.onCreate(savedInstanceState);
        mapView.onSaveInstanceState(savedInstanceState);

        try {
            // Reaches into the map's own view tree by numeric ids. If a lookup fails or the layout
            // params are not RelativeLayout ones, the exception is printed and the default
            // placement stays.
            View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).
                    getParent()).findViewById(Integer.parseInt("2"));
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            // position on right bottom
            rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            // The top rule cleared just above must go, or top and bottom alignment together would
            // stretch the view. The margins of 40 right and 200 bottom are in pixels.
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rl.setMargins(0, 0, 40, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PlaceAutocompleteFragment autocompleteFragment = (PlaceAutocompleteFragment)
                getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);

        AutocompleteFilter.Builder autoCompleateFilterBuilder = new AutocompleteFilter.Builder();
        // Autocomplete suggestions are limited to places with country code NP.
        autoCompleateFilterBuilder.setCountry("NP");
        autocompleteFragment.setFilter(autoCompleateFilterBuilder.build());
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                AppLog.log(TAG, "Place: " + place.getName());
                String attributions = place.getName() + "\n" +
                        place.getId() + "\n" +
                        place.getLatLng().toString() + "\n" +
                        place.getAddress() + "\n" +
                        place.getAttributions();
                AppLog.log(TAG, attributions);
                // Only moves the camera; selectedLatLng is not updated, so the result is still
                // whatever the camera is centered on at confirm time.
                moveCamera(place.getLatLng());
            }

            @Override
            public void onError(Status status) {
                // TODO: Handle the error.
                AppLog.log(TAG, "An error occurred: " + status);

            }
        });
        if (getIntent() != null) {
            String place = getIntent().getStringExtra("EXTRA_PLACE");
            if (place != null) {
                progressDialog = new ProgressDialog2(this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                // Geocoder lookups block on network I/O, so the work runs on a plain thread and
                // posts UI changes back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        geocodeLocation(getIntent().getStringExtra("EXTRA_PLACE"));
                        // the wait ends also when nothing was found
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                    }
                }).start();
            }
        }
        findViewById(R.id.btn_choose_location).setOnClickListener(this);

    }

    /**
     * Does nothing before onMapReady. Otherwise it clears any overlays and jumps without animation
     * to the point at zoom 15.
     */
    private void moveCamera(LatLng moveTo) {
        if (googleMap != null) {
            googleMap.clear();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(moveTo, 15);
            googleMap.moveCamera(cameraUpdate);
        }
    }


    /**
     * Appends ",Nepal" unless the name already contains it, so "Pokhara" becomes "Pokhara,Nepal".
     * It then asks for up to 4 matches and uses the first one that has both coordinates, storing
     * that point and moving the camera on the UI thread. With no geocoder, no match or an I/O
     * error, it returns without a result.
     */
    private void geocodeLocation(String place) {
        if (!place.contains(",Nepal"))
            place += ",Nepal";
        if (!Geocoder.isPresent()) {
            return;
        }
        Geocoder coder = new Geocoder(this);
        List<Address> addresses;
        try {
            addresses = coder.getFromLocationName(place, 4);
            for (Address address : addresses) {
                if (address.hasLatitude() && address.hasLongitude()) {
                    selectedLatLng = new LatLng(address.getLatitude(), address.getLongitude());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    moveCamera(new LatLng(address.getLatitude(), address.getLongitude()));
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                        }
                    });
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        // If geocoding already finished, the map centers on that result; otherwise it shows a
        // fixed default point at zoom 6 until a place or a location fix arrives.
        if (selectedLatLng != null) {
            moveCamera(selectedLatLng);
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.3949, 84.1240), 6f));
        }
        // The my-location layer needs fine or coarse permission; without either, the map still
        // works but shows no position dot. This screen does not request the permission itself.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        this.googleMap.setMyLocationEnabled(true);
    }

    /**
     * Releases the map view, the Play Services client and any open progress dialog before the
     * activity goes away.
     */
    @Override
    public void onDestroy() {
        if (mapView != null)
            mapView.onDestroy();
        if (apiClient != null)
            apiClient.disconnect();
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // MapView needs its lifecycle calls forwarded by hand.
        if (mapView != null)
            mapView.onResume();
        super.onResume();
        // Reconnects the location client on every resume, so onConnected and its settings check
        // run again each time the screen returns.
        initLocationClient();

    }

    @Override
    public void onPause() {
        if (mapView != null)
            mapView.onPause();
        super.onPause();

    }

    /**
     * Asks Play Services whether the device settings satisfy locationRequest. SUCCESS only logs
     * the last fix, or shows a toast when there is none yet. RESOLUTION_REQUIRED opens the system
     * dialog with request code 1000. Other status codes are ignored.
     */
    private void checkLocationSettings() {
        // Returns early unless the client is connected and a request exists; it is called from
        // onConnected, where both normally hold.
        if (apiClient == null || !apiClient.isConnected() || locationRequest == null)
            return;
        com.google.android.gms.location.LocationSettingsRequest.Builder builder =
                new com.google.android.gms.location.LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                Status status = locationSettingsResult.getStatus();
                locationSettingsResult.getLocationSettingsStates();

                AppLog.log(TAG, "state::" + status.getStatusCode());
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        AppLog.log(TAG, "on gps permission granted");
                        if (lastLocation != null) {
                            // The positive-coordinate check only gates the log line; lastLocation
                            // keeps a fix at zero or negative coordinates either way.
                            if (lastLocation.getLatitude() > 0 && lastLocation.getLongitude() > 0) {
                                AppLog.log(TAG, "latitude::" + lastLocation.getLatitude() +
                                        " longitude:: " + lastLocation.getLongitude());
                            }
                        } else {
                            Toast.makeText(ChooseLocationActivity.this, "Could not get your location.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(ChooseLocationActivity.this, 1000);

                        } catch (IntentSender.SendIntentException e1) {
                            e1.printStackTrace();
                        }
                        break;
                }
            }
        });

    }

    /**
     * Runs after connect() from onResume. It checks settings first. Then, only if fine or coarse
     * permission is held, it subscribes to updates and seeds lastLocation with the cached fix.
     */
    @Override
    public void onConnected(Bundle bundle) {

        checkLocationSettings();
        AppLog.log(TAG, "onConnected");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                lastLocation = location;
                AppLog.log(TAG, "latitude:: " + lastLocation.getLatitude() +
                        " ,longitude:: " + lastLocation.getLongitude());
                if (!locationCentered) {
                    moveCamera(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                    locationCentered = true;
                }
            }
        });
        // The cached fix can be null when the device has none, so lastLocation may stay null until
        // the first update arrives.
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Builds the client only once and reuses it on later resumes. The request is rebuilt on every
     * call with high accuracy, a 30,000 ms preferred interval and a 5,000 ms fastest interval.
     */
    private void initLocationClient() {
        AppLog.log(TAG, "google api client initialized");

        if (apiClient == null) {
            GoogleApiClient.Builder apiBuilder = new GoogleApiClient.Builder(this);
            apiBuilder.addConnectionCallbacks(this);
            apiBuilder.addApi(LocationServices.API);
            apiClient = apiBuilder.build();
        }
        // connect() returns before the connection completes. onConnected needs locationRequest,
        // which is assigned just after this call, so keep both in this method.
        apiClient.connect();

        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);

    }

    /**
     * Confirm returns the camera center with RESULT_OK, and back returns RESULT_CANCELED. Both
     * then play the slide-out animation; any other id returns before it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose_location:
                // The point returned is the map center, not a tapped marker, and reading it needs
                // onMapReady to have run.
                LatLng markerLocation = googleMap.getCameraPosition().target;
                if (lastLocation == null) {
                    // With no fix yet, a new Location is created just to carry the coordinates.
                    lastLocation = new Location("");
                }
                lastLocation.setLatitude(markerLocation.latitude);
                lastLocation.setLongitude(markerLocation.longitude);
                Intent intent = new Intent();
                intent.putExtra("EXTRA_LOCATION", lastLocation);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_back_button:
                setResult(RESULT_CANCELED);
                onBackPressed();
                break;
            default:
                return;
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


}
