/*
 * Shows every FAQ category in an expandable list. The categories are read through the category DAO
 * each time the view is created and handed to an expandable adapter, with the activity as context
 * for both.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.priviren.dishhome.R;

import app.adapter.FaqExpandableAdapter;
import app.database.dao.FaqCategoryDao;

public class FaqFragment extends Fragment {

    public static FaqFragment newInstance() {
        return new FaqFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faq, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ExpandableListView listView = view.findViewById(R.id.elv_faq);
        // Runs on every view creation, including a return from the back stack, so the list
        // reflects the categories stored at that moment.
        listView.setAdapter(new FaqExpandableAdapter(getActivity(), new FaqCategoryDao(getActivity()).getAllCategories()));
    }
}
