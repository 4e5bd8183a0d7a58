/*
 * Lists the signed-in user's past support requests. After the view is built, it posts the session
 * token to the support-history endpoint and turns each object in the returned JSON array into a
 * SupportHistoryItem. Each item is appended to the list handed to the adapter, which is then told
 * to redraw. An empty array shows the no-history text. A failed request, a null reply or no
 * connection shows a dialog whose OK button finishes the host activity.
 */
package app.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.priviren.dishhome.R;

import app.adapter.SupportHistoryAdapter;
import app.model.SupportHistoryItem;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;

import java.util.ArrayList;
import java.util.List;

public class SupportHistoryFragment extends Fragment {
    private static final String TAG = SupportHistoryFragment.class.getSimpleName();
    private RecyclerView historyList;
    private TextView emptyHistoryText;
    private ProgressBar progressBar;
    /**
     * The same list object is given to the adapter in onViewCreated; the load callback appends to
     * it and then calls notifyDataSetChanged.
     */
    private List<SupportHistoryItem> historyItems;
    private SupportHistoryAdapter adapter;

    public SupportHistoryFragment() {
    }

    /**
     * Factory for the fragment; the arguments bundle is empty and nothing here reads it.
     */
    public static SupportHistoryFragment newInstance() {
        SupportHistoryFragment supportHistoryFragment = new SupportHistoryFragment();
        Bundle args = new Bundle();
        supportHistoryFragment.setArguments(args);
        return supportHistoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support_history, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        historyList = view.findViewById(R.id.rv_support_history);
        emptyHistoryText = view.findViewById(R.id.tv_no_support_history);
        progressBar = view.findViewById(R.id.pb_loading);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar));
        // The list and adapter must exist before loadSupportHistory, because the callback appends
        // to historyItems and notifies adapter.
        historyItems = new ArrayList<>();
        adapter = new SupportHistoryAdapter(historyItems, getActivity());
        historyList.setAdapter(adapter);
        historyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadSupportHistory();

    }

    private void loadSupportHistory() {
        // Stops if the fragment has already left its activity, which the request, prefs and
        // dialogs all need.
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }
        if (NetworkUtils.isConnected(getActivity(), 2)) {
            AppLog.log(TAG, "url to connect::" + ApiEndpoints.SUPPORT_HISTORY_URL);
            progressBar.setVisibility(View.VISIBLE);
            Ion.with(getActivity())
                    .load(ApiEndpoints.SUPPORT_HISTORY_URL)
                    .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                    .asJsonArray().setCallback(new FutureCallback<JsonArray>() {
                @Override
                public void onCompleted(Exception e, JsonArray result) {
                    // The reply may come after the fragment has left; returning avoids touching
                    // views or building dialogs without an activity.
                    if (getActivity() == null || isRemoving() || isDetached()) {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    // Both an exception and a null array go to the error dialog in the else
                    // branch.
                    if (e == null && result != null) {
                        try {
                            AppLog.log(TAG, "getSupport history response::" + result.toString());
                            if (result.size() > 0) {
                                // items that fail to parse are only logged
                                for (int i = 0; i < result.size(); i++) {
                                    // Each element has its own try, so a bad entry is skipped and
                                    // later ones still load. A key missing altogether makes get
                                    // return null, and the call on that null throws into this
                                    // catch.
                                    try {
                                        JsonObject object = result.get(i).getAsJsonObject();
                                        // A JSON null in any of the five fields becomes an empty
                                        // string instead of failing, so the item is still added.
                                        // Example: "status": null gives status "".
                                        String problemDescription = !object.get("ProblemDescription").isJsonNull() ? object.get("ProblemDescription").getAsString() : "";
                                        String createdDate = !object.get("CreatedDate").isJsonNull() ? object.get("CreatedDate").getAsString() : "";
                                        String category = !object.get("category").isJsonNull() ? object.get("category").getAsString() : "";
                                        String method = !object.get("method").isJsonNull() ? object.get("method").getAsString() : "";
                                        String status = !object.get("status").isJsonNull() ? object.get("status").getAsString() : "";

                                        SupportHistoryItem item = new SupportHistoryItem(problemDescription, createdDate, category, method, status);
                                        historyItems.add(item);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                // Called once after the loop, redrawing all the rows appended
                                // above in one pass.
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty array is a valid reply and is shown as the no-history
                                // text rather than as an error dialog.
                                emptyHistoryText.setVisibility(View.VISIBLE);
                            }
                        } catch (JsonParseException je) {
                            je.printStackTrace();
                            // The dialog cannot be cancelled, so OK, which finishes the host
                            // activity, is the only way to dismiss it. The no-history text is made
                            // visible behind it.
                            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                    .setMessage(getString(R.string.message_something_went_wrong))
                                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (getActivity() != null) {
                                                dialog.dismiss();
                                                getActivity().finish();
                                            }
                                        }
                                    })
                                    .setCancelable(false)
                                    .create()
                                    .show();
                            emptyHistoryText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        // The same non-cancelable dialog as the parse failure, but here the
                        // no-history text stays hidden.
                        new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                .setMessage(getString(R.string.message_something_went_wrong))
                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (getActivity() != null) {
                                            dialog.dismiss();
                                            getActivity().finish();
                                        }
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    }
                }
            });
        } else {
            // Without a connection no request is made, and this dialog's OK closes the host
            // activity.
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() != null) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }
}
