/*
 * Shows up to ten recent feedback entries from the server in a list and lets the user post a star
 * rating with a written comment. When the view is created, the list, its adapter and the backing
 * list are wired together, and loadFeedbacks fetches entries once. The submit button goes through
 * isInputValid and then submitFeedback. Both network calls are asynchronous Ion requests whose
 * callbacks first check that the fragment is still attached before touching views, and a
 * successful post closes the host activity.
 */
package app.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.ProgressDialog2;

import app.adapter.FeedbackAdapter;
import app.model.Feedback;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, so onClick dispatches on the clicked view's id.
 */
public class FeedbackFragment2 extends Fragment implements View.OnClickListener
 {

    private static final String TAG = FeedbackFragment2.class.getSimpleName();

    /**
     * Blocking spinner shown while a feedback post is in flight. It is created in onViewCreated,
     * so it is null before the view exists, which is why each use checks for null.
     */
    private ProgressDialog2 loadingDialog;
    private AppCompatRatingBar ratingBar;
    private EditText feedbackText;
    /**
     * Inline spinner shown only while the feedback list is loading.
     */
    private ProgressBar progressBar;
    private RecyclerView feedbackList;
    /**
     * Message shown in place of the list when the server returns no entries or reports success as
     * false.
     */
    private TextView emptyView;
    private FeedbackAdapter adapter;
    /**
     * Backing list handed to the adapter. The load callback appends to this same list object and
     * then calls notifyDataSetChanged, so the adapter sees the new rows.
     */
    private List<Feedback> feedbackItems;

    public FeedbackFragment2() {
    }

    /**
     * Returns true only when a rating above zero is set and the comment has non-blank text. A zero
     * rating fails without any message, while a blank comment puts an error on the text field and
     * focuses it.
     */
    private boolean isInputValid() {

        if (ratingBar.getRating() <= 0) {
            return false;
        }

        if (feedbackText.getText().toString().trim().isEmpty()) {
            feedbackText.setError("Feedback is empty");
            feedbackText.requestFocus();
            return false;
        }

        return true;
    }

    private void loadFeedbacks() {

        // Stops early once the fragment has left its activity, since the dialogs and views below
        // need a live activity.
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }

        // With no connection, a dismissible dialog is shown and no request is made, so the list
        // stays as it was.
        if (!NetworkUtils.isConnected(getActivity(), 2)) {
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        // The response is read as a JSON object, and the callback runs later, possibly after the
        // user has left the screen.
        Ion.with(getActivity())
                .load(ApiEndpoints.FEEDBACK_LIST_URL)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Checks attachment again because the fragment may have been removed while
                        // the request was in flight.
                        if (getActivity() == null || isRemoving() || isDetached()) {
                            return;
                        }

                        // Hidden before the result is inspected, so the spinner goes away on
                        // success, empty and failure alike.
                        progressBar.setVisibility(View.GONE);

                        if (e == null) {
                            // Any exception while parsing is assigned to e, so it falls through to
                            // the shared error handling after this block and shows the same toast
                            // as a network failure.
                            try {
                                AppLog.log(TAG, "result::" + result.toString());
                                // A response without a success key is treated as malformed and
                                // gets a toast, while one whose success is false is shown as
                                // empty.
                                if (result.has("success")) {

                                    if (result.get("success").getAsBoolean()) {

                                        JsonArray feedbackArray = result.get("feedbacks").getAsJsonArray();
                                        if (feedbackArray.size() > 0) {
                                            Feedback feedback;
                                            JsonObject feedbackObj;

                                            // Copies at most ten entries: with fifteen in the
                                            // array, i runs 0 through 9 and stops.
                                            for (int i = 0; i < feedbackArray.size() && i <= 9; i++) {
                                                feedbackObj = feedbackArray.get(i).getAsJsonObject();
                                                // The name may be missing or null and then becomes
                                                // an empty string. The message and rating keys are
                                                // read without a presence check, though their values
                                                // may be JSON null.
                                                String name = feedbackObj.has("name") && !feedbackObj.get("name").isJsonNull() ? feedbackObj.get("name").getAsString() : "";
                                                String message = !feedbackObj.get("mobile_rating_feedback").isJsonNull() ? feedbackObj.get("mobile_rating_feedback").getAsString() : "";
                                                // The revised rating arrives as a string and is
                                                // parsed as a float and truncated, so "3.7" becomes
                                                // 3 and a null value becomes 0.
                                                int rating = !feedbackObj.get("mobile_rating_revised").isJsonNull() ?
                                                        (int) Float.parseFloat(feedbackObj.get("mobile_rating_revised").getAsString()) : 0;
                                                // created_at is read with no null check, so a
                                                // missing or null value throws and is reported
                                                // through the catch below.
                                                String date = feedbackObj.get("created_at").getAsString();

                                                feedback = new Feedback(rating, message, name, date);
                                                feedbackItems.add(feedback);
                                            }

                                            // Refreshes the whole list once after the loop, since
                                            // all rows are added together.
                                            adapter.notifyDataSetChanged();
                                            emptyView.setVisibility(View.GONE);

                                        } else {
                                            emptyView.setVisibility(View.VISIBLE);
                                        }

                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                e = ex;
                            }
                        }

                        // Reached both for request failures and for parsing exceptions captured
                        // above.
                        if (e != null) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Factory that passes an empty argument bundle; the fragment reads no arguments.
     */
    public static FeedbackFragment2 newInstance() {
        Bundle args = new Bundle();

        FeedbackFragment2 fragment = new FeedbackFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posts the access token, the rating and the trimmed comment. It does no validation itself and
     * expects isInputValid to have passed.
     */
    private void submitFeedback() {

        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }
        if (!NetworkUtils.isConnected(getActivity(), 2)) {
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
            return;
        }

        // Shown before the request and dismissed in the callback. Touch-outside cancel is off, so
        // the dialog stays up for the whole request.
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        Ion.with(getActivity())
                .load(ApiEndpoints.POST_FEEDBACK_URL)
                .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                .setBodyParameter("mobile_rating", String.valueOf(ratingBar.getRating()))
                .setBodyParameter("mobile_rating_feedback", feedbackText.getText().toString().trim())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Returns before dismissing the loading dialog if the fragment is no
                        // longer attached.
                        if (getActivity() == null || isRemoving() || isDetached()) {
                            return;
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        if (e == null) {
                            AppLog.log(TAG, "result::" + result.toString());
                            try {
                                Dialog dialog;
                                // With a success key present, the server's own message is shown.
                                // The message key is also read here, so if it is absent the
                                // exception lands in the catch and no dialog appears.
                                if (result.has("success")) {

                                    boolean success  = result.get("success").getAsBoolean();
                                    String message = result.get("message").getAsString();

                                    if(success) {
                                        // On success the dialog cannot be cancelled, so OK is the
                                        // only way out, and it closes the host activity with a
                                        // slide transition.
                                        dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                .setMessage(message)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (getActivity() != null) {
                                                            dialog.dismiss();
                                                            getActivity().finish();
                                                            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                                        }
                                                    }
                                                })
                                                .setCancelable(false)
                                                .create();

                                    } else {
                                        dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                                .setMessage(message)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create();

                                    }

                                } else {
                                    dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                            .setMessage(getString(R.string.message_something_went_wrong))
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create();
                                }


                                // Every branch above assigns dialog, so it is shown once for any
                                // response that parses.
                                dialog.show();

                            } catch (Exception ex) {
                                // Parsing failures are only printed, and the user sees no dialog
                                // in this case.
                                ex.printStackTrace();

                            }

                        } else {
                            // Network or request errors get a dismissible generic error dialog and
                            // leave the form as it was, so the user can retry.
                            e.printStackTrace();
                            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                    .setMessage(getString(R.string.message_something_went_wrong))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {

        // Only the submit button is routed here; other ids are ignored.
        switch (v.getId()) {
            case R.id.btn_submit:
                if (isInputValid()) {
                    submitFeedback();
                }
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_post_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list, adapter and progress bar must all exist before loadFeedbacks runs, since its
        // callback touches each of them.
        feedbackItems = new ArrayList<>();
        emptyView = (TextView) view.findViewById(R.id.tv_no_feedback);

        // Touch-outside cancel is turned off so the dialog cannot be dismissed by tapping around
        // it during a post.
        loadingDialog = new ProgressDialog2(getActivity());
        loadingDialog.setCanceledOnTouchOutside(false);

        feedbackText = (EditText) view.findViewById(R.id.et_feedback);
        ratingBar = (AppCompatRatingBar) view.findViewById(R.id.rating_bar);

        //recycler view
        feedbackList = (RecyclerView) view.findViewById(R.id.rv_feedback);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar));

        adapter = new FeedbackAdapter(getActivity(), feedbackItems);
        feedbackList.setAdapter(adapter);
        feedbackList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Turns off the list's own nested scrolling so it moves with its scrolling parent instead
        // of independently.
        feedbackList.setNestedScrollingEnabled(false);

        //loads feedbacks
        loadFeedbacks();

        //clicks
        view.findViewById(R.id.btn_submit).setOnClickListener(this);

    }

}
