/*
 * Fetches a JSON object from the PPV endpoint and turns it into a vertical list of PpvGroup
 * sections. Each section is named by a key of the response's message object and holds the Ppv
 * items parsed from that key's array. onViewCreated binds the views, creates ppvSections, passes
 * the same list to PpvGroupAdapter, then calls loadPpvTitles. The Ion callback converts message
 * from Gson to org.json, walks its keys, calls parseSection for each array-valued key and appends
 * the result to ppvSections. A false or missing success flag shows the server's message text.
 * Connection, request and parse failures end in a dialog that cannot be cancelled and that
 * finishes the activity.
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

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.priviren.dishhome.R;

import app.adapter.PpvGroupAdapter;
import app.model.Ppv;
import app.model.PpvGroup;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onViewCreated passes this fragment to PpvGroupAdapter as its listener.
 */
public class PpvTitleFragment extends Fragment implements PpvGroupAdapter.PpvGroupListener {
    private static final String TAG = PpvTitleFragment.class.getSimpleName();

    private TextView noPpvText;
    private RecyclerView recyclerView;

    private ProgressBar progressBar;

    /**
     * Holds one entry per array-valued key under message, in the order that jsonObject.keys()
     * returns them. It is shared with the adapter by reference.
     */
    private List<PpvGroup> ppvSections;
    private PpvGroupAdapter adapter;

    /**
     * Requests the PPV data and fills ppvSections from the UI callback. It uses the same lifecycle
     * guard before any view or context is used, because the request and dialogs need the activity.
     */
    private void loadPpvTitles() {
        if (getActivity() == null || isRemoving() || isDetached()) {
            return;
        }
        if (NetworkUtils.isConnected(getActivity(), 2)) {
            AppLog.log(TAG, "url to connect::" + ApiEndpoints.PPV_URL);
            progressBar.setVisibility(View.VISIBLE);

            noPpvText.setVisibility(View.GONE);

            // The body is read as a Gson JsonObject, and the callback receives either an exception
            // or that object.
            Ion.with(getActivity())
                    .load(ApiEndpoints.PPV_URL)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject ppvResponse) {
                            // The fragment may have left the screen while the request was running,
                            // so this check is repeated before the views are touched.
                            if (getActivity() == null || isRemoving() || isDetached()) {
                                return;
                            }
                            progressBar.setVisibility(View.GONE);
                            if (e == null && ppvResponse != null) {
                                try {

                                    AppLog.log(TAG, "getPPV response::" + ppvResponse.toString());
                                    // Only a present and true success flag leads to parsing. For
                                    // example, {"success":false,"message":"X"} skips parsing and
                                    // shows X in the empty text instead.
                                    if (ppvResponse.has("success") && ppvResponse.get("success").getAsBoolean()) {

                                        if (ppvResponse.has("message")) {

                                            // A JSON-null message is skipped without showing the
                                            // empty text or any section.
                                            if (!ppvResponse.get("message").isJsonNull()) {
                                                JSONObject jsonObject = null;
                                                try {
                                                    // message is turned back into text and reparsed with
                                                    // org.json so that its keys can be walked with an
                                                    // Iterator. getAsJsonObject expects message to be an
                                                    // object here, not an array or a string.
                                                    jsonObject = new JSONObject(String.valueOf(ppvResponse.get("message").getAsJsonObject()));

                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();
                                                }
                                                Iterator<String> keys = jsonObject.keys();

                                                while (keys.hasNext()) {
                                                    String key = keys.next();
                                                    try {

                                                        // Only keys whose value is a JSONArray become
                                                        // sections, and any other value is just printed as
                                                        // key:value. For example, {"Movies":[...],"count":3}
                                                        // yields one section named Movies and prints
                                                        // count:3.
                                                        if (jsonObject.get(key) instanceof JSONArray) {
                                                            JSONArray array = jsonObject.getJSONArray(key);

                                                            AppLog.log(TAG, "url to connect::" + key);
                                                            AppLog.log(TAG, "url to connect::" + array.toString());

                                                            PpvGroup group = parseSection(key, array);

                                                            ppvSections.add(group);
                                                        } else if (jsonObject.get(key) instanceof JSONArray) {

                                                        } else {
                                                            System.out.println(key + ":" + jsonObject.getString(key));
                                                        }

                                                    } catch (Throwable t) {
                                                        // Reached when reading or parsing one key fails. The
                                                        // key is printed if possible and the loop moves on
                                                        // to the next key, so one bad section does not drop
                                                        // the rest.
                                                        try {
                                                            System.out.println(key + ":" + jsonObject.getString(key));

                                                        } catch (Exception ex) {
                                                        }
                                                        t.printStackTrace();
                                                    }
                                                }


                                                for (int i = 0; i < ppvSections.size(); i++) {
                                                }

                                            }

                                        }
                                    } else {
                                        // When success is false or missing, a primitive message
                                        // replaces the layout's default empty text. An object or
                                        // null message leaves that text as it is.
                                        if (ppvResponse.has("message") && ppvResponse.get("message").isJsonPrimitive()) {
                                            noPpvText.setText(ppvResponse.get("message").getAsString());
                                        }
                                        noPpvText.setVisibility(View.VISIBLE);
                                    }
                                } catch (JsonParseException e1) {
                                    // A JsonParseException shows a blocking error dialog, and its
                                    // OK button closes the host activity.
                                    e1.printStackTrace();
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
                                    noPpvText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (e != null) {
                                    e.printStackTrace();
                                }
                                // Reached when the request failed or returned no body. The dialog
                                // cannot be cancelled, and OK finishes the activity.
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
            // With no connection no request is made. The user sees a no-internet dialog, and OK
            // finishes the activity.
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
    public PpvTitleFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty arguments Bundle; nothing in this class reads arguments.
     */
    public static PpvTitleFragment newInstance() {
        PpvTitleFragment fragment = new PpvTitleFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds one PpvGroup named name from jsonArray, walking from the last index to the first so
     * items come out in reverse of the server order. For example, [A, B, C] gives a group listing
     * C, B, A. PPVDisplayTitle, Id and PPVName are required: a missing one throws, and the catch
     * below keeps only the items already built. So if B lacked Id, the group would hold only C.
     */
    public PpvGroup parseSection(String name, JSONArray jsonArray) {


        List<Ppv> ppvs = new ArrayList<>();
        ppvs.clear();
        AppLog.log(TAG, "url to connect::" + name);
        AppLog.log(TAG, "url to connect::" + jsonArray);

        // An empty array still yields a group, with no items, and reveals the no-PPV text.
        if (jsonArray.length() > 0) {



            try {
                for (int c = jsonArray.length() - 1; c >= 0; c--) {
                    final JSONObject json = jsonArray.getJSONObject(c);


                    String ppvDisplayTitle = json.getString("PPVDisplayTitle");
                    String ppvId = json.getString("Id");
                    String name1 = json.getString("PPVName");
                    // Optional top-level fields fall back to an empty string only when the key is
                    // absent.
                    String ppvMovieId = json.has("PPVMovieId") && !json.getString("PPVMovieId").equals(null) ? json.getString("PPVMovieId") : "";
                    String channelId = json.has("ChannelId") && !json.getString("ChannelId").equals(null) ? json.getString("ChannelId") : "";
                    String sellFromDate = json.has("SellFromDate") && !json.getString("SellFromDate").equals(null) ? json.getString("SellFromDate") : "";
                    String sellToDate = json.has("SellToDate") && !json.getString("SellToDate").equals(null) ? json.getString("SellToDate") : "";
                    String priceAmount = json.has("PriceAmount") && !json.getString("PriceAmount").equals(null) ? json.getString("PriceAmount") : "";
                    String eventStartDate = json.has("EventStartDate") && !json.getString("EventStartDate").equals(null) ? json.getString("EventStartDate") : "";
                    String eventStartEndDate = json.has("EventStartEndDate") && !json.getString("EventStartEndDate").equals(null) ? json.getString("EventStartEndDate") : "";

                    String title = "";
                    String movieTrailer = "";
                    String movieDescription = "";
                    String movieImage ="";
                    String ppvIdFromMovie="";
                    String ppvMovieId1="";

                    // isNull is true both when MovieDetails is missing and when it is JSON null.
                    // In either case the six movie fields keep their empty defaults.
                    if( json.has("MovieDetails") && !json.isNull("MovieDetails")){
                        JSONObject movieDetail = json.getJSONObject("MovieDetails");

                        title = movieDetail.has("title") && !movieDetail.getString("title").equals(null) ? movieDetail.getString("title") : "";
                        movieTrailer = movieDetail.has("trailer") && !movieDetail.getString("trailer").equals(null) ? movieDetail.getString("trailer") : "";
                        movieDescription = movieDetail.has("description") && !movieDetail.getString("description").equals(null) ? movieDetail.getString("description") : "";
                        movieImage = movieDetail.has("image") && !movieDetail.getString("image").equals(null) ? movieDetail.getString("image") : "";
                        ppvIdFromMovie = movieDetail.has("ppv_id") && !movieDetail.getString("ppv_id").equals(null) ? movieDetail.getString("ppv_id") : "";
                        ppvMovieId1 = movieDetail.has("ppv_movie_id") && !movieDetail.getString("ppv_movie_id").equals(null) ? movieDetail.getString("ppv_movie_id") : "";
                    }

                    // Arguments follow Ppv's constructor order: the ten top-level fields, then the
                    // six MovieDetails fields. Swapping two String arguments would still compile
                    // but would put data in the wrong place.
                    Ppv ppv = new Ppv(ppvDisplayTitle,ppvId,name1,ppvMovieId,channelId,sellFromDate,sellToDate,priceAmount,eventStartDate,eventStartEndDate,title,movieTrailer
                            ,movieDescription,movieImage,ppvIdFromMovie,ppvMovieId1);

                    ppvs.add(ppv);

                }

                if (ppvs.size()==0){
                    noPpvText.setVisibility(View.VISIBLE);

                }

                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            noPpvText.setVisibility(View.VISIBLE);
        }
        return new PpvGroup(name, ppvs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ppv, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binds the views that loadPpvTitles and parseSection later show and hide, so this must
        // run before either of them.
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_ppv_title);
        noPpvText = (TextView) view.findViewById(R.id.tv_no_ppv_title);
        progressBar = view.findViewById(R.id.pb_loading_title);


        // Replaces the spinner's indeterminate drawable with the app's own progress_bar drawable.
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar));
        // Created before the adapter and before loadPpvTitles, because the callback appends
        // sections to this exact list.
        ppvSections = new ArrayList<>();




        adapter = new PpvGroupAdapter(ppvSections,getActivity(),this);
        recyclerView.setAdapter(adapter);

        // Sections stack in a single vertical column, with no reversed layout.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        loadPpvTitles();
    }
}
