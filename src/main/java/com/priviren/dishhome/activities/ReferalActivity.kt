/*
 * Collects a referral's name, email, phone, address, district and zone from a form and posts them
 * to the referral endpoint, along with the signed-in customer's id and access token. Tapping the
 * invite button runs submitReferral, which calls validateFields, checks connectivity, shows the
 * progress dialog and sends the fields through Ion. The asynchronous callback dismisses the dialog
 * and shows the server's message, or a generic error toast or dialog when the request or parsing
 * fails. The dialog is created in onCreate, which must run before any submit.
 */
package com.priviren.dishhome.activities

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.prefs.ApiEndpoints
import app.prefs.AppLog
import app.prefs.NetworkUtils
import app.prefs.SessionPrefs
import app.resources.ViewIds
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.Response
import com.priviren.dishhome.R
import com.priviren.dishhome.widgets.CustomLightEditText
import com.priviren.dishhome.widgets.CustomTextViewSemiBold
import com.priviren.dishhome.widgets.ProgressDialog2
import android.content.DialogInterface
import kotlinx.android.synthetic.main.activity_referal.*

class ReferalActivity : AppCompatActivity() {
    // Shared between submitReferral, which shows it before the request, and the callback, which
    // dismisses it. The null checks cover use before onCreate assigns it.
    private var progressDialog: ProgressDialog2? = null

    // Does nothing when validation fails, because validateFields has already flagged a field.
    // Otherwise it either toasts the no-internet message or starts the request and returns at
    // once. The result arrives later in onCompleted.
    private fun submitReferral() {
        val customer_token = SessionPrefs.getAccessToken(this)
        // The token itself is not written to the log
        Log.e("custome_token", "Customer")
        if (validateFields()) {
            if (NetworkUtils.isConnected(this, 2)) {
                if (progressDialog != null) {
                    progressDialog!!.show()
                }
                AppLog.log("referal","url to connect::"+ApiEndpoints.REFERRAL_URL)
                // Field values are read when the request is built, so edits made after tapping do
                // not change a request already sent. customer_id comes from the stored customer
                // info, and remember_token is the token read at the top of the method.
                Ion.with(this)
                        .load(ApiEndpoints.REFERRAL_URL)
                        .setBodyParameter("full_name", editTextName.text.toString())
                        .setBodyParameter("email", editTextEmail.text.toString())
                        .setBodyParameter("phone", editTextPhoneNumber.text.toString())
                        .setBodyParameter("address", editTextAddress.text.toString())
                        .setBodyParameter("district", editTextDistrict.text.toString())
                        .setBodyParameter("zone", editTextZone.text.toString())
                        .setBodyParameter("customer_id", SessionPrefs.getCustomerInfo(this).customerId.toString())
                        .setBodyParameter("remember_token", customer_token)
                        .asJsonObject()
                        .withResponse()
                        .setCallback(object : FutureCallback<Response<JsonObject>> {
                            // Dismissing first closes the dialog on every outcome, whether the
                            // request succeeded or failed.
                            override fun onCompleted(e: Exception?, wrapper: Response<JsonObject>?) {
                                if (progressDialog != null) {
                                    progressDialog!!.dismiss()
                                }
                                // The return keeps the code below from reading a result that is
                                // not there.
                                if (e != null || wrapper == null) {
                                    Toast.makeText(this@ReferalActivity, getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show()
                                    return
                                }
                                try {
                                    val responseObject = wrapper.result
                                    // A response without a "success" key shows nothing. A true or
                                    // false value both show the server's "message" text.
                                    if (responseObject.has("success")) {
                                        if (responseObject["success"].asBoolean) {
                                            Toast.makeText(this@ReferalActivity, responseObject["message"].asString, Toast.LENGTH_SHORT).show()
                                        } else {
                                            Toast.makeText(this@ReferalActivity, responseObject["message"].asString, Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                } catch (e22: Exception) {
                                    // Any exception while reading the result ends here, such as a
                                    // missing or non-boolean field. It shows an OK-only dialog
                                    // instead of a toast.
                                    e22.printStackTrace()
                                    AlertDialog.Builder(this@ReferalActivity, R.style.AlertDialogStyle)
                                            .setMessage(getString(R.string.message_something_went_wrong))
                                            .setPositiveButton(getString(R.string.text_ok)) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                                            .create()
                                            .show()
                                }
                            }
                        })
            } else {
                Toast.makeText(this, getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show()
            }
        }
    }

    // The dialog is created before the button is wired, so it exists by the time a tap can run
    // submitReferral.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referal)
        progressDialog = ProgressDialog2(this)
        btnInvite.setOnClickListener {
            submitReferral()
        }

    }

    // Checks the fields in a fixed order (name, email, phone, district, zone, address) and stops
    // at the first one that is blank after trimming, so only that field gets an error. For
    // example, with the name filled and the email set to "  ", the email field is flagged and the
    // phone is not checked. Returns true only when all six are non-blank, and checks no formats.
    fun validateFields(): Boolean {
        var viewId = 0
        if (TextUtils.isEmpty(editTextName.text.toString().trim())) {
            viewId = ViewIds.editTextName
            editTextName.error = getString(R.string.error_required_field)
        } else if (TextUtils.isEmpty(editTextEmail.text.toString().trim())) {
            viewId = ViewIds.editTextEmail
            editTextEmail.error = getString(R.string.error_required_field)
        } else if (TextUtils.isEmpty(editTextPhoneNumber.text.toString().trim())) {
            viewId = ViewIds.editTextPhoneNumber
            editTextPhoneNumber.error = getString(R.string.error_required_field)
        } else if (TextUtils.isEmpty(editTextDistrict.text.toString().trim())) {
            viewId = ViewIds.editTextDistrict
            editTextDistrict.error = getString(R.string.error_required_field)
        } else if (TextUtils.isEmpty(editTextZone.text.toString().trim())) {
            viewId = ViewIds.editTextZone
            editTextZone.error = getString(R.string.error_required_field)
        } else if (TextUtils.isEmpty(editTextAddress.text.toString().trim())) {
            viewId = ViewIds.editTextAddress
            editTextAddress.error = getString(R.string.error_required_field)
        } else {
            return true
        }
        // Moves focus to the flagged field. The safe call skips focusing if no view has that id.
        findViewById<CustomLightEditText>(viewId)?.requestFocus()
        return false
    }


}
