package com.priviren.dishhome.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import app.resources.ViewIds;
import app.adapter.TransactionHistoryAdapter;
import app.model.Transaction;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;

import com.priviren.dishhome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TransactionHistroyActivity extends AppCompatActivity {
    private HashMap _$_findViewCache;
    public ProgressBar progressBar;
    private TransactionHistoryAdapter transactionAdapter;
    private List<Transaction> transactions;

    private final void loadTransactions() {
        Context context = getApplicationContext();
        if (NetworkUtils.isConnected(context, 2)) {
            ProgressBar progressBar = this.progressBar;
            progressBar.setVisibility(0);
            Context context2 = getApplicationContext();
            Ion.with(context2)
                    .load(ApiEndpoints.TRANSACTION_HISTORY)
                    .setBodyParameter("customer_id", String.valueOf(SessionPrefs.getCustomerInfo(this).getCustomerId()))
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public final void onCompleted(Exception exception, JsonObject response) {
                    TransactionHistroyActivity.this.getProgressBar().setVisibility(8);
                    if (exception == null && response != null) {
                        try {
                            AppLog.debug("asd", "get transresponse::" + response);
                            if (!response.get("success").getAsBoolean()) {
                                Toast.makeText(TransactionHistroyActivity.this, "Transaction Not Found", 0).show();
                                return;
                            }
                            JsonArray result = response.get("data").getAsJsonArray();
                            if (result.size() <= 0) {
                                return;
                            }
                            try {
                                int size = result.size();
                                for (int i = 0; i < size; i++) {
                                    JsonObject jsonObject = result.get(i).getAsJsonObject();
                                    // Missing (null) fields are shown as empty text
                                    String amount = jsonObject.has("Amount") && !jsonObject.get("Amount").isJsonNull() ? jsonObject.get("Amount").getAsString() : "";
                                    String transactionDate = jsonObject.has("TransactionDate") && !jsonObject.get("TransactionDate").isJsonNull() ? jsonObject.get("TransactionDate").getAsString() : "";
                                    String description = jsonObject.has("Description") && !jsonObject.get("Description").isJsonNull() ? jsonObject.get("Description").getAsString() : "";
                                    Transaction transaction = new Transaction(amount, transactionDate, description);
                                    List list = access$getTransactions$p(TransactionHistroyActivity.this);
                                    list.add(transaction);
                                }
                                access$getTransactionAdapter$p(TransactionHistroyActivity.this).notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (JsonParseException parseException) {
                            parseException.printStackTrace();
                            new AlertDialog.Builder(TransactionHistroyActivity.this, R.style.AlertDialogStyle)
                                    .setMessage(TransactionHistroyActivity.this.getString(R.string.message_something_went_wrong))
                                    .setPositiveButton(TransactionHistroyActivity.this.getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            if (TransactionHistroyActivity.this.getApplicationContext() != null) {
                                                dialog.dismiss();
                                                TransactionHistroyActivity.this.finish();
                                            }
                                        }
                                    }).setCancelable(false).create().show();
                        }
                    } else {
                        if (exception != null) {
                            exception.printStackTrace();
                        }
                        new AlertDialog.Builder(TransactionHistroyActivity.this, R.style.AlertDialogStyle)
                                .setMessage(TransactionHistroyActivity.this.getString(R.string.message_something_went_wrong))
                                .setPositiveButton(TransactionHistroyActivity.this.getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        if (TransactionHistroyActivity.this.getApplicationContext() != null) {
                                            dialog.dismiss();
                                            TransactionHistroyActivity.this.finish();
                                        }
                                    }
                                }).setCancelable(false).create().show();
                    }
                }
            });
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        String string = getString(R.string.message_no_internet);
        builder.setMessage(string).setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (TransactionHistroyActivity.this.getApplicationContext() != null) {
                    dialog.dismiss();
                    TransactionHistroyActivity.this.finish();
                }
            }
        }).setCancelable(false).create().show();
    }

    public static final /* synthetic */ TransactionHistoryAdapter access$getTransactionAdapter$p(TransactionHistroyActivity transactionHistroyActivity) {
        TransactionHistoryAdapter transactionHistoryAdapter = transactionHistroyActivity.transactionAdapter;
        return transactionHistoryAdapter;
    }

    public static final /* synthetic */ List access$getTransactions$p(TransactionHistroyActivity transactionHistroyActivity) {
        List<Transaction> list = transactionHistroyActivity.transactions;
        return list;
    }

    private final void initViews() {
        ((ImageView) _$_findCachedViewById(ViewIds.iv_nav_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TransactionHistroyActivity.this.finish();
            }
        });
        View findViewById = findViewById(R.id.pb_loading);
        this.progressBar = (ProgressBar) findViewById;
        ProgressBar progressBar = this.progressBar;
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar));
    }

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View obj = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (obj == null) {
            obj = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), obj);
        }
        return obj;
    }

    public final ProgressBar getProgressBar() {
        return this.progressBar;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_transaction_histroy);
        initViews();
        this.transactions = new ArrayList();
        List<Transaction> list = this.transactions;
        this.transactionAdapter = new TransactionHistoryAdapter(list, this);
        ((RecyclerView) _$_findCachedViewById(ViewIds.rv_transaction)).setAdapter(this.transactionAdapter);
        ((RecyclerView) _$_findCachedViewById(ViewIds.rv_transaction)).setLayoutManager(new LinearLayoutManager(this, 1, false));
        loadTransactions();
    }
}
