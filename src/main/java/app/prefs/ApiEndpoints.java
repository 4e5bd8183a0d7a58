/*
 * Builds every server endpoint URL once, when the class loads, by appending paths to an API prefix
 * derived from BASE_URL. Constants that contain %d or %s are format templates to be filled with
 * String.format; the rest are used as they are. Three methods return further payment-related URLs
 * built the same way.
 */
package app.prefs;

public class ApiEndpoints {
    // The DishHome API; the system property "dishhome.api.url" points it at another server.
    public static final String BASE_URL = System.getProperty("dishhome.api.url", "http://127.0.0.1:8085/");
    /**
     * BASE_URL is read when the class loads, so the system property must be set before the class
     * is first used; later changes have no effect. The base must end in a slash, because "api/" is
     * appended to it directly.
     */
    private static final String API = BASE_URL + "api/";

    public static final String ADD_CUSTOMER = API + "customer/add";
    public static final String APP_BONUS_PACKAGES = API + "packages/bonus";
    public static final String BOOKING_URL = API + "booking";
    /**
     * Template: String.format(CATEGORY_DETAIL, 4) gives API + "category/4"; %d needs an integer
     * argument, and a string argument there throws.
     */
    public static final String CATEGORY_DETAIL = API + "category/%d";
    public static final String CHANGE_PASSWORD_URL = API + "password/change";
    /**
     * Template: %s takes the customer id as text, so filling CHECK_CUSTOMER_ID_URL with "A12"
     * gives a URL ending in "customer/check/A12"; the value is inserted without URL encoding.
     */
    public static final String CHECK_CUSTOMER_ID_URL = API + "customer/check/%s";
    public static final String CONTACT_US_URL = API + "contact";
    public static final String CREATE_MPIN_URL = API + "mpin/create";
    public static final String CREDIT_EXTENSION = API + "customer/credit";
    public static final String CUSTOMER_ID_BY_CAS_URL = API + "customer/cas/%s";
    public static final String CUSTOMER_PROFILE = API + "customer/profile";
    public static final String CUSTOMER_VERIFY_URL = API + "customer/verify/%s";
    public static final String DEALERS = API + "dealers";
    public static final String DEALER_TYPES = API + "dealer-types";
    public static final String FAQS_URL = API + "faqs";
    public static final String FEEDBACK_LIST_URL = API + "feedback/list";
    public static final String FEEDBACK_URL = API + "feedback";
    /**
     * Two integer placeholders, package id first and group id second: the arguments 3 and 7 give
     * "package/3/group/7/channels".
     */
    public static final String FETCH_TV_CHANNELS_BY_GROUP = API + "package/%d/group/%d/channels";
    public static final String FETCH_TV_SUBSCRIPTIONS = API + "package/%d/channels";
    public static final String FINGERPRINT_LOGIN = API + "fingerprint";
    public static final String FORGOT_PASSWORD_URL = API + "password/forgot";
    public static final String HARDWARE_URL = API + "hardware";
    public static final String KHALTI_VERIFY_URL = API + "payment/khalti/verify";
    public static final String LOGIN_URL = API + "login";
    public static final String MULTI_TV_SUPPORT_URL = API + "support/multi-tv";
    public static final String NEWS_EVENTS_URL = API + "news-events";
    public static final String OFFERS_URL = API + "offers";
    public static final String PACKAGES_URL = API + "packages";
    public static final String PACKAGE_CATEGORIES = API + "package-categories";
    /**
     * Same pattern as CATEGORY_DETAIL: formatting with 12 gives API + "package/12".
     */
    public static final String PACKAGE_DETAIL = API + "package/%d";
    public static final String PAGE_DETAIL = API + "page/%d";
    public static final String PAGES_URL = API + "pages";
    public static final String PASSWORD_RENEW_URL = API + "ott/password";
    public static final String PLUS_MOVIES_URL = API + "plus-movies";
    public static final String POPUP = API + "popup";
    public static final String POST_FEEDBACK_URL = API + "feedback/post";
    public static final String POST_REFERRAL_URL = API + "referral/post";
    public static final String PPV_URL = API + "ppv";
    public static final String RATING = API + "rating";
    public static final String RECHARGE_URL = API + "recharge";
    public static final String REFERRAL_URL = API + "referral";
    public static final String REFRESH_CUSTOMER = API + "customer/refresh";
    public static final String REGISTER_URL = API + "ott/register";
    public static final String REMOVE_DOCUMENT_URL = API + "customer/documents/remove";
    public static final String RENEW_URL = API + "ott/renew";
    public static final String REQUEST_MPIN_OTP_URL = API + "mpin/otp";
    public static final String REQUEST_SUPPORT_URL = API + "support";
    public static final String RESEND_DEVICE_OTP_URL = API + "device/otp/resend";
    public static final String RESEND_OTP_URL = API + "otp/resend";
    public static final String RESET_MPIN_URL = API + "mpin/reset";
    public static final String REWARD_POINTS = API + "customer/rewards";
    public static final String SELECT_CUSTOMER = API + "customer/select";
    public static final String SIGN_UP_URL = API + "signup";
    public static final String SLIDERS_URL = API + "sliders";
    public static final String SUPPORT_HISTORY_URL = API + "support/history";
    public static final String TRANSACTION_HISTORY = API + "transactions";
    public static final String TV_UPGRADE_SUBMIT = API + "upgrade/submit";
    public static final String UPGRADE_PACKAGES = API + "upgrade/packages";
    public static final String UPLOAD_PROFILE_PICTURE_URL = API + "customer/picture";
    public static final String USER_DOCUMENTS_URL = API + "customer/documents";
    public static final String VERIFY_DEVICE_OTP_URL = API + "device/otp/verify";
    public static final String VERIFY_OTP_URL = API + "otp/verify";
    public static final String VERIFY_PAYMENT_URL = API + "payment/verify";
    public static final String VIDEO_TUTORIAL_URL = API + "video-tutorials";
    public static final String VOUCHER_RECHARGE_URL = API + "recharge/voucher";
    public static final String ZONE_LIST_URL = API + "zones";

    /**
     * Built from API like the constants, so it follows BASE_URL; each call returns the same
     * string.
     */
    public static String getCallbackUrl() {
        return API + "payment/esewa/callback";
    }

    /**
     * Ends with "refId=", so the caller appends the payment reference id directly to the returned
     * string.
     */
    public static String getEsewaVerifyUrl() {
        return API + "payment/esewa/verify?refId=";
    }

    public static String getKhaltiReturnUrl() {
        return API + "payment/khalti/return";
    }
}
