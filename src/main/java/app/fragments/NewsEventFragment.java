/*
 * Shows a list of news and events fetched from the server as a JSON array, and opens a detail
 * screen for the tapped item. onViewCreated builds a fresh list, hands that same list to the
 * adapter and then calls loadNewsEvents. loadNewsEvents appends parsed items to the list and
 * notifies the adapter, toggling the progress bar and the empty-state text around the request. A
 * tap arrives through onItemClick, which looks the item up in that shared list and asks the host
 * activity to show NewsEventDetailFragment.
 */
package app.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.NavDrawerContentActivity;

import java.util.ArrayList;
import java.util.List;

import app.adapter.NewsEventAdapter;
import app.listeners.NewsClickListener;
import app.model.NewsEvent;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class NewsEventFragment extends Fragment implements NewsClickListener {
    private static final String TAG = NewsEventFragment.class.getSimpleName();

    /**
     * Backing list shared by reference with the adapter; the shown code only appends to it, so the
     * adapter must be notified after each change.
     */
    private List<NewsEvent> newsEvents;
    private NewsEventAdapter adapter;
    private TextView noNewsView;
    private ProgressBar progressBar;

    public NewsEventFragment() {
        // Required empty public constructor
    }

    /**
     * Does nothing once the fragment has no activity or is being removed or detached. Without a
     * connection it shows a no-internet dialog and makes no request.
     */
    private void loadNewsEvents() {
        if (getActivity() != null && !isRemoving() && !isDetached()) {
            if (NetworkUtils.isConnected(getActivity(), 2)) {
                // The spinner stays visible until the callback hides it, on success and failure
                // alike, as long as the fragment is still attached when the reply comes.
                progressBar.setVisibility(View.VISIBLE);
                Ion.with(getActivity())
                        .load(ApiEndpoints.NEWS_EVENTS_URL)
                        .asJsonArray().setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray response) {
                        // The reply can arrive after the user has left the screen, so the same
                        // checks run again before views or getString are used.
                        if (getActivity() != null && !isRemoving() && !isDetached()) {
                            progressBar.setVisibility(View.GONE);
                            if (e == null && response != null) {
                                AppLog.log(TAG, "response:: " + response.toString());
                                // An empty array shows the no-news text and leaves the list alone.
                                // Items are appended to whatever the list already holds rather
                                // than replacing it.
                                if (response.size() > 0) {
                                    for (int i = 0; i < response.size(); i++) {
                                        JsonObject data = response.get(i).getAsJsonObject();
                                        // Each element must carry id, title, image, description
                                        // and created_at; a missing key makes the getAs call
                                        // throw, and no catch surrounds this loop.
                                        int id = data.get("id").getAsInt();
                                        String title = data.get("title").getAsString();
                                        String image = data.get("image").getAsString();
                                        String description = data.get("description").getAsString();
                                        String date = data.get("created_at").getAsString();
                                        // The constructor takes id, title, description, image,
                                        // date, which is not the order the keys are read above.
                                        NewsEvent newsEvent = new NewsEvent(id, title, description, image, date);
                                        newsEvents.add(newsEvent);
                                    }
                                    adapter.notifyDataSetChanged();
                                    noNewsView.setVisibility(View.GONE);
                                } else {
                                    noNewsView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Both branches show the same generic dialog; only a real
                                // exception is printed, while a null array with no exception just
                                // gets the dialog.
                                if (e != null) {
                                    e.printStackTrace();
                                    new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                            .setMessage(getString(R.string.message_something_went_wrong))
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            }).create().show();
                                } else {
                                    new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                            .setMessage(getString(R.string.message_something_went_wrong))
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            }).create().show();
                                }
                            }
                        }
                    }
                });
            } else {
                // Offline there is no cached fallback; the list stays empty and only this dialog
                // appears.
                new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                        .setMessage(getString(R.string.message_no_internet))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create().show();
            }
        }
    }

    /**
     * Passes an empty arguments bundle; this fragment reads nothing from its arguments.
     */
    public static NewsEventFragment newInstance() {
        Bundle args = new Bundle();
        NewsEventFragment fragment = new NewsEventFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is checked against the list size, so a tap reported for an index no longer
        // in the list is ignored. The host must be a NavDrawerContentActivity, or the cast throws
        // ClassCastException.
        if (getActivity() != null)
            if (position < newsEvents.size()) {
                Fragment newsEventDetail = NewsEventDetailFragment.newInstance(newsEvents.get(position));
                ((NavDrawerContentActivity) getActivity()).showFragment(newsEventDetail);
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_news_event, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new list per view means a recreated view starts empty and reloads from the network
        // instead of reusing earlier results.
        newsEvents = new ArrayList<>();
        RecyclerView recyclerView = view.findViewById(R.id.rv_newsEvent);
        noNewsView = view.findViewById(R.id.tv_no_news_event);
        progressBar = view.findViewById(R.id.pb_loading);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar));
        adapter = new NewsEventAdapter(getActivity(), newsEvents, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Loading runs only after progressBar, noNewsView and adapter are assigned, because the
        // request and its callback use all three.
        loadNewsEvents();
    }

}
