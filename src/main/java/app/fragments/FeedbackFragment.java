/*
 * Shows a list of feedback entries downloaded from one JSON endpoint. Once the view exists,
 * onViewCreated binds the views, wraps the shared feedbacks list in an adapter and starts
 * loadFeedbacks. The Ion callback turns each array element into a Feedback, appends it to that
 * same list and tells the adapter to redraw. The empty text, the progress bar and short toasts
 * report each outcome, and with no connection a dismissable dialog is shown instead of sending a
 * request. The callback checks again that the fragment is still attached before touching views,
 * because the response can arrive after the user has left.
 */
package app.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.List;

import app.adapter.FeedbackAdapter;
import app.prefs.ApiEndpoints;
import app.prefs.NetworkUtils;
import app.model.Feedback;

public class FeedbackFragment extends Fragment
{
    private TextView emptyView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private FeedbackAdapter adapter;
    /**
     * The adapter is given this list by reference, and the callback appends to it and then
     * notifies. Replacing the list instead of changing it in place would leave the adapter showing
     * stale rows.
     */
    private List<Feedback> feedbacks;

    /**
     * Attaches an empty arguments bundle, because the fragment reads nothing from its arguments.
     */
    public static FeedbackFragment newInstance()
    {
        Bundle args = new Bundle();
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list must exist before the adapter is built below, because the adapter receives this
        // same instance.
        feedbacks = new ArrayList<>();
        emptyView = view.findViewById(R.id.tv_no_feedback);
        recyclerView = view.findViewById(R.id.rv_feedback);
        progressBar = view.findViewById(R.id.pb_loading);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar));
        adapter = new FeedbackAdapter(getActivity(), feedbacks);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //To disable nested scrolling of the recycler view
        recyclerView.setNestedScrollingEnabled(false);
        //initialize the download
        loadFeedbacks();
    }

    private void loadFeedbacks()
    {
        // Returns early when there is no host activity or the fragment is leaving, because both
        // the connectivity check and the Ion request need getActivity().
        if (getActivity() == null || isRemoving() || isDetached())
            return;

        // When this check fails, no request is sent and only the no-internet dialog appears.
        if (NetworkUtils.isConnected(getActivity(), 2))
        {
            progressBar.setVisibility(View.VISIBLE);

            Ion.with(getActivity())
                    .load(ApiEndpoints.FEEDBACK_URL)
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception exception, JsonObject response) {
                    // The download is asynchronous, so the fragment may have been detached by now;
                    // in that case the callback does nothing rather than touch views or resources.
                    if (getActivity() == null || isRemoving() || isDetached())
                        return;
                    progressBar.setVisibility(View.GONE);
                    try {
                        if (exception == null)
                        {
                            // A body with no "success" key is treated as malformed and shows a
                            // toast, while success=false shows the empty text, the same as an
                            // empty list.
                            if (response.has("success"))
                            {
                                if (response.get("success").getAsBoolean())
                                {
                                    JsonArray dataArray = response.get("feedbacks").getAsJsonArray();
                                    if (dataArray.size() > 0)
                                    {
                                        String name, feedback;
                                        int rating;
                                        for (int i = 0; i < dataArray.size(); i++)
                                        {
                                            JsonObject feedbackObject = dataArray.get(i).getAsJsonObject();
                                            // The name falls back to "" when the key is absent or
                                            // JSON null. The feedback, rating and date fields only
                                            // tolerate JSON null, so they expect the key to be
                                            // present.
                                            name = feedbackObject.has("name") && !feedbackObject.get("name").isJsonNull() ? feedbackObject.get("name").getAsString() : "";
                                            feedback = !feedbackObject.get("mobile_rating_feedback").isJsonNull() ? feedbackObject.get("mobile_rating_feedback").getAsString() : "";
                                            // The rating comes as a string, is parsed as a float
                                            // and is truncated toward zero by the int cast. For
                                            // example, "4.5" gives 4.5f and then 4, and JSON null
                                            // gives 0.
                                            rating = (int) (!feedbackObject.get("mobile_rating_revised").isJsonNull() ? Float.parseFloat(feedbackObject.get("mobile_rating_revised").getAsString()) : 0);
                                            String date = feedbackObject.get("created_at").getAsString();
                                            Feedback f = new Feedback(rating, feedback, name, date);
                                            feedbacks.add(f);
                                        }
                                        // Rows are appended without clearing the list first, so a
                                        // second load on the same list would add them again.
                                        adapter.notifyDataSetChanged();
                                        //make the messageView gone
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    else
                                        emptyView.setVisibility(View.VISIBLE);
                                }
                                else
                                    emptyView.setVisibility(View.VISIBLE);
                            }
                            else
                                Toast.makeText(getActivity(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // A network or transport error ends in the same toast as a malformed
                            // body.
                            exception.printStackTrace();
                            Toast.makeText(getActivity(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (JsonParseException e)
                    {
                        // Only JsonParseException is caught here, and it shows the generic toast.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // OK only closes the dialog; the list stays empty and nothing retries the
                        // download.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
    }

}
