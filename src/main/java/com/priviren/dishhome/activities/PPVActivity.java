/*
 * Shows a titled two-column grid of pay-per-view items passed in through the PpvTitle and PpvList
 * extras, and opens SubscribePpvActivity for the item that is tapped.
 */
package com.priviren.dishhome.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PpvAdapter;
import app.model.Ppv;

import com.priviren.dishhome.R;

import java.util.ArrayList;

public class PPVActivity extends AppCompatActivity implements View.OnClickListener, PpvAdapter.PpvClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppv);
        findViewById(R.id.iv_nav_icon).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("PpvTitle"));
        ArrayList<Ppv> ppvList = getIntent().getParcelableArrayListExtra("PpvList");
        RecyclerView recyclerView = findViewById(R.id.rv_ppv);
        // A span count of 2 gives two cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The activity is passed as both the context and the click listener, so taps arrive in
        // onPpvClick.
        recyclerView.setAdapter(new PpvAdapter(ppvList, this, this));
    }

    @Override
    public void onPpvClick(int position, Ppv ppv) {
        Intent intent = new Intent(this, SubscribePpvActivity.class);
        // The tapped item travels to the next screen as a parcel under EXTRA_PPV; the position is
        // not needed.
        intent.putExtra("EXTRA_PPV", ppv);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_nav_icon) {
            onBackPressed();
        }
    }
}
