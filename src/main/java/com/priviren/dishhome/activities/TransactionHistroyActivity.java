/*
 * Fetches the signed-in customer's transaction history from the server and shows it as a vertical
 * list. onCreate wires the views and creates the transactions list, which it hands to the adapter
 * before calling loadTransactions. The request callback then appends parsed rows to that same list
 * and notifies the adapter. Being offline, a failed request or malformed JSON each show a dialog
 * that cannot be cancelled and whose OK button closes the screen, while a reply with "success"
 * false shows only a toast.
 */
package com.priviren.dishhome.activities;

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
    /**
     * Created lazily by findCachedView. A lookup that finds no view stores null, so that id is
     * searched again on the next call.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Assigned in initViews, which must run before loadTransactions because the request shows this
     * bar right away.
     */
    public ProgressBar progressBar;
    private TransactionHistoryAdapter transactionAdapter;
    /**
     * This is the same list instance the adapter renders, so rows appear once they are appended
     * here and the adapter is notified. Rows are only ever appended, never cleared.
     */
    private List<Transaction> transactions;

    private final void loadTransactions() {
        // When this check fails, no request is made and the no-internet dialog below is shown
        // instead.
        if (NetworkUtils.isConnected(getApplicationContext(), 2)) {
            progressBar.setVisibility(View.VISIBLE);
            // The customer id from the saved session is posted as the "customer_id" body
            // parameter, and the reply is parsed as one JSON object.
            Ion.with(getApplicationContext())
                    .load(ApiEndpoints.TRANSACTION_HISTORY)
                    .setBodyParameter("customer_id", String.valueOf(SessionPrefs.getCustomerInfo(this).getCustomerId()))
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public final void onCompleted(Exception exception, JsonObject response) {
                    // The spinner is hidden before any branch, so it goes away whatever the
                    // outcome.
                    TransactionHistroyActivity.this.getProgressBar().setVisibility(View.GONE);
                    if (exception == null && response != null) {
                        try {
                            AppLog.log("asd", "get transresponse::" + response);
                            // A reply with "success" false leaves the list empty and only shows a
                            // toast.
                            if (!response.get("success").getAsBoolean()) {
                                Toast.makeText(TransactionHistroyActivity.this, "Transaction Not Found", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            JsonArray result = response.get("data").getAsJsonArray();
                            // An empty "data" array ends quietly, leaving an empty list and no
                            // message.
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
                                    // The argument order is amount, date, description. For
                                    // example, {"Amount":"500","TransactionDate":null} gives
                                    // ("500", "", "").
                                    Transaction transaction = new Transaction(amount, transactionDate, description);
                                    transactions.add(transaction);
                                }
                                // Notified once, after the whole array is read, rather than once
                                // per row.
                                transactionAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                // An error inside the loop, such as an element that is not an
                                // object, is only printed. Rows appended before it stay in the
                                // list, but notifyDataSetChanged is skipped.
                                e.printStackTrace();
                            }
                        } catch (JsonParseException parseException) {
                            // Reached for a JsonParseException thrown while reading "success" or
                            // "data", outside the inner loop.
                            parseException.printStackTrace();
                            new AlertDialog.Builder(TransactionHistroyActivity.this, R.style.AlertDialogStyle)
                                    .setMessage(TransactionHistroyActivity.this.getString(R.string.message_something_went_wrong))
                                    .setPositiveButton(TransactionHistroyActivity.this.getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            // OK closes the dialog and ends the activity, so the
                                            // user never stays on an empty history screen.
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
                        // This branch covers a transport error or a null response. The stack trace
                        // is printed only when an exception exists, and the same closing dialog is
                        // shown.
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
            // Returning here keeps the offline dialog below from appearing after a request has
            // been sent.
            return;
        }
        // This is the offline path. The dialog cannot be cancelled, so OK, which finishes the
        // activity, is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setMessage(getString(R.string.message_no_internet)).setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (TransactionHistroyActivity.this.getApplicationContext() != null) {
                    dialog.dismiss();
                    TransactionHistroyActivity.this.finish();
                }
            }
        }).setCancelable(false).create().show();
    }

    /**
     * The nav icon closes the screen, and the progress bar gets a custom indeterminate drawable.
     */
    private final void initViews() {
        ((ImageView) findCachedView(ViewIds.iv_nav_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TransactionHistroyActivity.this.finish();
            }
        });
        this.progressBar = findViewById(R.id.pb_loading);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar));
    }

    /**
     * Memoizes findViewById by id, so repeated lookups of the same view hit the map instead of the
     * view tree.
     */
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    /**
     * Lets the anonymous request callback reach the bar through the outer instance.
     */
    public final ProgressBar getProgressBar() {
        return this.progressBar;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_transaction_histroy);
        initViews();
        // The list must exist before the adapter is built on it and before loadTransactions fills
        // it.
        this.transactions = new ArrayList<>();
        this.transactionAdapter = new TransactionHistoryAdapter(transactions, this);
        ((RecyclerView) findCachedView(ViewIds.rv_transaction)).setAdapter(this.transactionAdapter);
        ((RecyclerView) findCachedView(ViewIds.rv_transaction)).setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Called last, so the adapter and layout manager are in place before any rows arrive.
        loadTransactions();
    }
}
