package com.priviren.dishhome.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.priviren.dishhome.R;

import app.fragments.CustomerInfoFragment;

public class CustomerInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_info);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_customer_info, CustomerInfoFragment.newInstance())
                    .commit();
        }
    }
}
