/*
 * Lets the user pick a dealer type and either the device's current location or a point chosen on a
 * map, then posts that position to a dealers endpoint and hands the parsed list to a map screen in
 * the host activity. On creation it runs the location permission flow. Once fine and coarse
 * location are both granted, it builds and connects a Google Play services client, whose
 * onConnected callback starts location updates and stores the newest fix in lastLocation. The Go
 * button either checks device location settings or opens a map picker for a result, and both paths
 * end in fetchDealers. Dealer types load on each view creation and are appended after a fixed
 * "All" entry.
 */
package app.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.ChooseLocationActivity;
import com.priviren.dishhome.activities.LocateActivity;
import com.priviren.dishhome.widgets.ProgressDialog2;

import app.adapter.DealerTypeAdapter;
import app.model.Dealer;
import app.model.DealerType;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import app.prefs.PermissionUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click handler for the back and Go views, and as the connection callback for the
 * location client. It also implements LocationListener, though the updates registered in
 * onConnected go to a separate anonymous listener that writes the same field.
 */
public class LocateDealerFragment extends Fragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, LocationListener {

    private static final String TAG = LocateDealerFragment.class.getSimpleName();
    /**
     * Backing list of the spinner adapter. Index 0 is always the local "All" entry with id 0, and
     * server types are appended after it.
     */
    private List<DealerType> dealerTypes;
    private AppCompatSpinner dealerTypeSpinner;
    /**
     * Position sent to the dealers request. It is set from the map picker result, or overwritten
     * with lastLocation inside fetchDealers when the current-location option is checked.
     */
    private Location selectedLocation;
    /**
     * Newest fused location fix. It stays null until the client connects and a fix is available,
     * and the Go flow only fetches when this is non-null with both coordinates above zero.
     */
    private Location lastLocation;

    /**
     * Shared by both network calls. Each is shown before a request and dismissed through
     * dismissLoading in every callback branch that reaches the UI.
     */
    private ProgressDialog2 loadingDialog;
    /**
     * Created at most once by initGoogleApiClient and reused afterwards. It is disconnected in
     * onDestroyView.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Rebuilt on each initGoogleApiClient call. It is read both when updates start in onConnected
     * and when location settings are checked.
     */
    private LocationRequest locationRequest;

    private RadioButton currentLocationRadio;
    private RadioButton chooseMapRadio;

    /**
     * The arguments bundle is always empty, so the fragment takes no parameters.
     */
    public static LocateDealerFragment newInstance() {
        LocateDealerFragment fragment = new LocateDealerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Permission is checked before any view exists. The granted path ends in
        // initGoogleApiClient, so location tracking can start while the layout is still being
        // built.
        checkLocationPermission();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_locate_dealer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.iv_back_button).setOnClickListener(this);
        view.findViewById(R.id.ll_go).setOnClickListener(this);

        ImageView ivUpwardAppLogo = (ImageView) view.findViewById(R.id.iv_login_bottom);
        if (getActivity() != null) {
            // Sets the bottom image height to a fixed fraction of screen width. For example, on a
            // 1080 px wide screen, 1080 × 0.34479168 ≈ 372.38, and the int cast makes it 372 px.
            float fpBottomImageWidthRatio = 0.34479168f;
            float bottomImageHeightRatio = NetworkUtils.getScreenWidth(getActivity()) * fpBottomImageWidthRatio;
            ivUpwardAppLogo.getLayoutParams().height = (int) (bottomImageHeightRatio);
        }

        ImageView ivAppLogo = (ImageView) view.findViewById(R.id.iv_logo);
        // Makes the logo a square one fifth of the screen width. On a 1080 px screen that is 216 ×
        // 216 px. Unlike the block above, this runs without an activity null check.
        float loginImageHeightRatio = NetworkUtils.getScreenWidth(getActivity()) / 5.0f;
        ivAppLogo.getLayoutParams().width = ivAppLogo.getLayoutParams().height = (int) loginImageHeightRatio;

        loadingDialog = new ProgressDialog2(getActivity());
        // Keeps taps outside the dialog from dismissing it, so only dismissLoading closes it.
        loadingDialog.setCanceledOnTouchOutside(false);

        List<RadioButton> radioButtons = new ArrayList<>();

        // These two options are kept mutually exclusive by the listeners below rather than by a
        // containing group. Each listener unchecks the other option when its own becomes checked.
        currentLocationRadio = (RadioButton) view.findViewById(R.id.rb_current_location);
        chooseMapRadio = (RadioButton) view.findViewById(R.id.rb_choose_from_map);
        radioButtons.add(currentLocationRadio);
        radioButtons.add(chooseMapRadio);
        TableRow trCurrentLocation = (TableRow) view.findViewById(R.id.tr_current_location);
        TableRow trChooseFromMap = (TableRow) view.findViewById(R.id.tr_choose_from_map);
        // Current location is the default. This runs before the listeners are attached, so it
        // triggers no callback.
        currentLocationRadio.setChecked(true);

        // Only the transition to checked is acted on. When the other button is unchecked in turn,
        // its listener sees false and does nothing, so the two listeners cannot loop.
        currentLocationRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chooseMapRadio.setChecked(false);
                }
            }
        });

        chooseMapRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    currentLocationRadio.setChecked(false);
                }
            }
        });

        // Makes the whole table row a tap target for its radio button. Checking it through
        // setChecked fires the exclusivity listeners above.
        trChooseFromMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseMapRadio.setChecked(true);
            }
        });

        trCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentLocationRadio.setChecked(true);
            }
        });

        // The list is rebuilt on every view creation, so a recreated view never keeps types
        // appended by an earlier fetch.
        dealerTypes = new ArrayList<>();
        dealerTypes.add(new DealerType(0, "All"));
        DealerTypeAdapter adapter = new DealerTypeAdapter(dealerTypes, getActivity());
        dealerTypeSpinner = (AppCompatSpinner) view.findViewById(R.id.spinner_dealer_types);
        dealerTypeSpinner.setAdapter(adapter);
        // Starts an asynchronous load. Its callback appends to dealerTypes and refreshes the
        // adapter set just above, so the adapter must be attached first.
        fetchDealerTypes();

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back_button:
                // Skipped while the fragment is detaching or being removed, so a late tap cannot
                // act on an activity that is leaving.
                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.ll_go:
                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    // Without permission, Go does not fetch. It reruns the permission flow, and
                    // the user has to tap Go again afterwards.
                    if (PermissionUtil.hasLocationPermission(getActivity())) {
                        if (currentLocationRadio.isChecked()) {
                            // The current-location path only continues once location settings are
                            // confirmed or resolved. The actual fetch happens in that callback or
                            // in onActivityResult under code 1000.
                            requestLocationSettings();
                        } else if (chooseMapRadio.isChecked()) {
                            // 2000: location picked on the map, handled in onActivityResult()
                            startActivityForResult(new Intent(getActivity(), ChooseLocationActivity.class), 2000);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        } else {
                            // Reached only if neither option is checked. The default check in
                            // onViewCreated normally prevents this.
                            Toast.makeText(getActivity(), "Please select one option", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // Shows the settings or rationale dialog, or asks again, depending on the
                        // stored blocked flags.
                        checkLocationPermission();
                    }
                }
                break;
        }
    }

    /**
     * Handles the two request codes used by checkLocationPermission: 1004 asks for fine and coarse
     * location, and 1005 asks for coarse only. Any other code goes to the superclass without
     * rechecking.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1004:
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    // Granted entries leave the stored flags untouched. Only denials update them.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // After a denial, a false result here is how Android signals that the user
                        // chose not to be asked again. That case is recorded as blocked, which
                        // makes checkLocationPermission send the user to app settings instead of
                        // requesting.
                        boolean isPermissionRational = shouldShowRequestPermissionRationale(permission);
                        AppLog.log(TAG, "Show Rationale: " + isPermissionRational);
                        if (getActivity() != null) {
                            boolean isFineLocationPermission = permission.equals(Manifest.permission.ACCESS_FINE_LOCATION);
                            if (!isPermissionRational) {
                                if (isFineLocationPermission) {
                                    PermissionUtil.setFineLocationBlocked(getActivity(), true);
                                } else {
                                    PermissionUtil.setCoarseLocationBlocked(getActivity(), true);
                                }
                            } else {
                                if (isFineLocationPermission) {
                                    PermissionUtil.setFineLocationBlocked(getActivity(), false);
                                } else {
                                    PermissionUtil.setCoarseLocationBlocked(getActivity(), false);
                                }
                            }
                        }
                    }
                }
                break;
            // Same bookkeeping as 1004. Here only coarse location was requested, so the
            // fine-location branch is not expected to run.
            case 1005:
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        boolean isPermissionRational = shouldShowRequestPermissionRationale(permission);
                        AppLog.log(TAG, "Show Rationale: " + isPermissionRational);
                        if (getActivity() != null) {
                            boolean isFineLocationPermission = permission.equals(Manifest.permission.ACCESS_FINE_LOCATION);
                            if (!isPermissionRational) {
                                if (isFineLocationPermission) {
                                    PermissionUtil.setFineLocationBlocked(getActivity(), true);
                                } else {
                                    PermissionUtil.setCoarseLocationBlocked(getActivity(), true);
                                }
                            } else {
                                if (isFineLocationPermission) {
                                    PermissionUtil.setFineLocationBlocked(getActivity(), false);
                                } else {
                                    PermissionUtil.setCoarseLocationBlocked(getActivity(), false);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
        // Reruns the whole flow with the updated flags. It may show a dialog again, request again,
        // or, when both permissions are now granted, start the location client.
        checkLocationPermission();
    }

    @Override
    public void onDestroyView() {
        // Disconnecting stops the client and its updates when the view goes away. The client
        // object itself is kept, so a later initGoogleApiClient reconnects the same instance.
        super.onDestroyView();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the fix in the same field as the listener registered in onConnected.
     */
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        AppLog.log(TAG, "OnLocationChanged:: latitude:: " + lastLocation.getLatitude() + " ,longitude:: " + lastLocation.getLongitude());
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Runs after googleApiClient connects. It starts periodic high-accuracy updates and
     * immediately seeds lastLocation from the last known fix, which may be null if the device has
     * none yet.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (getActivity() != null && !isRemoving() && !isDetached()) {

            AppLog.log(TAG, "onConnected");
            // Returns without starting updates only when neither fine nor coarse location is
            // granted. Either one is enough to proceed.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The anonymous listener keeps lastLocation current at the interval configured in
            // initGoogleApiClient, so a later Go tap uses a fresh fix.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    lastLocation = location;
                    AppLog.log(TAG, "latitude:: " + lastLocation.getLatitude() + " ,longitude:: " + lastLocation.getLongitude());
                }
            });
            // Gives an immediate value instead of waiting up to one update interval for the first
            // callback.
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2000:
                // A cancelled picker, or one returning no data, leaves selectedLocation unchanged
                // and fetches nothing.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picker is expected to return a Location under this extra key. A missing
                    // or null value ends handling without a fetch.
                    Location location = data.getParcelableExtra("EXTRA_LOCATION");
                    if (location == null) {
                        return;
                    }
                    selectedLocation = location;
                    fetchDealers();
                }
                break;
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    // Uses the same guard as the SUCCESS case in requestLocationSettings. If no
                    // fix with positive latitude and longitude has arrived yet, nothing is fetched
                    // and the user must tap Go again.
                    if (lastLocation != null && lastLocation.getLatitude() > 0 && lastLocation.getLongitude() > 0) {
                        fetchDealers();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Fetches nearby dealers
     **/
    private void fetchDealers() {
        // Sends selectedLocation and the spinner's selected type id to the dealers endpoint. On a
        // non-empty array, it builds Dealer objects and hands them to deliverDealers. On an empty
        // array it shows a toast. Any error shows a generic alert, and without a connection it
        // shows a no-internet alert instead.
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                loadingDialog.show();
                // In current-location mode, the latest fix replaces any position left over from an
                // earlier map pick. In map mode, the picked location from onActivityResult is used
                // as is.
                if (currentLocationRadio.isChecked()) {
                    selectedLocation = lastLocation;
                }
                // The values are sent as form body parameters. The type is the adapter's item id
                // for the selected spinner row, so "All" sends whatever id the adapter reports for
                // index 0.
                Ion.with(getActivity())
                        .load(ApiEndpoints.DEALERS)
                        .setBodyParameter("latitude", String.valueOf(selectedLocation.getLatitude()))
                        .setBodyParameter("longitude", String.valueOf(selectedLocation.getLongitude()))
                        .setBodyParameter("type", String.valueOf(dealerTypeSpinner.getSelectedItemId()))
                        .asJsonArray()
                        .withResponse()
                        .setCallback(new FutureCallback<Response<JsonArray>>() {
                            @Override
                            public void onCompleted(Exception e, Response<JsonArray> response) {
                                // The callback can arrive after the user has left. Without an
                                // attached, active fragment, the result is dropped, including the
                                // dialog dismissal.
                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                    if (e == null) {
                                        if (response != null) {
                                            try {
                                                JsonArray dataArray = response.getResult();
                                                AppLog.log(TAG, "response:: " + dataArray.toString());
                                                List<Dealer> dealers = new ArrayList<>();
                                                // An empty array skips delivery and only shows the
                                                // toast, so the screen stays put.
                                                if (dataArray.size() > 0) {
                                                    for (int i = 0; i < dataArray.size(); i++) {
                                                        JsonObject object = dataArray.get(i).getAsJsonObject();
                                                        // id is the only required field. If it is missing,
                                                        // get returns null, and the resulting exception is
                                                        // caught below and shown as the generic error.
                                                        int id = object.get("id").getAsInt();
                                                        // Each optional string falls back to "" when the key
                                                        // is absent or holds JSON null. For example, {"id":
                                                        // 7, "name": null} becomes a Dealer with id 7 and
                                                        // empty strings for every other field.
                                                        String address = object.has("location") &&
                                                                !object.get("location").isJsonNull() ?
                                                                object.get("location").getAsString() : "";
                                                        String district = object.has("district") &&
                                                                !object.get("district").isJsonNull() ?
                                                                object.get("district").getAsString() : "";
                                                        String zone = object.has("zone") &&
                                                                !object.get("zone").isJsonNull() ?
                                                                object.get("zone").getAsString() : "";
                                                        String phone = object.has("phone") &&
                                                                !object.get("phone").isJsonNull() ?
                                                                object.get("phone").getAsString() : "";
                                                        String email = object.has("email") &&
                                                                !object.get("email").isJsonNull() ?
                                                                object.get("email").getAsString() : "";
                                                        String latitude = object.has("latitude") &&
                                                                !object.get("latitude").isJsonNull() ?
                                                                object.get("latitude").getAsString() : "";
                                                        String longitude = object.has("longitude") &&
                                                                !object.get("longitude").isJsonNull() ?
                                                                object.get("longitude").getAsString() : "";
                                                        String name = object.has("name") &&
                                                                !object.get("name").isJsonNull() ?
                                                                object.get("name").getAsString() : "";
                                                        Dealer dealer = new Dealer(id, name, address, district, zone, phone, email, latitude, longitude);
                                                        dealers.add(dealer);
                                                    }

                                                    // Called once with the whole list, after every
                                                    // element has parsed. One bad element aborts the
                                                    // whole batch through the catch below.
                                                    deliverDealers(dealers);
                                                } else {
                                                    Toast.makeText(getActivity(), "No dealers found around selected area.", Toast.LENGTH_SHORT).show();
                                                }
                                                dismissLoading();
                                            } catch (Exception same) {
                                                // Covers a null result array, a non-object element,
                                                // or an unconvertible field. The loading dialog is
                                                // closed before the alert so both are not shown
                                                // together.
                                                same.printStackTrace();
                                                dismissLoading();
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                        .setMessage(getString(R.string.message_something_went_wrong))
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                builder.create().show();

                                            }
                                        } else {
                                            // A completed call with no response object is treated
                                            // the same as a failure.
                                            dismissLoading();
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                    .setMessage(getString(R.string.message_something_went_wrong))
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            builder.create().show();
                                        }
                                    } else {
                                        // Reached when Ion reports an exception, such as a network
                                        // or JSON parse error.
                                        dismissLoading();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                .setMessage(getString(R.string.message_something_went_wrong))
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        builder.create().show();
                                    }
                                }
                            }
                        });
            } else {
                // Nothing is sent when the connectivity check fails, so the loading dialog is
                // never shown on this path.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                        .setMessage(getString(R.string.message_no_internet))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        }

    }

    /**
     * Null-guarded so it is harmless if called before onViewCreated has created the dialog.
     */
    private void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Replaces this screen through the host activity, passing the search position and the parsed
     * dealers. The host must be a LocateActivity, or the cast throws ClassCastException.
     */
    private void deliverDealers(List<Dealer> dealers) {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            ((LocateActivity) getActivity()).showFragment(LocateOnMapFragment.newInstance(selectedLocation, dealers));
        }
    }

    /**
     * Checks fine location first, then coarse. For whichever is missing, it shows a settings
     * dialog if the stored flags say blocked, requests directly if no rationale is needed, or
     * shows a rationale dialog whose OK requests. Only when both are granted does it start the
     * location client.
     */
    private void checkLocationPermission() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            // A missing fine permission requests both fine and coarse together under code 1004. A
            // missing coarse alone uses 1005 below.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission
                    .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // A blocked permission can no longer be requested through the system prompt, so
                // the only remedy offered is the app's system settings page. Cancel leaves the
                // permission denied.
                if (PermissionUtil.isLocationPermissionBlocked(getActivity())) {
                    // Permission was denied permanently: send the user to the app settings
                    AlertDialog.Builder rationaleDialogBuilder = new AlertDialog.Builder(
                            getActivity(), R.style.AlertDialogStyle)
                            .setMessage(getResources().getString(R.string.permission_access_location))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    if (getActivity() != null) {
                                        Intent intent = new Intent();
                                        // Opens this app's details page in system settings,
                                        // identified by a package: URI built from the running
                                        // package name.
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);

                                        intent.setData(Uri.parse("package:" + getActivity()
                                                .getPackageName()));

                                        // NEW_TASK opens settings in its own task. NO_HISTORY
                                        // drops it once the user leaves, and EXCLUDE_FROM_RECENTS
                                        // keeps it out of the recent apps list.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                        startActivity(intent);
                                    }
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(false);
                    rationaleDialogBuilder.create().show();
                } else {

                    // The rationale dialog is non-cancelable and has only OK, so the user can only
                    // dismiss it by letting the request go ahead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION},
                                1004);
                    } else {
                        // A rationale should be shown
                        AlertDialog.Builder rationaleDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                .setMessage(getResources().getString(R.string.permission_access_location))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (getActivity() != null) {
                                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                            Manifest.permission.ACCESS_COARSE_LOCATION},
                                                    1004);

                                        }
                                    }
                                })
                                .setCancelable(false);
                        rationaleDialogBuilder.create().show();
                    }


                }
            } else {
                // Fine location is granted at this point, so only coarse location can still be
                // missing.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission
                        .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (PermissionUtil.isLocationPermissionBlocked(getActivity())) {
                        // Permission was denied permanently: send the user to the app settings
                        AlertDialog.Builder rationaleDialogBuilder = new AlertDialog.Builder(
                                getActivity(), R.style.AlertDialogStyle)
                                .setMessage(getResources().getString(R.string.permission_access_location))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (getActivity() != null) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);

                                            intent.setData(Uri.parse("package:" + getActivity()
                                                    .getPackageName()));

                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                            startActivity(intent);
                                        }
                                    }
                                })
                                .setCancelable(false)
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        rationaleDialogBuilder.create().show();
                    } else {

                        // Requests coarse location alone under code 1005, directly or after the
                        // rationale dialog.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                    1005);
                        } else {
                            // A rationale should be shown
                            AlertDialog.Builder rationaleDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                    .setMessage(getResources().getString(R.string.permission_access_location))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                                    1005);

                                        }
                                    })
                                    .setCancelable(false);
                            rationaleDialogBuilder.create().show();
                        }


                    }
                } else {
                    // Both permissions are granted, so location tracking can start.
                    initGoogleApiClient();
                }
            }
        }
    }

    /**
     * Builds the client on first use, then connects it and sets up a high-accuracy request.
     * onConnected uses that request to start updates, and requestLocationSettings uses it to check
     * device settings.
     */
    private void initGoogleApiClient() {
        AppLog.log(TAG, "google api client initialized");
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            // Reusing the existing client avoids registering this fragment as a connection
            // callback more than once.
            if (googleApiClient == null) {
                GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getActivity());
                builder.addConnectionCallbacks(this);
                builder.addApi(LocationServices.API);
                googleApiClient = builder.build();
            }
            // Connection is asynchronous. Location work starts only in onConnected, not here.
            googleApiClient.connect();


            // A new request object replaces the previous one on every call, with the same settings
            // each time.
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Asks for updates about every 30 000 ms (30 s), but accepts them as often as every 5
            // 000 ms (5 s) when other requests on the device produce fixes sooner.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
        }

    }


    /**
     * Asks Play services whether device location settings satisfy locationRequest. When they do,
     * it fetches with the current fix. When the user can fix them, it shows the system resolution
     * dialog. With no client yet, it only starts one.
     */
    private void requestLocationSettings() {

        if (getActivity() != null && !isRemoving() && !isDetached()) {
            // Without a client, Go only initializes one. The user needs to tap Go again after
            // connection and a first fix.
            if (googleApiClient != null) {
                // A client that exists but is not connected, such as after onDestroyView, makes
                // this call do nothing.
                if (googleApiClient.isConnected()) {
                    if (locationRequest != null) {
                        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                        builder.addLocationRequest(locationRequest);
                        // Forces the system dialog to offer enabling location instead of allowing
                        // it to be skipped.
                        builder.setAlwaysShow(true);
                        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
                                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                            @Override
                            public void onResult(LocationSettingsResult result) {
                                final Status status = result.getStatus();
                                result.getLocationSettingsStates();
                                AppLog.log(TAG, "state::" + status.getStatusCode());
                                switch (status.getStatusCode()) {
                                    case LocationSettingsStatusCodes.SUCCESS:
                                        // Location settings are satisfied.
                                        AppLog.log(TAG, "on gps permission granted");
                                        // A satisfied setting is not enough: a fix with positive
                                        // latitude and longitude must already be in lastLocation,
                                        // or nothing is fetched.
                                        if (lastLocation != null && lastLocation.getLatitude() > 0 && lastLocation.getLongitude() > 0) {
                                            fetchDealers();
                                        }
                                        break;

                                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                        // Location settings are not satisfied, but the user can fix them
                                        // in a dialog; the result arrives in onActivityResult() with code 1000.
                                        try {
                                            status.startResolutionForResult(getActivity(), 1000);
                                        } catch (IntentSender.SendIntentException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }
                        });

                    }
                }
            } else {
                initGoogleApiClient();
            }
        }
    }

    /**
     * Loads dealer types from the server and appends each one after the "All" entry, then
     * refreshes the spinner. Errors and missing connectivity show the same alerts as fetchDealers.
     */
    private void fetchDealerTypes() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                // Shares loadingDialog with fetchDealers, so whichever callback finishes first
                // closes it.
                loadingDialog.show();
                Ion.with(getActivity())
                        .load(ApiEndpoints.DEALER_TYPES)
                        .asJsonArray()
                        .withResponse()
                        .setCallback(new FutureCallback<Response<JsonArray>>() {
                            @Override
                            public void onCompleted(Exception e, Response<JsonArray> response) {
                                if (getActivity() != null && !isRemoving() && !isDetached()) {
                                    if (e == null) {
                                        if (response != null) {
                                            try {
                                                JsonArray dataArray = response.getResult();
                                                AppLog.log(TAG, "response:: " + dataArray.toString());
                                                if (dataArray.size() > 0) {
                                                    for (int i = 0; i < dataArray.size(); i++) {
                                                        JsonObject object = dataArray.get(i).getAsJsonObject();
                                                        // Both id and title are required here. If either is
                                                        // missing, an exception is thrown, and the catch
                                                        // below shows the generic error.
                                                        int id = object.get("id").getAsInt();
                                                        String title = object.get("title").getAsString();
                                                        DealerType dealerType = new DealerType(id, title);
                                                        // Types parsed before a failing element stay in the
                                                        // list, but the adapter is not notified on the
                                                        // failure path.
                                                        dealerTypes.add(dealerType);
                                                    }
                                                    ((DealerTypeAdapter) dealerTypeSpinner.getAdapter()).notifyDataSetChanged();

                                                }
                                                // Runs for both empty and non-empty arrays. An empty
                                                // array leaves only "All" in the spinner.
                                                dismissLoading();
                                            } catch (Exception same) {
                                                // Same handling as in fetchDealers: close the
                                                // loading dialog first, then show the generic alert.
                                                same.printStackTrace();
                                                dismissLoading();
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                        .setMessage(getString(R.string.message_something_went_wrong))
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                builder.create().show();

                                            }
                                        } else {
                                            dismissLoading();
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                    .setMessage(getString(R.string.message_something_went_wrong))
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            builder.create().show();
                                        }
                                    } else {
                                        // Reached when Ion reports an exception for the request.
                                        dismissLoading();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                .setMessage(getString(R.string.message_something_went_wrong))
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        builder.create().show();
                                    }
                                }
                            }
                        });
            } else {
                // Without connectivity, no request is sent and the spinner keeps only "All".
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                        .setMessage(getString(R.string.message_no_internet))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        }
    }


}
