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

import c.b.c.JsonArray;
import c.b.c.JsonObject;
import c.c.a.c0.f_2;
import c.c.b.k;
import c.c.b.d0.d_2;
import c.c.b.d0.i_2;
import c.c.b.d0.o;
import c.c.b.d0.s;

import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment2 extends Fragment implements View.OnClickListener
 {

    private static final String TAG = FeedbackFragment2.class.getSimpleName();

    private ProgressDialog2 loadingDialog;
    private AppCompatRatingBar ratingBar;
    private EditText feedbackText;
    private ProgressBar progressBar;
    private RecyclerView feedbackList;
    private TextView emptyView;
    private FeedbackAdapter adapter;
    private List<Feedback> feedbackItems;

    public FeedbackFragment2() {
    }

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

        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getActivity(), 2)) {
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

        o<d_2> request = k.c(getActivity());
        request.a(ApiEndpoints.FEEDBACK_LIST_URL);
        ((d_2) request)
                .d()
                .b(new f_2<JsonObject>() {
                    @Override
                    public void a(Exception e, JsonObject result) {
                        if (getActivity() == null || isRemoving() || isDetached()) {
                            return;
                        }

                        progressBar.setVisibility(View.GONE);

                        if (e == null) {
                            try {
                                AppLog.debug(TAG, "result::" + result.toString());
                                if (result.d("success")) {

                                    if (result.a("success").a()) {

                                        JsonArray feedbackArray = result.a("feedbacks").e();
                                        if (feedbackArray.size() > 0) {
                                            Feedback feedback;
                                            JsonObject feedbackObj;

                                            for (int i = 0; i < feedbackArray.size() && i <= 9; i++) {
                                                feedbackObj = feedbackArray.get(i).f();
                                                String name = feedbackObj.d("name") && !feedbackObj.a("name").o() ? feedbackObj.a("name").m() : "";
                                                String message = !feedbackObj.a("mobile_rating_feedback").o() ? feedbackObj.a("mobile_rating_feedback").m() : "";
                                                int rating = !feedbackObj.a("mobile_rating_revised").o() ?
                                                        (int) Float.parseFloat(feedbackObj.a("mobile_rating_revised").m()) : 0;
                                                String date = feedbackObj.a("created_at").m();

                                                feedback = new Feedback(rating, message, name, date);
                                                feedbackItems.add(feedback);
                                            }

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

                        if (e != null) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    public static FeedbackFragment2 newInstance() {
        Bundle args = new Bundle();

        FeedbackFragment2 fragment = new FeedbackFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    private void submitFeedback() {

        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity(), 2)) {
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

        if (loadingDialog != null) {
            loadingDialog.show();
        }

        o<d_2> request = k.c(getActivity());
        request.a(ApiEndpoints.POST_FEEDBACK_URL);
        s form = (d_2) request;
        form.b("remember_token", SessionPrefs.getAccessToken(getActivity()));
        form.b("mobile_rating", String.valueOf(ratingBar.getRating()));
        form.b("mobile_rating_feedback", feedbackText.getText().toString().trim());
        ((i_2) form)
                .d()
                .b(new f_2<JsonObject>() {
                    @Override
                    public void a(Exception e, JsonObject result) {
                        if (getActivity() == null || isRemoving() || isDetached()) {
                            return;
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        if (e == null) {
                            AppLog.debug(TAG, "result::" + result.toString());
                            try {
                                Dialog dialog;
                                if (result.d("success")) {

                                    boolean success  = result.a("success").a();
                                    String message = result.a("message").m();

                                    if(success) {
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


                                dialog.show();

                            } catch (Exception ex) {
                                ex.printStackTrace();

                            }

                        } else {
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
        return inflater.inflate(R.layout.fragment_post_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        feedbackItems = new ArrayList<>();
        emptyView = (TextView) view.findViewById(R.id.tv_no_feedback);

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
        feedbackList.setNestedScrollingEnabled(false);

        //loads feedbacks
        loadFeedbacks();

        //clicks
        view.findViewById(R.id.btn_submit).setOnClickListener(this);

    }

}
