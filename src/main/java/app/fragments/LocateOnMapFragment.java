/*
 * Displays a map with a marker for each dealer that has coordinates, around a given location. The
 * location and the dealers travel in the fragment's arguments as parcelables and are read back
 * once the map is ready. The hosted MapView gets lifecycle events forwarded by hand: create when
 * the view is made, resume and pause with the fragment, and destroy with the view. The camera is
 * fitted to bounds from MapUtils around the location, sized at twice the farthest dealer distance,
 * and that distance is never less than 1000 metres.
 */
package app.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.priviren.dishhome.R;

import app.model.Dealer;
import app.prefs.MapUtils;

import java.util.ArrayList;
import java.util.List;

public class LocateOnMapFragment extends Fragment implements OnMapReadyCallback {
    private static final String EXTRA_LOCATION = "EXTRA_LOCATION";
    private static final String EXTRA_DEALERS = "EXTRA_DEALERS";

    private MapView mapView;

    public static LocateOnMapFragment newInstance(Location location, List<Dealer> dealers) {
        LocateOnMapFragment fragment = new LocateOnMapFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_LOCATION, location);
        // Copied into an ArrayList because the bundle API takes one, so any list type can be
        // passed in.
        args.putParcelableArrayList(EXTRA_DEALERS, new ArrayList<>(dealers));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_locate_on_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = (MapView) view.findViewById(R.id.map_view);
        // The MapView must get onCreate before getMapAsync; onMapReady is called later with the
        // map.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    // A marker per dealer, with the camera fitted around the location and the farthest dealer.
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Location location = getArguments().getParcelable(EXTRA_LOCATION);
        List<Dealer> dealers = getArguments().getParcelableArrayList(EXTRA_DEALERS);
        LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
        // A floor in metres, the unit distanceBetween reports. With no dealers or only near ones,
        // the bounds still get 2 × 1000 = 2000 m. With dealers at 300 m and 2500 m, farthest
        // becomes 2500 and the bounds get 5000 m.
        float farthest = 1000;
        float[] distance = new float[1];
        for (Dealer dealer : dealers) {
            // A dealer with a blank latitude or longitude gets no marker and does not affect the
            // zoom.
            if (dealer.getLatitude().isEmpty() || dealer.getLongitude().isEmpty()) {
                continue;
            }
            LatLng position = new LatLng(Double.parseDouble(dealer.getLatitude()), Double.parseDouble(dealer.getLongitude()));
            googleMap.addMarker(new MarkerOptions().position(position).title(dealer.getName()));
            // distanceBetween writes its result into distance[0], and the same one-element array
            // is reused for each dealer.
            Location.distanceBetween(center.latitude, center.longitude, position.latitude, position.longitude, distance);
            farthest = Math.max(farthest, distance[0]);
        }
        // fitted to the screen's size: the map may not have been laid out yet
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(MapUtils.boundsAround(center, farthest * 2, farthest * 2),
                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, 48));
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // Pause is forwarded before the fragment's own pause, mirroring resume, which is forwarded
        // after it.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Destroyed with the view, not the fragment, because onViewCreated builds a new MapView
        // each time.
        mapView.onDestroy();
        super.onDestroyView();
    }
}
