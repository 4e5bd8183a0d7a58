/*
 * Callback that receives the digits taken from an OTP message.
 */
package com.priviren.dishhome.HelperOTp;

public interface OtpListener {
    public void onOtpReceived(String otp);
}
