/*
 * Receives incoming SMS broadcasts and rebuilds the text from the "pdus" extra. For the configured
 * OTP sender, it hands the text on in two ways: as a local "otp" broadcast carrying the full text,
 * and as digits only to a listener registered through a static setter. The listener is shared
 * across the process, so whoever registers last receives each code. Any failure while parsing or
 * delivering is caught and only logged.
 */
package com.priviren.dishhome.HelperOTp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priviren.dishhome.R;

public class MySMSBroadCastReceiver extends BroadcastReceiver {

    /**
     * Static so that the receiver instance the system creates for each broadcast can reach it. It
     * has to be set before a matching message arrives for the code to be delivered.
     */
    private static OtpListener otpListener;

    public static void setOtpListener(OtpListener listener) {
        otpListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        Object[] pdus;
        if (data != null) {
            try {
                pdus = (Object[]) data.get("pdus"); // the pdus key will
                // contain the newly received SMS
                SmsMessage[] sms = new SmsMessage[pdus.length];
                // Collects every part's body, each behind a "Message: " label and wrapped in CRLF
                // line breaks, so a split message ends up as one text.
                String msg = "";

                for (int i = 0; i < sms.length; i++) {

                    sms[i] = SmsMessage
                            .createFromPdu((byte[]) pdus[i]);

                    msg += "\r\nMessage: ";
                    msg += sms[i].getMessageBody()
                            .toString();
                    msg += "\r\n";

                    String sender = sms[i].getOriginatingAddress();


                    // the whole text, once its last part is in, and only from DishHome's sender
                    if (i == sms.length - 1 && context.getString(R.string.otp_sender).equals(sender)) {
                        Intent showSMSrecievedintent = new Intent("otp");
                        showSMSrecievedintent.putExtra("message", msg);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(showSMSrecievedintent);
                    // Removes every non-digit, including the label and line breaks, so "Your code
                    // is 4821." gives "4821". Any other digits in the text are joined into the
                    // result as well.
                    String str = msg.replaceAll("[^0-9]", "");
                    otpListener.onOtpReceived(str);
                    }


                }
            } catch (Exception e) {
                Log.e("SmsReceiver", "Exception smsReceiver" + e);
            }
        }
    }
}
