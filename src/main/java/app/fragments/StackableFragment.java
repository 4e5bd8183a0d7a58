/*
 * Lists the TV packages of one category, or the upgrade packages when made for an upgrade, and
 * handles the two row actions from TvPackageAdapter. The category id, title and upgrade flag come
 * from the arguments in onCreate. The packages are loaded from the matching DAO each time the view
 * is created and kept, so the row callbacks can look them up by position. Viewing channels opens
 * the package detail in the host TvPackagesActivity. Ordering opens the order screen, or for
 * upgrades goes to the detail just like viewing channels.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.OrderPackageActivity;
import com.priviren.dishhome.activities.TvPackagesActivity;

import app.adapter.TvPackageAdapter;
import app.database.dao.PackageDao;
import app.database.dao.UpgradePackageDao;
import app.model.TvPackage;

import java.util.List;

public class StackableFragment extends Fragment implements TvPackageAdapter.TvPackageListener {

    private static final String keyCategoryId = "EXTRA_CATEGORY_ID";
    private static final String keyCategoryTitle = "EXTRA_CATEGORY_TITLE";
    private static final String keyUpgradePackage = "EXTRA_UPGRADE_PACKAGE";

    /**
     * Stay 0, null and false when the fragment was made without arguments.
     */
    private int categoryId;
    private String categoryTitle;
    private boolean isUpgrade;
    /**
     * The same list is given to the adapter, so a position from a row callback indexes the package
     * shown in that row.
     */
    private List<TvPackage> packages;

    public StackableFragment() {
    }

    public static StackableFragment newInstance(int categoryId, String categoryTitle, String categorySlug, boolean isUpgrade) {
        Bundle bundle = new Bundle();
        bundle.putInt(keyCategoryId, categoryId);
        bundle.putString(keyCategoryTitle, categoryTitle);
        bundle.putBoolean(keyUpgradePackage, isUpgrade);
        StackableFragment fragment = new StackableFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getInt(keyCategoryId);
            categoryTitle = getArguments().getString(keyCategoryTitle);
            isUpgrade = getArguments().getBoolean(keyUpgradePackage);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tv_packages, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Upgrade packages ignore the category id; otherwise only the packages of categoryId are
        // listed.
        if (isUpgrade) {
            packages = new UpgradePackageDao(getActivity()).getPackages();
        } else {
            packages = new PackageDao(getActivity()).findByCategory(categoryId);
        }
        RecyclerView recyclerView = view.findViewById(R.id.rv_tv_packages);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The category title and upgrade flag are passed to the adapter along with the list and
        // this fragment as listener.
        recyclerView.setAdapter(new TvPackageAdapter(packages, getActivity(), this, categoryTitle, isUpgrade));
    }

    @Override
    public void onViewChannelsClick(View view, int position) {
        // The host must be a TvPackagesActivity, as the cast requires. The package title is passed
        // separately as the detail's title.
        TvPackage tvPackage = packages.get(position);
        ((TvPackagesActivity) getActivity()).showFragment(TvPackageDetailFragment.newInstance(tvPackage, tvPackage.getTitle(), isUpgrade));
    }

    @Override
    public void onOrderClick(View view, int position) {
        if (isUpgrade) {
            // the upgrade is confirmed and submitted from the package's detail
            onViewChannelsClick(view, position);
        } else {
            // The package travels in the intent as a parcelable. The slide animations are set
            // right after startActivity so they apply to this transition.
            startActivity(new Intent(getActivity(), OrderPackageActivity.class).putExtra("EXTRA_PACKAGE", packages.get(position)));
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
