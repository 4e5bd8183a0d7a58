/*
 * Renders a list of items parsed from a JSON array string carried by an AppPage in the fragment's
 * arguments. newInstance stores the page as a parcelable, onCreate reads it back, and
 * onViewCreated parses its getChilds() text into AboutUsItem objects for the adapter. This
 * fragment is registered as the adapter's click listener, but its onItemClick is empty, so clicks
 * do nothing.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priviren.dishhome.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.WhyChooseUsAdapter;
import app.model.AboutUsItem;
import app.model.AppPage;

public class WhyDishHomeFragment extends Fragment implements WhyChooseUsAdapter.WhyChooseUsListener
{
    /**
     * Stays null if there are no arguments, and onViewCreated would then throw when it reads the
     * page.
     */
    private AppPage page;

    public static WhyDishHomeFragment newInstance(AppPage page)
    {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_APP_PAGE", page);
        WhyDishHomeFragment fragment = new WhyDishHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getArguments() != null)
            page = getArguments().getParcelable("EXTRA_APP_PAGE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_why_dish_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.rv_about_us);
        String content = page.getChilds();
        List<AboutUsItem> items = new ArrayList<>();
        try
        {
            JSONArray jsonArray = new JSONArray(content);
            // Each element must have all four string keys. A missing key throws JSONException,
            // which ends the loop but keeps the items parsed so far.
            for(int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject object = jsonArray.getJSONObject(i);
                String title = object.getString("title");
                String description = object.getString("description");
                String image = object.getString("image");
                String thumb_image = object.getString("thumb_image");
                AboutUsItem item = new AboutUsItem(title, description, image, thumb_image);
                items.add(item);
            }

        }
        catch (JSONException je)
        {
            je.printStackTrace();
        }

        // The adapter is built even after a parse failure, so bad content gives a partial or empty
        // list rather than a crash.
        WhyChooseUsAdapter adapter = new WhyChooseUsAdapter(getActivity(), items, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onItemClick(AboutUsItem item) {

    }
}
