/*
 * Shows the username and password saved in the default shared preferences, with a close icon and
 * an eye icon that toggles the password field between masked and plain text. All the work happens
 * in onCreate: the views are bound, the two stored strings are copied in once, and two click
 * listeners are wired; the dialog also closes on an outside touch.
 */
package com.priviren.dishhome.widgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.dishhome.R;

public class OttCredentialsDialog extends Dialog {

    public OttCredentialsDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ottcredentials);
        TextView username = findViewById(R.id.ott_username);
        TextView password = findViewById(R.id.ott_password);
        ImageView show = findViewById(R.id.btnshow);
        ImageView cross =findViewById(R.id.imageViewCross);
        // A final copy, so the anonymous click listener below can reach the password view.
        final TextView passwordfinal =password;

        String username_str;
        String password_str;
        SharedPreferences mSharedPreference =  PreferenceManager.getDefaultSharedPreferences(getContext());
        username_str = mSharedPreference.getString("username", "");
        // Missing keys fall back to empty strings, so the fields show blank text instead of
        // failing.
        password_str = mSharedPreference.getString("password", "");
        username_str.length();
        username.setText(username_str);
        password.setText(password_str);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an input type that is exactly plain text switches to masked. Any other
                // type, including plain text with extra flags, switches to plain text, so the
                // first tap from any other starting type reveals the password.
                int inputType=passwordfinal.getInputType();

                // toggle between plain text and masked password
                if(inputType==InputType.TYPE_CLASS_TEXT){
                    passwordfinal.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else {

                    passwordfinal.setInputType(InputType.TYPE_CLASS_TEXT);
                }

            }
        });

        setCanceledOnTouchOutside(true);
    }
}
