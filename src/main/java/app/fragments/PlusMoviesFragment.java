/*
 * Shows a grid of movies that it fetches as a JSON array from the plus-movies endpoint, and opens
 * a detail screen when one is tapped. onViewCreated binds the views, creates the plusMovies list
 * and hands that same list to MovieAdapter, then calls loadPlusMovies. The Ion callback appends
 * the parsed PlusMovie objects to that list and notifies the adapter, so the adapter and
 * onMovieClick both read the list the callback fills. A missing connection, a failed request and
 * malformed JSON each end in a dialog that cannot be cancelled, and its OK button finishes the
 * host activity.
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

import app.adapter.MovieAdapter;
import app.model.PlusMovie;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives taps through MovieAdapter.MovieClickListener, because onViewCreated builds the adapter
 * with this fragment as its listener.
 */
public class PlusMoviesFragment extends Fragment implements MovieAdapter.MovieClickListener {
    private static final String TAG = PlusMoviesFragment.class.getSimpleName();

    private TextView noMoviesText;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Created in onViewCreated and shared by reference with the adapter, so rows appear by adding
     * to this list and then calling notifyDataSetChanged. It is null until the view exists.
     */
    private List<PlusMovie> plusMovies;
    private MovieAdapter adapter;

    /**
     * Requests the movie list and fills plusMovies from the UI callback. It returns early when
     * there is no activity, or while the fragment is being removed or detached, because both the
     * request and the dialogs use the activity as their context.
     */
    private void loadPlusMovies() {
        if (getActivity() ==null || isRemoving() || isDetached()) {
            return;
        }
        // When this connectivity check fails, no request is made and the no-internet dialog below
        // is shown instead.
        if (NetworkUtils.isConnected(getActivity(), 2)) {
            AppLog.log(TAG, "url to connect::" + ApiEndpoints.PLUS_MOVIES_URL);
            // The spinner shows and the empty text hides before the request starts, so the empty
            // message is not visible while loading.
            progressBar.setVisibility(View.VISIBLE);
            noMoviesText.setVisibility(View.GONE);

            Ion.with(getActivity())
                    .load(ApiEndpoints.PLUS_MOVIES_URL)
                    .asJsonArray()
                    .setCallback(new FutureCallback<JsonArray>() {
                        @Override
                        public void onCompleted(Exception e, JsonArray moviesResponse) {
                            // The view may be gone by the time the response arrives, so the
                            // lifecycle check is repeated before any view is touched.
                            if (getActivity() == null || isRemoving() || isDetached()) {
                                return;
                            }
                            progressBar.setVisibility(View.GONE);
                            if (e == null && moviesResponse != null) {
                                try {
                                    AppLog.log(TAG, "get Plus movies response::" + moviesResponse.toString());
                                    // An empty array only reveals the no-movies text and leaves
                                    // the adapter as it is.
                                    if (moviesResponse.size() <= 0) {
                                        noMoviesText.setVisibility(View.VISIBLE);
                                    } else {
                                        try {
                                            for (int i = 0; i < moviesResponse.size(); i++) {
                                                JsonObject jsonObject = moviesResponse.get(i).getAsJsonObject();

                                                // id and movie_date are read without a null check,
                                                // so a missing or JSON-null value throws and goes to
                                                // the catch below. The four text fields fall back to
                                                // an empty string when they are JSON null; for
                                                // example {"movie_title": null} gives a title of "".
                                                int movieId = jsonObject.get("id").getAsInt();
                                                String date = jsonObject.get("movie_date").getAsString();
                                                String title = !jsonObject.get("movie_title").isJsonNull() ? jsonObject.get("movie_title").getAsString() : "";
                                                String trailer = !jsonObject.get("movie_trailer").isJsonNull() ? jsonObject.get("movie_trailer").getAsString() : "";
                                                String description = !jsonObject.get("movie_description").isJsonNull() ? jsonObject.get("movie_description").getAsString() : "";
                                                String image = !jsonObject.get("movie_image").isJsonNull() ? jsonObject.get("movie_image").getAsString() : "";

                                                PlusMovie plusMovie = new PlusMovie(movieId, date, title, trailer, description, image);

                                                // Items are appended in array order. The list is not
                                                // cleared first, so each call adds to whatever is
                                                // already there.
                                                plusMovies.add(plusMovie);
                                            }
                                            adapter.notifyDataSetChanged();
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                            adapter.notifyDataSetChanged();
                                            noMoviesText.setVisibility(plusMovies.isEmpty() ? View.VISIBLE : View.GONE);
                                        }
                                    }
                                } catch (JsonParseException e1) {
                                    e1.printStackTrace();
                                    new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                            .setMessage(getString(R.string.message_something_went_wrong))
                                            .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // The activity can be gone by the time OK is
                                                    // pressed, so it is checked before it is finished.
                                                    if (getActivity() != null) {
                                                        dialog.dismiss();
                                                        getActivity().finish();
                                                    }
                                                }
                                            })
                                            .setCancelable(false)
                                            .create()
                                            .show();
                                    noMoviesText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (e != null) {
                                    e.printStackTrace();
                                }
                                // Reached when the request failed or returned no body. The dialog
                                // cannot be cancelled, so OK, which closes the activity, is the
                                // only way out.
                                new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                        .setMessage(getString(R.string.message_something_went_wrong))
                                        .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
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
            // With no connection no request is made. The user sees a no-internet dialog, and
            // leaving it finishes the activity.
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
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

    /**
     * The framework recreates fragments through this no-argument constructor.
     */
    public PlusMoviesFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty arguments Bundle; nothing in this class reads arguments.
     */
    public static PlusMoviesFragment newInstance() {
        PlusMoviesFragment fragment = new PlusMoviesFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching to container, because the framework adds the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_plus_movies, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_plus_movies);
        noMoviesText = (TextView) view.findViewById(R.id.tv_no_plus_movie);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);

        // Replaces the spinner's indeterminate drawable with the app's own progress_bar drawable.
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar));

        // The list must exist before the adapter, and both before loadPlusMovies, because the
        // callback adds to this list and notifies this adapter.
        plusMovies = new ArrayList<>();
        adapter = new MovieAdapter(plusMovies, getActivity(), this);
        recyclerView.setAdapter(adapter);
        // Uses two columns by default and three when NetworkUtils.getScreenDensity reports 240 or
        // more. For example, a value of 320 gives three columns and 160 gives two.
        int spanCount = 2;
        if(getActivity() !=null && NetworkUtils.getScreenDensity(getActivity()) >=240) {
            spanCount =3;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        loadPlusMovies();
    }

    /**
     * Opens the detail screen for the tapped position. Taps that arrive after the fragment starts
     * leaving are ignored, and a position at or past the list size is dropped, so a stale position
     * cannot index out of range.
     */
    @Override
    public void onMovieClick(int position) {
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }
        if(position >=plusMovies.size()){
            return;
        }
        PlusMovie plusMovie = plusMovies.get(position);
        if(plusMovie!=null){
            final Intent intent = new Intent(getActivity(), PlusMovieDetailActivity.class);
            // The movie goes under the EXTRA_PLUS_MOVIE key, with TASK_PLUS_MOVIE under
            // PlusMovieDetailActivity.EXTRA_TASK_ID_KEY. Passing the object as an Intent extra
            // requires PlusMovie to be Serializable or Parcelable.
            intent.putExtra("EXTRA_PLUS_MOVIE", plusMovie);
            intent.putExtra(PlusMovieDetailActivity.EXTRA_TASK_ID_KEY, PlusMovieDetailActivity.TASK_PLUS_MOVIE);
            startActivity(intent);
            // Called right after startActivity, so the new screen slides in from the right while
            // the current one slides out to the left.
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

}
