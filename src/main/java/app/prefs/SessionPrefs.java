/*
 * Keeps one signed-in customer's session data in a single private SharedPreferences file and
 * exposes it through static getters, setters and clear methods that all take a Context. Simple
 * values such as tokens, the OTP, bonuses and price are stored under one key each. Contact info,
 * customer service details and customer info are split into one key per field on save and rebuilt
 * into model objects on read. Additional customers are stored as one Gson JSON string. No state is
 * held in the class itself; every call fetches the preferences afresh from the Context, so any
 * order of calls works and a write made with apply is visible to the next read in the same
 * process.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.model.AdditionalCustomer;
import app.model.ContactInfo;
import app.model.CustomerInfo;
import app.model.CustomerService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * All members are static and there are no instance fields, so the stored preferences are the only
 * shared state between calls.
 */
public class SessionPrefs {
    /**
     * Every method opens the file with this name; changing it would leave all values stored under
     * the old name unreachable.
     */
    private static final String PREF_KEY = "_DISH_HOME_PREFS";
    /**
     * Each constant below is the key for one stored value. A key must be read with the same typed
     * getter it was written with (KEY_CUSTOMER_ID uses putLong and getLong, KEY_CONTACT_PO_BOX_NO
     * uses putInt and getInt), because SharedPreferences throws ClassCastException on a type
     * mismatch.
     */
    private static final String KEY_ACCESS_TOKEN = "_ACCESS_TOKEN";
    private static final String KEY_CUSTOMER_ID_F = "_CUSTOMER_ID_F";
    private static final String KEY_CUSTOMER_ID = "_CUSTOMER_ID";
    private static final String KEY_FCM_TOKEN = "_FCM_TOKEN";
    private static final String KEY_FCM_TOKEN_SERVER_SYNC = "FCM_TOKEN_SERVER_SYNC";
    private static final String KEY_FIRST_FINGER_LOGIN_PAGE = "_FIRST_FINGER_LOGIN_PAGE";
    private static final String KEY_FINGER_SETTING = "_FINGER_SETTING";
    private static final String KEY_MONTHLY_PRICE = "_MONTHLY_PRICE";
    private static final String KEY_OTP = "_OTP";

    private static final String KEY_BALANCE = "_BALANCE";
    private static final String KEY_CREDIT_ENABLED = "_CREDIT_ENABLED";
    private static final String KEY_CREDIT_ENABLED_DATE = "_CREDIT_ENABLED_DATE";
    /**
     * Unlike the other customer fields, this key holds a JSON array string built with Gson rather
     * than a single primitive.
     */
    private static final String KEY_ADDITIONAL_CUSTOMERS = "_ADDITIONAL_CUSTOMERS";
    private static final String KEY_CUSTOMER_STATUS = "_CUSTOMER_STATUS";
    private static final String KEY_CUSTOMER_TYPE = "_CUSTOMER_TYPE";
    private static final String KEY_DISTRICT = "_DISTRICT";

    private static final String KEY_EXPIRY_DATE = "_EXPIRY_DATE";
    private static final String KEY_HD_COUNT = "_HD_COUNT";
    private static final String KEY_IS_DEALER = "_IS_DEALER";
    private static final String KEY_IS_RTN = "_IS_RTN";
    private static final String KEY_MOBILE_NUMBER = "_MOBILE_NUMBER";
    private static final String KEY_MUNICIPALITY_VDC = "_MUNICIPALITY_VDC";
    private static final String KEY_PACKAGE_RATE = "_PACKAGE_RATE";
    private static final String KEY_PACKAGE_ID = "_PACKAGE_ID";
    private static final String KEY_QUANTITY = "_QUANTITY";
    private static final String KEY_REGION = "_REGION";
    private static final String KEY_SD_COUNT = "_SD_COUNT";
    private static final String KEY_SUBSCRIBED_PACKAGE = "_SUBSCRIBED_PACKAGE";
    private static final String KEY_ZONE = "_ZONE";
    private static final String KEY_CUSTOMER_NAME = "_CUSTOMER_NAME";
    private static final String KEY_PROFILE_PIC = "_PROFILE_PIC";
    private static final String KEY_EMAIL = "_EMAIL";
    private static final String KEY_PHONE_NO = "_PHONE_NO";

    private static final String KEY_RTN1 = "KEY_RTN1";
    private static final String KEY_RTN2 = "KEY_RTN2";
    private static final String KEY_RTN3 = "KEY_RTN3";

    private static final String KEY_BONUSES = "_BONUSES";

    private static final String KEY_CUSTOMER_SERVICE_TITLE = "_CUSTOMER_SERVICE_TITLE";
    private static final String KEY_CUSTOMER_SERVICE_LANDLINE = "_CUSTOMER_SERVICE_LANDLINE";
    private static final String KEY_CUSTOMER_SERVICE_NCELL = "_CUSTOMER_SERVICE_NCELL";
    private static final String KEY_CUSTOMER_SERVICE_NTC = "_CUSTOMER_SERVICE_NTC";

    private static final String KEY_FINGER_PRINT_DATA = "_FINGER_PRINT_DATA";

    private static final String KEY_CONTACT_TITLE = "_CONTACT_TITLE";
    private static final String KEY_CONTACT_LOCATION = "_CONTACT_LOCATION";
    private static final String KEY_CONTACT_PO_BOX_NO = "_CONTACT_PO_BOX_NO";
    private static final String KEY_CONTACT_TOLL_FREE_HELP_DESK = "_CONTACT_TOLL_FREE_HELP_DESK";
    private static final String KEY_INQUIRY_HELP_DESK = "_INQUIRY_HELP_DESK";
    private static final String KEY_CONTACT_FAX = "_CONTACT_FAX";
    private static final String KEY_CONTACT_EMAIL = "_CONTACT_EMAIL";
    private static final String KEY_CONTACT_LATITUDE = "_CONTACT_LATITUDE";
    private static final String KEY_CONTACT_LONGITUDE = "_CONTACT_LONGITUDE";
    private static final String KEY_CONTACT_ZONE = "_CONTACT_ZONE";
    private static final String KEY_CONTACT_DISTRICT = "_CONTACT_DISTRICT";

    /**
     * Returns false when the flag has never been written.
     */
    public static Boolean getFirstFingerLoginPage(Context con) {
        return con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .getBoolean(KEY_FIRST_FINGER_LOGIN_PAGE, false);
    }

    /**
     * Each field is written through its own editor and apply, so the fields are committed one
     * after another rather than as one batch. Passing null to putString removes that key, so a
     * null field reads back as the empty default in getContactInfo.
     */
    public static void saveContactInfo(Context con, ContactInfo contactInfo) {
        SharedPreferences preferences = con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        preferences.edit().putString(KEY_CONTACT_TITLE, contactInfo.getTitle()).apply();
        preferences.edit().putString(KEY_CONTACT_LOCATION, contactInfo.getLocation()).apply();
        // The PO box number is stored as an int, so getContactInfo must keep reading it with
        // getInt.
        preferences.edit().putInt(KEY_CONTACT_PO_BOX_NO, contactInfo.getPoBoxNo()).apply();
        preferences.edit().putString(KEY_CONTACT_TOLL_FREE_HELP_DESK, contactInfo.getTollFreeHelp()).apply();
        preferences.edit().putString(KEY_INQUIRY_HELP_DESK, contactInfo.getInquiryHelp()).apply();
        preferences.edit().putString(KEY_CONTACT_FAX, contactInfo.getFax()).apply();
        preferences.edit().putString(KEY_CONTACT_EMAIL, contactInfo.getEmail()).apply();
        preferences.edit().putString(KEY_CONTACT_ZONE, contactInfo.getZone()).apply();
        preferences.edit().putString(KEY_CONTACT_DISTRICT, contactInfo.getDistrict()).apply();
        preferences.edit().putString(KEY_CONTACT_LATITUDE, contactInfo.getLatitude()).apply();
        preferences.edit().putString(KEY_CONTACT_LONGITUDE, contactInfo.getLongitude()).apply();
    }

    /**
     * Writes the 27 values of the customer record under separate keys; clearCustomerInfo removes
     * exactly this set, so a new field added here also needs a matching remove there and a read in
     * getCustomerInfo.
     */
    public static void saveCustomerInfo(Context con, CustomerInfo customerInfo) {
        SharedPreferences preferences = con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        preferences.edit().putString(KEY_RTN1, customerInfo.getRtn1()).apply();
        preferences.edit().putString(KEY_RTN2, customerInfo.getRtn2()).apply();
        preferences.edit().putString(KEY_RTN3, customerInfo.getRtn3()).apply();
        preferences.edit().putString(KEY_CUSTOMER_NAME, customerInfo.getName()).apply();
        preferences.edit().putString(KEY_SUBSCRIBED_PACKAGE, customerInfo.getPackageName()).apply();
        preferences.edit().putString(KEY_BALANCE, customerInfo.getBalance()).apply();
        preferences.edit().putString(KEY_EXPIRY_DATE, customerInfo.getExpiryDate()).apply();
        preferences.edit().putString(KEY_REGION, customerInfo.getRegion()).apply();
        preferences.edit().putString(KEY_ZONE, customerInfo.getZone()).apply();
        preferences.edit().putString(KEY_DISTRICT, customerInfo.getDistrict()).apply();
        preferences.edit().putString(KEY_MUNICIPALITY_VDC, customerInfo.getMunicipality()).apply();
        preferences.edit().putString(KEY_CUSTOMER_TYPE, customerInfo.getCustomerType()).apply();
        preferences.edit().putString(KEY_CUSTOMER_STATUS, customerInfo.getCustomerStatus()).apply();
        // Stored as a long; clearCustomerId removes only this key and leaves the rest of the
        // record.
        preferences.edit().putLong(KEY_CUSTOMER_ID, customerInfo.getCustomerId()).apply();
        preferences.edit().putBoolean(KEY_IS_DEALER, customerInfo.isDealer()).apply();
        preferences.edit().putBoolean(KEY_IS_RTN, customerInfo.isRtn()).apply();
        preferences.edit().putString(KEY_MOBILE_NUMBER, customerInfo.getMobileNumber()).apply();
        preferences.edit().putInt(KEY_SD_COUNT, customerInfo.getSdCount()).apply();
        preferences.edit().putInt(KEY_HD_COUNT, customerInfo.getHdCount()).apply();
        preferences.edit().putInt(KEY_PACKAGE_ID, customerInfo.getPackageId()).apply();
        preferences.edit().putString(KEY_PROFILE_PIC, customerInfo.getProfilePicture()).apply();
        preferences.edit().putString(KEY_EMAIL, customerInfo.getEmail()).apply();
        preferences.edit().putString(KEY_PHONE_NO, customerInfo.getPhoneNo()).apply();
        preferences.edit().putInt(KEY_QUANTITY, customerInfo.getQuantity()).apply();
        preferences.edit().putBoolean(KEY_CREDIT_ENABLED, customerInfo.isCreditEnabled()).apply();
        preferences.edit().putString(KEY_CREDIT_ENABLED_DATE, customerInfo.getCreditEnabledDate()).apply();

        // The additional customer list is kept serialized under its own key.
        String additionalCustomers = new Gson().toJson(customerInfo.getAdditionalCustomers());
        preferences.edit().putString(KEY_ADDITIONAL_CUSTOMERS, additionalCustomers).apply();
    }

    /**
     * Stores the four customer service strings; getCustomerService treats an empty or missing
     * title as no stored service at all.
     */
    public static void saveCustomerService(Context con, CustomerService customerService) {
        SharedPreferences preferences = con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        preferences.edit().putString(KEY_CUSTOMER_SERVICE_TITLE, customerService.getTitle()).apply();
        preferences.edit().putString(KEY_CUSTOMER_SERVICE_LANDLINE, customerService.getLandline()).apply();
        preferences.edit().putString(KEY_CUSTOMER_SERVICE_NTC, customerService.getNtc()).apply();
        preferences.edit().putString(KEY_CUSTOMER_SERVICE_NCELL, customerService.getNcell()).apply();
    }

    /**
     * The Boolean argument is unboxed by putBoolean, so passing null throws NullPointerException.
     */
    public static void setFirstFingerLoginPage(Context con, Boolean buttonClick) {
        con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_FIRST_FINGER_LOGIN_PAGE, buttonClick)
                .apply();
    }

    /**
     * hasAccessToken depends on this value being non-empty; a null argument removes the key, which
     * then reads back as the empty default.
     */
    public static void setAccessToken(Context con, String accessToken) {
        con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_ACCESS_TOKEN, accessToken)
                .apply();
    }

    /**
     * This flag is stored independently of the FCM token itself; setFcmToken does not change it.
     */
    public static void setFcmTokenServerSync(Context con, boolean synced) {
        con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_FCM_TOKEN_SERVER_SYNC, synced)
                .apply();
    }

    /**
     * Returns the empty default when no token is stored, which is what hasAccessToken and
     * clearAccessToken rely on.
     */
    public static String getAccessToken(Context con) {
        return con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .getString(KEY_ACCESS_TOKEN, "");
    }

    /**
     * The Boolean argument is unboxed by putBoolean, so a null value throws NullPointerException.
     */
    public static void setFingerSetting(Context con, Boolean enabled) {
        con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_FINGER_SETTING, enabled)
                .apply();
    }

    /**
     * The bonuses string is stored as given, with no parsing.
     */
    public static void setBonuses(Context con, String bonuses) {
        con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_BONUSES, bonuses)
                .apply();
    }

    public static String getBonuses(Context con) {
        return con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .getString(KEY_BONUSES, "");
    }


    /**
     * This string identifier is kept under its own key, separate from the long KEY_CUSTOMER_ID, so
     * clearing one leaves the other in place.
     */
    public static void setCustomerIdF(Context con, String customerIdF) {
        con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_CUSTOMER_ID_F, customerIdF)
                .apply();
    }

    /**
     * Rebuilds the contact info from its separate keys and returns null only when both title and
     * location are empty. For example, if the title was saved as null and the location as an empty
     * string, the result is null even when email and fax are stored.
     */
    public static ContactInfo getContactInfo(Context con) {
        SharedPreferences preferences = con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);

        String title = preferences.getString(KEY_CONTACT_TITLE, "");
        String location = preferences.getString(KEY_CONTACT_LOCATION, "");
        // Defaults to 0 when no PO box was saved.
        int poBoxNo = preferences.getInt(KEY_CONTACT_PO_BOX_NO, 0);
        String tollFreeHelpDesk = preferences.getString(KEY_CONTACT_TOLL_FREE_HELP_DESK, "");
        String inquiryHelpDesk = preferences.getString(KEY_INQUIRY_HELP_DESK, "");
        String fax = preferences.getString(KEY_CONTACT_FAX, "");
        String email = preferences.getString(KEY_CONTACT_EMAIL, "");
        String latitude = preferences.getString(KEY_CONTACT_LATITUDE, "");
        String longitude = preferences.getString(KEY_CONTACT_LONGITUDE, "");
        String zone = preferences.getString(KEY_CONTACT_ZONE, "");
        String district = preferences.getString(KEY_CONTACT_DISTRICT, "");

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(location)) {
            return null;
        }

        // The constructor takes zone and district before latitude and longitude, which is not the
        // order they are read in; all of these are strings, so swapping arguments would compile
        // and silently mix up the fields.
        return new ContactInfo(title, location, poBoxNo, tollFreeHelpDesk, inquiryHelpDesk, fax, email,
                zone, district, latitude, longitude);

    }

    public static void setFcmToken(Context con, String fcmToken) {
        con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_FCM_TOKEN, fcmToken)
                .apply();
    }


    /**
     * Returns the empty default when setCustomerIdF was never called or its value was null.
     */
    public static String getCustomerIdF(Context con) {
        return con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE).
                getString(KEY_CUSTOMER_ID_F, "");
    }

    /**
     * The response is stored verbatim as one string and returned unchanged by getFingerPrintsData.
     */
    public static void setFingerPrintData(Context con, String response) {
        con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_FINGER_PRINT_DATA, response)
                .apply();
    }

    /**
     * Never returns null. When nothing has been saved, it returns a CustomerInfo built entirely
     * from defaults: empty strings, zero counts and ids, false flags and a null additional
     * customer list.
     */
    public static CustomerInfo getCustomerInfo(Context con) {
        SharedPreferences preferences = con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);

        String rtn1 = preferences.getString(KEY_RTN1, "");
        String rtn2 = preferences.getString(KEY_RTN2, "");
        String rtn3 = preferences.getString(KEY_RTN3, "");
        String name = preferences.getString(KEY_CUSTOMER_NAME, "");
        String subscribedPackage = preferences.getString(KEY_SUBSCRIBED_PACKAGE, "");
        String balance = preferences.getString(KEY_BALANCE, "");
        String expiryDate = preferences.getString(KEY_EXPIRY_DATE, "");
        String region = preferences.getString(KEY_REGION, "");
        String zone = preferences.getString(KEY_ZONE, "");
        String district = preferences.getString(KEY_DISTRICT, "");
        String municipalityVdc = preferences.getString(KEY_MUNICIPALITY_VDC, "");
        String customerType = preferences.getString(KEY_CUSTOMER_TYPE, "");
        String customerStatus = preferences.getString(KEY_CUSTOMER_STATUS, "");
        // getLong returns a primitive that is boxed into Long here, so the value is 0 rather than
        // null when the key is missing.
        Long customerId = preferences.getLong(KEY_CUSTOMER_ID, 0L);
        boolean isDealer = preferences.getBoolean(KEY_IS_DEALER, false);
        boolean isRtn = preferences.getBoolean(KEY_IS_RTN, false);
        String mobileNumber = preferences.getString(KEY_MOBILE_NUMBER, "");
        int sdCount = preferences.getInt(KEY_SD_COUNT, 0);
        int hdCount = preferences.getInt(KEY_HD_COUNT, 0);
        int packageId = preferences.getInt(KEY_PACKAGE_ID, 0);
        String profilePic = preferences.getString(KEY_PROFILE_PIC, "");
        String email = preferences.getString(KEY_EMAIL, "");
        String phoneNo = preferences.getString(KEY_PHONE_NO, "");
        String creditEnabledDate = preferences.getString(KEY_CREDIT_ENABLED_DATE, "");
        boolean creditEnabled = preferences.getBoolean(KEY_CREDIT_ENABLED, false);
        int quantity = preferences.getInt(KEY_QUANTITY, 0);

        // The TypeToken keeps the generic element type so Gson can build AdditionalCustomer
        // objects. A missing key passes null to fromJson, and a stored "null" string parses to
        // null, so in both cases the list is null rather than empty.
        List<AdditionalCustomer> additionalCustomers = new Gson().fromJson(preferences.getString(KEY_ADDITIONAL_CUSTOMERS, null), new TypeToken<List<AdditionalCustomer>>() {
        }.getType());

        // Arguments are positional, and isRtn comes before isDealer here, the reverse of the order
        // they are read in above; both are booleans, so swapping them would compile without error.
        return new CustomerInfo(rtn1, rtn2, rtn3, name, subscribedPackage, balance, expiryDate, region, zone, district,
                municipalityVdc, customerType, customerStatus, customerId, isRtn, isDealer, mobileNumber,
                sdCount, hdCount, packageId, profilePic, email, phoneNo, quantity, creditEnabled,
                creditEnabledDate, additionalCustomers);


    }

    /**
     * The monthly price is kept as a string and returned unchanged by getMonthlyPrice.
     */
    public static void setMonthlyPrice(Context con, String monthlyPrice) {
        con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_MONTHLY_PRICE, monthlyPrice)
                .apply();
    }

    /**
     * Returns null when the title is empty or missing. For example, if the landline and NTC
     * numbers are stored but the title was saved as null, the result is null.
     */
    public static CustomerService getCustomerService(Context con) {
        SharedPreferences preferences = con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        String title = preferences.getString(KEY_CUSTOMER_SERVICE_TITLE, "");
        String landLine = preferences.getString(KEY_CUSTOMER_SERVICE_LANDLINE, "");
        String ntc = preferences.getString(KEY_CUSTOMER_SERVICE_NTC, "");
        String cell = preferences.getString(KEY_CUSTOMER_SERVICE_NCELL, "");
        if (TextUtils.isEmpty(title)){
            return null;
        }
        // The constructor order is title, ntc, cell, landLine, which differs from the order the
        // values are saved and read; all four are strings, so this order must match the
        // constructor exactly.
        return new CustomerService(title, ntc, cell, landLine);
    }

    /**
     * A null otp removes the key, the same effect as clearOtp.
     */
    public static void setOtp(Context con, String otp) {
        con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_OTP, otp)
                .apply();
    }

    /**
     * Returns the empty default when no token is stored, which hasFcmToken relies on.
     */
    public static String getFcmToken(Context con) {
        return con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .getString(KEY_FCM_TOKEN, "");
    }


    /**
     * Returns the empty default when setFingerPrintData was never called.
     */
    public static String getFingerPrintsData(Context con) {
        return con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE).
                getString(KEY_FINGER_PRINT_DATA, "");
    }

    public static String getMonthlyPrice(Context con) {
        return con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .getString(KEY_MONTHLY_PRICE, "");
    }

    public static String getOtp(Context con) {
        return con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .getString(KEY_OTP, "");
    }

    /**
     * True only when the stored token is non-null and has at least one character.
     */
    public static boolean hasFcmToken(Context con) {
        return !TextUtils.isEmpty(getFcmToken(con));
    }


    /**
     * Defaults to false, so a token counts as not synced until setFcmTokenServerSync(con, true) is
     * called.
     */
    public static boolean isFcmTokenServerSync(Context con) {
        return con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .getBoolean(KEY_FCM_TOKEN_SERVER_SYNC, false);
    }

    /**
     * True only when a non-empty access token is stored; after clearAccessToken it returns false.
     */
    public static boolean hasAccessToken(Context con) {
        return !TextUtils.isEmpty(getAccessToken(con));
    }

    /**
     * Removes only the access token; the customer record, FCM token and other keys stay in place.
     */
    public static void clearAccessToken(Context con) {
        con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .edit()
                .remove(KEY_ACCESS_TOKEN)
                .apply();
    }

    /**
     * After this call, getCustomerInfo reports a customer id of 0 while every other customer field
     * keeps its stored value.
     */
    public static void clearCustomerId(Context con) {
        con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .edit()
                .remove(KEY_CUSTOMER_ID)
                .apply();
    }

    /**
     * Removes every key that saveCustomerInfo writes, including the JSON additional customer list.
     * It leaves out the access token, FCM token and sync flag, OTP, KEY_CUSTOMER_ID_F, contact
     * info and customer service keys, so those need their own clear calls. Afterwards
     * getCustomerInfo returns the all-defaults record.
     */
    public static void clearCustomerInfo(Context con) {
        SharedPreferences preferences = con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        preferences.edit().remove(KEY_RTN1).apply();
        preferences.edit().remove(KEY_RTN2).apply();
        preferences.edit().remove(KEY_RTN3).apply();
        preferences.edit().remove(KEY_CUSTOMER_NAME).apply();
        preferences.edit().remove(KEY_SUBSCRIBED_PACKAGE).apply();
        preferences.edit().remove(KEY_BALANCE).apply();
        preferences.edit().remove(KEY_EXPIRY_DATE).apply();
        preferences.edit().remove(KEY_REGION).apply();
        preferences.edit().remove(KEY_ZONE).apply();
        preferences.edit().remove(KEY_DISTRICT).apply();
        preferences.edit().remove(KEY_MUNICIPALITY_VDC).apply();
        preferences.edit().remove(KEY_CUSTOMER_TYPE).apply();
        preferences.edit().remove(KEY_CUSTOMER_STATUS).apply();
        preferences.edit().remove(KEY_CUSTOMER_ID).apply();
        preferences.edit().remove(KEY_IS_DEALER).apply();
        preferences.edit().remove(KEY_IS_RTN).apply();
        preferences.edit().remove(KEY_MOBILE_NUMBER).apply();
        preferences.edit().remove(KEY_SD_COUNT).apply();
        preferences.edit().remove(KEY_HD_COUNT).apply();
        preferences.edit().remove(KEY_PACKAGE_ID).apply();
        preferences.edit().remove(KEY_PROFILE_PIC).apply();
        preferences.edit().remove(KEY_EMAIL).apply();
        preferences.edit().remove(KEY_PHONE_NO).apply();
        preferences.edit().remove(KEY_CREDIT_ENABLED_DATE).apply();
        preferences.edit().remove(KEY_ADDITIONAL_CUSTOMERS).apply();
        preferences.edit().remove(KEY_CREDIT_ENABLED).apply();
        preferences.edit().remove(KEY_QUANTITY).apply();
    }

    /**
     * Removes only the OTP; getOtp then returns the empty default.
     */
    public static void clearOtp(Context con) {
        con.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
                .edit()
                .remove(KEY_OTP)
                .apply();
    }
}
