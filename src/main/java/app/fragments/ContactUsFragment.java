/*
 * Shows contact details and lets the user call or email from them. When the view is created, it
 * fetches a JSON array from the contact-us endpoint and stores the type 1 entry as ContactInfo and
 * the type 2 entry as CustomerService in SessionPrefs. It then fills the text views from what
 * SessionPrefs holds, so a failed or offline load falls back to data saved earlier. Click handling
 * also reads those saved objects rather than the text views. It passes the chosen number to
 * CallHelper through dialOrSelectNumber, which splits slash-separated entries into several
 * numbers.
 */
package app.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.priviren.dishhome.R;

import app.model.ContactInfo;
import app.model.CustomerService;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.CallHelper;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;

public class ContactUsFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = ContactUsFragment.class.getSimpleName();
    private TextView ntcText, ncellText, landlineText;
    /**
     * Recreated on each handled click; dialOrSelectNumber uses the instance set there.
     */
    private CallHelper actionHelper;
    private TextView locationText, poBoxText, tollFreeText, inquiryText, faxText, emailText;
    private ProgressBar loadingBar;
    /**
     * Numbers from the most recent dial request, one element per slash-separated part of the
     * stored value.
     */
    private String[] phoneNumbers;

    public ContactUsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingBar = view.findViewById(R.id.pb_loading);
        // Replaces the spinner's default drawable with the progress_bar drawable before any load
        // shows it.
        loadingBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar));

        locationText = view.findViewById(R.id.tv_location);
        poBoxText = view.findViewById(R.id.tv_po_box_no);
        tollFreeText = view.findViewById(R.id.tv_toll_free_help_desk);
        inquiryText = view.findViewById(R.id.tv_inquiry_help_desk);
        faxText = view.findViewById(R.id.tv_fax);
        emailText = view.findViewById(R.id.tv_email);
        landlineText = view.findViewById(R.id.tv_landline);
        ntcText = view.findViewById(R.id.tv_ntc);
        ncellText = view.findViewById(R.id.tv_ncell);

        // for loding contactInforamtion
        loadContactInfo();

        view.findViewById(R.id.iv_view_location).setOnClickListener(this);
        view.findViewById(R.id.iv_call_toll_free).setOnClickListener(this);
        view.findViewById(R.id.iv_call_inquiry).setOnClickListener(this);
        view.findViewById(R.id.iv_email).setOnClickListener(this);
        view.findViewById(R.id.iv_call_ntc).setOnClickListener(this);
        view.findViewById(R.id.iv_call_ncell).setOnClickListener(this);
        view.findViewById(R.id.iv_call_landline).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the fragment has left its activity, since the prefs, CallHelper
        // and dialogs all need it.
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }
        String phoneDail = null;
        // Both objects come from SessionPrefs, as stored by an earlier load. The cases below treat
        // null as nothing stored and return without acting.
        ContactInfo contactInfo = SessionPrefs.getContactInfo(getActivity());
        CustomerService customerService = SessionPrefs.getCustomerService(getActivity());
        actionHelper = new CallHelper(getActivity());

        // Each call case picks one stored number and breaks to dialOrSelectNumber, while a missing
        // stored object returns without dialing. The email case sends only when a non-empty
        // address is stored, then returns. The location and default cases return without any
        // action.
        switch (v.getId()) {
            case R.id.iv_call_toll_free:
                if (contactInfo != null) {
                    phoneDail = contactInfo.getTollFreeHelp();
                } else {
                    return;
                }
                break;
            case R.id.iv_call_inquiry:
                if (contactInfo != null) {
                    phoneDail = contactInfo.getInquiryHelp();
                } else {
                    return;
                }
                break;
            case R.id.iv_call_ntc:
                if (customerService != null) {
                    phoneDail = customerService.getNtc();
                } else {
                    return;
                }
                break;
            case R.id.iv_call_ncell:
                if (customerService != null) {
                    phoneDail = customerService.getNcell();
                } else {
                    return;
                }
                break;
            case R.id.iv_call_landline:
                if (customerService != null) {
                    phoneDail = customerService.getLandline();
                } else {
                    return;
                }
                break;
            case R.id.iv_email:
                if (contactInfo != null && !TextUtils.isEmpty(contactInfo.getEmail())) {
                    actionHelper.sendEmail(contactInfo.getEmail());
                }
                return;
            case R.id.iv_view_location:
                return;
            default:
                return;
        }

        // Reached only from the five call cases, with phoneDail taken from the stored object.
        dialOrSelectNumber(phoneDail);
    }

    /**
     * Turns a stored phone field into the array that CallHelper.callNumbers takes. Example:
     * "111/222" becomes ["111", "222"], "111/" becomes ["111"] because split drops trailing empty
     * parts, and a value with no slash becomes a one-element array. actionHelper is set in
     * onClick, the only caller, before this runs.
     */
    private void dialOrSelectNumber(String dialNumber) {
        //get all phone numbers
        if (dialNumber.contains("/")) {
            phoneNumbers = dialNumber.split("/");
            if (actionHelper != null) {
                actionHelper.callNumbers(phoneNumbers);
            }
        } else {
            phoneNumbers = new String[]{dialNumber};
            if (actionHelper != null) {
                actionHelper.callNumbers(phoneNumbers);
            }
        }
    }

    /**
     * Fetches the contact list and refreshes the saved copies, then shows whatever SessionPrefs
     * holds. Each path through the callback calls showContactDetails exactly once. With no
     * connection it is called at once with previously saved data.
     */
    private void loadContactInfo() {
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }
        if (NetworkUtils.isConnected(getActivity(), 2)) {
            loadingBar.setVisibility(View.VISIBLE);
            Ion.with(getActivity())
                    .load(ApiEndpoints.CONTACT_US_URL)
                    .asJsonArray().setCallback(new FutureCallback<JsonArray>() {
                @Override
                public void onCompleted(Exception e, JsonArray jsonArray) {
                    // The reply may arrive after the fragment has left; returning avoids touching
                    // views and prefs that need the activity.
                    if (getActivity() == null || isRemoving() || isDetached()) {
                        return;
                    }
                    loadingBar.setVisibility(View.GONE);
                    if (e == null) {
                        if (jsonArray != null) {
                            AppLog.log(TAG, "response::" + jsonArray.toString());
                            // An empty array saves nothing, and the views then show the objects
                            // saved earlier.
                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject object = jsonArray.get(i).getAsJsonObject();
                                    // Entries are told apart by type. Type 1 carries the address,
                                    // help lines, email, fax and coordinates, and type 2 carries
                                    // the customer service phones. Any other type is skipped.
                                    int type = object.get("type").getAsInt();
                                    if (type == 1) {
                                        String title = object.get("title").getAsString();
                                        String location = object.get("location").getAsString();
                                        // po_box_no is read as an int; showContactDetails shows
                                        // the NA text for 0 or below.
                                        int poBox = object.get("po_box_no").getAsInt();
                                        String phoneTollFree = object.get("toll_free_help").getAsString();
                                        String zone = object.get("zone").getAsString();
                                        String district = object.get("district").getAsString();
                                        String phoneInquiry = object.get("inquiry_help").getAsString();
                                        String lat = object.get("latitude").getAsString();
                                        String longt = object.get("longitude").getAsString();
                                        String email = object.get("email").getAsString();
                                        String fax = object.get("fax").getAsString();

                                        ContactInfo contactInfo = new ContactInfo(title, location, poBox, phoneTollFree, phoneInquiry, fax, email, zone, district, lat, longt);
                                        // Saved rather than shown directly, so showContactDetails
                                        // and later clicks read the same stored copy.
                                        SessionPrefs.saveContactInfo(getActivity(), contactInfo);

                                    } else if (type == 2) {
                                        String title = object.get("title").getAsString();
                                        String ncell = object.get("phone2").getAsString();
                                        String ntc = object.get("phone1").getAsString();
                                        String landline = object.get("phone1").getAsString();

                                        CustomerService customerService = new CustomerService(title, ntc, ncell, landline);
                                        SessionPrefs.saveCustomerService(getActivity(), customerService);

                                    }
                                }
                            }
                        } else {
                            showContactDetails();
                        }
                    } else {
                        showContactDetails();
                        e.printStackTrace();
                    }
                    // The null and error branches above have already shown the saved data, so this
                    // covers only the successful case and each path shows the details once.
                    if (e == null && jsonArray != null) {
                        showContactDetails();
                    }
                }
            });
        } else {
            showContactDetails();
        }
    }

    /**
     * Fills each view from the saved objects and writes the text_NA string for any empty field.
     * Both objects must be saved. If either is missing, no field is filled and a dialog titled
     * with the no-internet message appears instead.
     */
    private void showContactDetails() {

        CustomerService customerService = SessionPrefs.getCustomerService(getActivity());
        ContactInfo contactInfo = SessionPrefs.getContactInfo(getActivity());
        if (customerService != null && contactInfo != null) {
            if (!TextUtils.isEmpty(contactInfo.getLocation())) {
                locationText.setText(contactInfo.getLocation());
            } else {
                locationText.setText(getString(R.string.text_NA));
            }
            // The PO box is an int, so an unset value is tested as not above zero rather than as
            // empty text.
            if (contactInfo.getPoBoxNo() > 0) {
                poBoxText.setText(String.valueOf(contactInfo.getPoBoxNo()));
            } else {
                poBoxText.setText(getString(R.string.text_NA));
            }
            if (!TextUtils.isEmpty(contactInfo.getTollFreeHelp())) {
                tollFreeText.setText(contactInfo.getTollFreeHelp());
            } else {
                tollFreeText.setText(getString(R.string.text_NA));
            }
            if (!TextUtils.isEmpty(contactInfo.getInquiryHelp())) {
                inquiryText.setText(contactInfo.getInquiryHelp());
            } else {
                inquiryText.setText(getString(R.string.text_NA));
            }
            if (!TextUtils.isEmpty(contactInfo.getFax())) {
                faxText.setText(contactInfo.getFax());
            } else {
                faxText.setText(getString(R.string.text_NA));
            }
            if (!TextUtils.isEmpty(contactInfo.getEmail())) {
                emailText.setText(contactInfo.getEmail());
            } else {
                emailText.setText(getString(R.string.text_NA));
            }
            if (!TextUtils.isEmpty(customerService.getNtc())) {
                landlineText.setText(customerService.getNtc());
                ntcText.setText(customerService.getNtc());
            } else {
                landlineText.setText(getString(R.string.text_NA));
                ntcText.setText(getString(R.string.text_NA));
            }
            if (!TextUtils.isEmpty(customerService.getNcell())) {
                ncellText.setText(customerService.getNcell());
            } else {
                ncellText.setText(getString(R.string.text_NA));
            }
        } else {
            // Unlike the dialogs in the other screens, this one uses the default style and stays
            // cancelable.
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.message_no_internet))
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            alertDialog.show();
        }
    }
}
