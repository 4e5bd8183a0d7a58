/*
 * Callback contract for receiving an SMS text as one string.
 */
package com.priviren.dishhome.HelperOTp;

public interface SmsListener {

    public void onSmsReceived(String msg);

}
