/*
 * Collects a referral (name, email, phone, address, zone and district) and posts it together with
 * the user's access token. Zones, each carrying its own district names, are fetched once when the
 * view is created. The zone spinner is filled from zoneNames, and picking a zone rebuilds the
 * district spinner from the matching Zone. Both spinners keep a placeholder at position 0, so
 * spinner position p maps to zones index p - 1 and validation rejects position 0. Failing to load
 * zones closes the host activity, while a failed submit leaves the form open for another try.
 */
package app.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.ProgressDialog2;

import app.model.Zone;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class ReferralFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = ReferralFragment.class.getSimpleName();
    /**
     * Created in onViewCreated only when an activity is present, which is why each use checks for
     * null.
     */
    private ProgressDialog2 loadingDialog;

    private EditText fullNameInput, emailInput, phoneInput, addressInput;
    private AppCompatSpinner zoneSpinner, districtSpinner;
    /**
     * Replaced by updateDistricts each time a real zone is chosen.
     */
    private ArrayAdapter<String> districtAdapter;
    /**
     * Spinner labels: index 0 is the placeholder and index i + 1 names zones.get(i). Stays empty
     * until zones load.
     */
    private String[] zoneNames = new String[0];
    /**
     * Zones in server order, offset by one from zoneNames and the zone spinner positions. Cleared
     * and refilled on each non-empty load.
     */
    private List<Zone> zones = new ArrayList<>();

    public ReferralFragment() {
    }

    /**
     * Gives the district spinner a new adapter over the chosen zone's names. This moves its
     * selection back to position 0, the placeholder, so a district from a previously chosen zone
     * cannot stay selected.
     */
    private void updateDistricts(String[] districtNames) {
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }

        districtAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_zone_spinner_item, districtNames);
        districtSpinner.setAdapter(districtAdapter);
    }

    /**
     * Checks fields in order and stops at the first failure, so only one error is shown at a time.
     * Emptiness is tested on the raw text, while the email pattern is matched against the trimmed
     * text.
     */
    private boolean isInputValid() {

        if (TextUtils.isEmpty(fullNameInput.getText().toString())) {
            fullNameInput.setError(getString(R.string.error_required_field));
            fullNameInput.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(emailInput.getText().toString())) {
            emailInput.setError(getString(R.string.error_required_field));
            emailInput.requestFocus();
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
            emailInput.setError(getString(R.string.error_invalid));
            emailInput.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            phoneInput.setError(getString(R.string.error_required_field));
            phoneInput.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(addressInput.getText().toString())) {
            addressInput.setError(getString(R.string.error_required_field));
            addressInput.requestFocus();
            return false;
        }

        // Position 0 is the placeholder, so a real zone sits at position 1 or above. This check
        // also fails while only the placeholder is loaded.
        if (zoneSpinner.getSelectedItemPosition() <= 0) {
            Toast.makeText(getActivity(), "Please select zone", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The district list holds only its placeholder until a zone is picked, so this also
        // catches a zone chosen without a district.
        if (districtSpinner.getSelectedItemPosition() <= 0) {
            Toast.makeText(getActivity(), "Please select district", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Fetches all zones with their districts and fills the zone spinner. When there is no
     * connection or the load fails, the only choice offered is to leave, because the form cannot
     * be completed without zones.
     */
    private void loadZones() {

        if (getActivity() == null) {
            return;
        }

        // This dialog cannot be cancelled, and its OK closes the host activity.
        if (!NetworkUtils.isConnected(getActivity(), 2)) {
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() != null) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }

        // The endpoint returns a bare JSON array with one object per zone.
        Ion.with(getActivity())
                .load(ApiEndpoints.ZONE_LIST_URL)
                .asJsonArray()
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        if (getActivity() == null) {
                            return;
                        }

                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        if (e == null) {
                            if (result != null) {
                                // An empty array leaves both spinners on their placeholders and
                                // shows no message.
                                if (result.size() > 0) {

                                    // Adds one extra slot for the placeholder: three zones give an
                                    // array of four, with labels at indexes 1 to 3.
                                    zoneNames = new String[result.size() + 1];
                                    zoneNames[0] = "Choose zone";
                                    zones.clear();
                                    for (int i = 0; i < result.size(); i++) {
                                        JsonObject zoneObj = result.get(i).getAsJsonObject();
                                        String zoneName = zoneObj.get("zone_name").getAsString();
                                        JsonArray districtArray = zoneObj.get("districts").getAsJsonArray();
                                        // Each zone gets the same layout: a zone with districts X
                                        // and Y yields ["Choose district", X, Y].
                                        String[] districtNames = new String[districtArray.size() + 1];
                                        districtNames[0] = "Choose district";
                                        for (int j = 0; j < districtArray.size(); j++) {
                                            JsonObject districtObj = districtArray.get(j).getAsJsonObject();
                                            districtNames[j + 1] = districtObj.get("district_name").getAsString();
                                        }

                                        zones.add(new Zone(zoneName, districtNames));
                                        zoneNames[i + 1] = zoneName;
                                    }

                                    // Checked after parsing and before touching the spinner, since
                                    // the fragment may have been removed in the meantime.
                                    if (getActivity() == null || isRemoving() || isDetached()) {
                                        return;
                                    }

                                    // Setting this adapter moves the zone selection to position 0,
                                    // and the district spinner keeps its current list.
                                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.row_zone_spinner_item, zoneNames);
                                    zoneSpinner.setAdapter(adapter);
                                }
                            } else {
                                // A null body without an error is handled like a failure: a
                                // non-cancelable dialog whose OK closes the activity.
                                new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                        .setMessage(getString(R.string.message_something_went_wrong))
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (getActivity() != null) {
                                                    dialog.dismiss();
                                                    getActivity().finish();
                                                }
                                            }
                                        })
                                        .setCancelable(false)
                                        .create()
                                        .show();
                            }
                        } else {
                            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                    .setMessage(getString(R.string.message_something_went_wrong))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (getActivity() != null) {
                                                dialog.dismiss();
                                                getActivity().finish();
                                            }
                                        }
                                    })
                                    .setCancelable(false)
                                    .create()
                                    .show();
                        }
                    }
                });
    }

    /**
     * Factory that passes an empty argument bundle; the fragment reads no arguments.
     */
    public static ReferralFragment newInstance() {

        Bundle args = new Bundle();

        ReferralFragment fragment = new ReferralFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the trimmed text fields and the selected spinner labels. It relies on isInputValid
     * having rejected the placeholders, so the zone and district sent are real names.
     */
    private void submitReferral() {

        if (getActivity() == null) {
            return;
        }

        if (!NetworkUtils.isConnected(getActivity(), 2)) {
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }

        Ion.with(getActivity())
                .load(ApiEndpoints.POST_REFERRAL_URL)
                .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                .setBodyParameter("full_name", fullNameInput.getText().toString().trim())
                .setBodyParameter("email", emailInput.getText().toString().trim())
                .setBodyParameter("phone", phoneInput.getText().toString().trim())
                .setBodyParameter("address", addressInput.getText().toString().trim())
                .setBodyParameter("district", (String) districtSpinner.getSelectedItem())
                .setBodyParameter("zone", (String) zoneSpinner.getSelectedItem())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (getActivity() == null) {
                            return;
                        }

                        // Dismissed before the result is examined, so it does not stay up after a
                        // response or an error.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        AppLog.log(TAG, "result::" + result);

                        AlertDialog.Builder builder;
                        // Each path that reaches the final show assigns builder; only the detached
                        // error case returns early.
                        if (e == null) {
                            if (result.has("success")) {
                                boolean success = result.get("success").getAsBoolean();
                                String message = result.get("message").getAsString();

                                // The success dialog cannot be cancelled, and its OK closes the
                                // activity with a slide transition. A failure message keeps the
                                // form open so the user can edit and resend.
                                if (success) {
                                    builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                            .setMessage(message)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (getActivity() != null) {
                                                        dialog.dismiss();
                                                        getActivity().finish();
                                                        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                                    }
                                                }
                                            })
                                            .setCancelable(false);
                                } else {
                                    builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                            .setMessage(message)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                }

                            } else {
                                builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                        .setMessage(getString(R.string.message_something_went_wrong))
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        } else {
                            // Request errors show a generic message and leave the form filled in
                            // for a retry.
                            e.printStackTrace();

                            if (getActivity() == null || isRemoving() || isDetached()) {
                                return;
                            }

                            builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                    .setMessage(getString(R.string.message_something_went_wrong))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                        }

                        builder.create().show();
                    }
                });

    }

    @Override
    public void onClick(View v) {

        // Only the submit button is routed here; other ids are ignored.
        switch (v.getId()) {
            case R.id.btn_submit:
                if (isInputValid()) {
                    submitReferral();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_post_referal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            loadingDialog = new ProgressDialog2(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        fullNameInput = (EditText) view.findViewById(R.id.et_full_name);
        addressInput = (EditText) view.findViewById(R.id.et_address);
        emailInput = (EditText) view.findViewById(R.id.et_email);
        phoneInput = (EditText) view.findViewById(R.id.et_phone_no);
        zoneSpinner = (AppCompatSpinner) view.findViewById(R.id.spinner_zone);
        districtSpinner = (AppCompatSpinner) view.findViewById(R.id.spinner_district);

        // Placeholder-only adapters make both spinners report position 0 until data loads, which
        // isInputValid treats as no selection.
        ArrayAdapter<String> zoneAdapter = new ArrayAdapter<String>(getActivity(), R.layout.row_zone_spinner_item, new String[]{"Choose zone"});
        zoneSpinner.setAdapter(zoneAdapter);

        districtAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_zone_spinner_item, new String[]{"Choose district"});
        districtSpinner.setAdapter(districtAdapter);

        // Registered before loadZones runs, so choices made after zones arrive update the
        // districts.
        zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Selecting the placeholder leaves the district list as it was.
                if (position != 0) {
                    String selectedZone = parent.getSelectedItem().toString();
                    AppLog.log(TAG, "selected zone:: " + selectedZone);

                    // Bounds check for the position-to-index mapping: position 2 reads
                    // zones.get(1) and needs at least two zones.
                    if (zones.size() > parent.getSelectedItemPosition() - 1) {
                        updateDistricts(zones.get(parent.getSelectedItemPosition() - 1).getDistricts());
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //loads zones from the server
        loadZones();

        //clicks
        view.findViewById(R.id.btn_submit).setOnClickListener(this);

    }

}
