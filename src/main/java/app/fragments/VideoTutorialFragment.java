/*
 * Downloads a list of video tutorials as JSON, shows them in a two-column grid and opens a detail
 * screen for the one the user taps. onViewCreated creates the shared tutorials list and gives it
 * to the adapter together with this fragment as click listener, then calls loadTutorials. The Ion
 * callback fills that list and notifies the adapter, and onVideoClick later reads from it by
 * position. No connection, a request error, a null response or a JsonParseException each end in a
 * dialog that cannot be cancelled and whose OK finishes the host activity. success=false or an
 * empty array only shows the empty text.
 */
package app.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.PlusMovieDetailActivity;

import java.util.ArrayList;
import java.util.List;

import app.adapter.VideoTutorialAdapter;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import app.model.VideoTutorial;

public class VideoTutorialFragment extends Fragment implements VideoTutorialAdapter.VideoClickListener
{
    /**
     * Log tag for the request URL and the raw response.
     */
    private static final String TAG = VideoTutorialFragment.class.getSimpleName();

    private TextView emptyView;
    private ProgressBar progressBar;
    private RecyclerView tutorialList;
    private VideoTutorialAdapter adapter;
    /**
     * Filled by the download callback and indexed by onVideoClick, so both rely on it matching the
     * adapter's row order.
     */
    private List<VideoTutorial> tutorials;

    public static VideoTutorialFragment newInstance() {
        Bundle args = new Bundle();
        VideoTutorialFragment fragment = new VideoTutorialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_tutorial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tutorialList = view.findViewById(R.id.rv_tutorial);
        emptyView = view.findViewById(R.id.tv_no_tutorial);
        progressBar = view.findViewById(R.id.pb_loading);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar));
        // Must be created before the adapter, which keeps this same instance.
        tutorials = new ArrayList<>();
        adapter = new VideoTutorialAdapter(tutorials, getActivity(), this);
        tutorialList.setAdapter(adapter);
        // The grid has two columns.
        tutorialList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        //download the video tutorial
        loadTutorials();
    }

    private void loadTutorials()
    {
        // Returns early when the fragment has no host or is leaving, because the request and the
        // dialogs need the activity.
        if (getActivity() == null || isRemoving() || isDetached())
            return;

        if (NetworkUtils.isConnected(getActivity(), 2))
        {
            AppLog.log(TAG, "url to connect::" + ApiEndpoints.VIDEO_TUTORIAL_URL);
            //show the progress bar, hide the empty view
            progressBar.setVisibility(View.VISIBLE);
            // The empty text is hidden while loading; the callback decides whether to show it
            // again.
            emptyView.setVisibility(View.GONE);

            Ion.with(getActivity())
                    .load(ApiEndpoints.VIDEO_TUTORIAL_URL)
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception exception, JsonObject response) {
                    // The reply can arrive after the fragment has left, and in that case nothing
                    // is touched.
                    if(getActivity() == null || isRemoving() || isDetached())
                        return;
                    //hide the progress bar
                    progressBar.setVisibility(View.GONE);
                    // A null response with no exception also goes to the error dialog, which is
                    // why the else branch below checks exception for null before printing it.
                    if(exception == null && response != null)
                    {
                        try {
                            AppLog.log(TAG, "get video tutorial response::" + response.toString());
                            // success=false is treated like an empty list: the empty text is shown
                            // and no dialog appears.
                            if(response.get("success").getAsBoolean())
                            {
                                JsonArray mediaArray = response.get("data").getAsJsonArray();
                                if(mediaArray.size() > 0)
                                {
                                    // Any failure while reading an element stops the loop. Items
                                    // already added stay in the list, but the adapter is not
                                    // notified and the empty text stays hidden.
                                    try {
                                        int videoId;
                                        String videoUrl, videoTitle, videoDescription, createdAt;
                                        for(int i = 0; i < mediaArray.size(); i++)
                                        {
                                            JsonObject object = mediaArray.get(i).getAsJsonObject();
                                            // The id must be present and numeric. The text fields
                                            // become "" when they are JSON null.
                                            videoId = object.get("id").getAsInt();
                                            videoTitle = !object.get("title").isJsonNull() ? object.get("title").getAsString() : "";
                                            videoUrl = !object.get("url").isJsonNull() ? object.get("url").getAsString() : "";
                                            videoDescription = !object.get("description").isJsonNull() ? object.get("description").getAsString() : "";
                                            createdAt = !object.get("created_at").isJsonNull() ? object.get("created_at").getAsString() : "";
                                            // The constructor takes the values as id, title,
                                            // description, url and createdAt, which is not the
                                            // order they are read in.
                                            VideoTutorial tutorial = new VideoTutorial(videoId, videoTitle, videoDescription, videoUrl, createdAt);
                                            tutorials.add(tutorial);
                                        }
                                        //update the adapter
                                        adapter.notifyDataSetChanged();
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                else
                                    emptyView.setVisibility(View.VISIBLE);
                            }
                            else
                                emptyView.setVisibility(View.VISIBLE);
                        }
                        catch (JsonParseException e)
                        {
                            // Shows the same closing dialog as a network error and also shows the
                            // empty text behind it.
                            e.printStackTrace();
                            // show the error dialog and finish the activity
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                    .setMessage(getString(R.string.message_something_went_wrong))
                                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Finishes the activity only if the fragment still has
                                            // one when OK is pressed.
                                            if(getActivity() != null)
                                            {
                                                dialog.dismiss();
                                                getActivity().finish();
                                            }
                                        }
                                    })
                                    .setCancelable(false);
                            builder.create().show();
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        // exception is null when only the response was null.
                        if(exception != null)
                            exception.printStackTrace();
                        // show the error dialog and finish the activity
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                .setMessage(getString(R.string.message_something_went_wrong))
                                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(getActivity() != null)
                                        {
                                            dialog.dismiss();
                                            getActivity().finish();
                                        }
                                    }
                                })
                                .setCancelable(false);
                        builder.create().show();
                    }
                }
            });
        }
        else
        {
            //show the message of no internet
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                        // Without a connection the screen cannot load anything, so OK closes the
                        // host activity.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(getActivity() != null)
                            {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        }
                    })
                    .setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * index is a position in tutorials as drawn by the adapter; an index outside the list would
     * make get throw.
     */
    @Override
    public void onVideoClick(int index)
    {
        if(getActivity() == null || isRemoving() || isDetached())
            return;
        VideoTutorial tutorial = tutorials.get(index);
        if(tutorial != null)
        {
            Intent intent = new Intent(getActivity(), PlusMovieDetailActivity.class);
            // The whole tutorial object travels in the intent, together with a task id that tells
            // PlusMovieDetailActivity which mode to open in.
            intent.putExtra("EXTRA_VIDEO_TUTORIAL", tutorial);
            intent.putExtra(PlusMovieDetailActivity.EXTRA_TASK_ID_KEY, PlusMovieDetailActivity.TASK_VIDEO_TUTORIAL);
            startActivity(intent);
        }
    }
}
