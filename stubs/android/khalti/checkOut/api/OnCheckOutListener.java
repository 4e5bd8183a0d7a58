// Stand-in for the Khalti SDK's checkout callback (the SDK is not served here).
package khalti.checkOut.api;

import java.util.HashMap;

public interface OnCheckOutListener {

    void onError(String action, String message);

    void onSuccess(HashMap<String, Object> data);
}
