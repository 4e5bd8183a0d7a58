/*
 * Robolectric tests of LocateActivity and ChooseLocationActivity, checking which dealers the map
 * lists in each case. The cases are: a dealer type searched around a simulated GPS fix, the
 * first-run permission prompt, a permanent denial that leads to the app settings, a place picked
 * on the map, a place looked up by name, and location switched off. Each test builds the activity,
 * clicks through its views, waits until the map's marker text appears, and compares dealer names
 * in order. SlowGeocoder replaces the platform Geocoder in one test and holds its answer on a
 * latch, so the lookup can be released after the screen is already up.
 */
package com.priviren.dishhome.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.priviren.dishhome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import testsupport.Steps;

@RunWith(RobolectricTestRunner.class)
public class LocateActivityTest {
    /**
     * Each test gets a new instance of this class, so these fields are read from the current
     * Robolectric application every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager is how tests switch location on or off and feed a position before
     * or during a run.
     */
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    /**
     * Used three ways: to grant and deny permissions on the shadow application, and as the
     * permission list handed back to onRequestPermissionsResult. The grant-result arrays in the
     * tests must have one entry for each of its two permissions.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void setUp() {
        // Every test starts from a fresh stub server.
        Steps.freshServer();
        // Permissions are granted by default. Tests that need a denial call denyPermissions
        // themselves, which works because that call runs after this one.
        shadowOf(app).grantPermissions(LOCATION);
    }

    // The dealer names the map shows as markers ("" until the map is there).
    private static String markers(Activity activity) {
        // The map view is absent until the activity shows it. With location off it stays null,
        // which the last test asserts.
        View map = activity.findViewById(R.id.map_view);
        // Example: two dealers on the map give "A\nB\n", with a newline after each name including
        // the last.
        return map == null ? "" : Steps.visibleText(map);
    }

    @Test
    public void findsTheNearestDealersOfATypeAroundMe() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(27.7172);
        here.setLongitude(85.3240);
        // The fix is simulated before the activity is built, so a position is already there when
        // setup runs.
        shadowOf(locationManager).simulateLocation(here);
        // setup() takes the activity through create, start and resume. The controller is kept so
        // the activity can be recreated later.
        ActivityController<LocateActivity> controller = Robolectric.buildActivity(LocateActivity.class).setup();
        LocateActivity activity = controller.get();
        AppCompatSpinner types = activity.findViewById(R.id.spinner_dealer_types);
        // The dealer types reach the spinner asynchronously. Selecting before all four entries are
        // there could pick from an empty list.
        Steps.waitUntil(() -> types.getAdapter().getCount() == 4);

        // Index 1 is the type under test. The expected names below are that type's dealers, in the
        // order the map lists them.
        types.setSelection(1);
        activity.findViewById(R.id.ll_go).performClick();

        Steps.waitUntil(() -> !markers(activity).isEmpty());
        assertEquals("New Road Electronics\nLakeside Digital\nBiratnagar Dish Center\n", markers(activity));

        // the user turns the phone: the map again, over the one dealer screen
        LocateActivity turned = controller.recreate().get();
        Steps.waitUntil(() -> !markers(turned).isEmpty());
        assertEquals("New Road Electronics\nLakeside Digital\nBiratnagar Dish Center\n", markers(turned));
        // After the rebuild the fragment manager must hold exactly two fragments. A second copy of
        // a restored fragment would raise this count.
        assertEquals(2, turned.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void onFirstRunAllowingLocationThenOneGoFindsDealers() {
        // Permissions are denied before the activity exists, so its setup has to ask for them.
        shadowOf(app).denyPermissions(LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(27.7172);
        here.setLongitude(85.3240);
        shadowOf(locationManager).simulateLocation(here);
        LocateActivity activity = Robolectric.buildActivity(LocateActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The request code the activity used. The same code is handed back below so the activity
        // matches the answer to its request.
        assertEquals(1004, asked.requestCode);

        // Granted on the shadow first, so any permission check the activity makes while handling
        // the result agrees with the grant results passed in.
        shadowOf(app).grantPermissions(LOCATION);
        activity.onRequestPermissionsResult(1004, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppCompatSpinner types = activity.findViewById(R.id.spinner_dealer_types);
        Steps.waitUntil(() -> types.getAdapter().getCount() == 4);
        types.setSelection(1);
        activity.findViewById(R.id.ll_go).performClick();

        Steps.waitUntil(() -> !markers(activity).isEmpty());
        // Only the first name is checked here; the full list is covered by the first test.
        assertEquals("New Road Electronics", markers(activity).split("\n")[0]);
    }

    @Test
    public void deniedForGoodGoLeadsToTheAppSettings() {
        shadowOf(app).denyPermissions(LOCATION);
        LocateActivity activity = Robolectric.buildActivity(LocateActivity.class).setup().get();
        // Both permissions come back denied.
        activity.onRequestPermissionsResult(1004, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Clearing the recorded dialogs and started activities means the checks below see only
        // what the Go click causes.
        ShadowDialog.reset();
        shadowOf(app).clearNextStartedActivities();

        activity.findViewById(R.id.ll_go).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_access_location), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted to the main looper, so the settings intent is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The intent's data must be this app's package URI, so the settings screen opens on this
        // app.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void findsDealersAroundAPlacePickedOnTheMap() {
        // Permissions are granted from setUp, but no fix is simulated in this test.
        LocateActivity activity = Robolectric.buildActivity(LocateActivity.class).setup().get();
        activity.findViewById(R.id.tr_choose_from_map).performClick();
        activity.findViewById(R.id.ll_go).performClick();
        // This intent is used twice: to build the chooser and to route the chooser's result back
        // to the activity below.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        ChooseLocationActivity chooser = Robolectric.buildActivity(ChooseLocationActivity.class, pick).setup().get();
        // With no fix available, the chooser reports that it could not get a location. Waiting for
        // that toast lets the attempt end before the camera is moved.
        Steps.waitUntil(() -> "Could not get your location.".equals(ShadowToast.getTextOfLatestToast()));

        // the user moves the map to Pokhara and takes that spot
        MapView map = chooser.findViewById(R.id.map_view);
        // The camera move runs in the getMapAsync callback. The idle below is what delivers it.
        map.getMapAsync(googleMap -> googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.2100, 83.9856), 15)));
        shadowOf(Looper.getMainLooper()).idle();
        chooser.findViewById(R.id.btn_choose_location).performClick();
        // Delivers the chooser's result intent to LocateActivity as the answer to the request made
        // with pick.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        Steps.waitUntil(() -> !markers(activity).isEmpty());
        // Searched from this point, six dealers come back in a different order from the GPS case,
        // with Lakeside Digital first.
        assertEquals("Lakeside Digital\nDishHome Service Center Butwal\nNew Road Electronics\nPulchowk Cable Point\n"
                + "DishHome Service Center Bhaktapur\nBiratnagar Dish Center\n", markers(activity));
    }

    @Test
    public void aPlaceTheGeocoderCannotFindEndsTheWait() {
        // With the shadow reporting no geocoder, the name "Pokhara" cannot be resolved. The test
        // only checks that the progress dialog closes anyway.
        ShadowGeocoder.setIsPresent(false);
        Intent place = new Intent(app, ChooseLocationActivity.class).putExtra("EXTRA_PLACE", "Pokhara");
        Robolectric.buildActivity(ChooseLocationActivity.class, place).setup();

        // The dialog read here is the one the chooser showed during setup. The wait ends once it
        // is no longer showing.
        Steps.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(shadows = SlowGeocoder.class)
    public void aPlaceIsLookedUpWhileTheScreenIsInUse() {
        // A new latch for each run, because the field is static and a used latch cannot be reset.
        SlowGeocoder.answer = new CountDownLatch(1);
        Intent place = new Intent(app, ChooseLocationActivity.class).putExtra("EXTRA_PLACE", "Pokhara");
        ChooseLocationActivity chooser = Robolectric.buildActivity(ChooseLocationActivity.class, place).setup().get();
        // The latch is still closed here, so the lookup has not answered yet and its dialog must
        // still be up.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the geocoder answers only now, after the screen is up
        SlowGeocoder.answer.countDown();
        Steps.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        chooser.findViewById(R.id.btn_choose_location).performClick();
        Location picked = shadowOf(chooser).getResultIntent().getParcelableExtra("EXTRA_LOCATION");
        // The picked point matches the SlowGeocoder address to within 0.0001 degrees, so the
        // result comes from the looked-up place.
        assertEquals(28.2096, picked.getLatitude(), 0.0001);
        assertEquals(83.9856, picked.getLongitude(), 0.0001);
    }

    // A geocoder on a slow network: it finds Pokhara once the test lets it answer, else it fails.
    @Implements(Geocoder.class)
    public static class SlowGeocoder {
        /**
         * Static because Robolectric creates the shadow instances itself. A test must set it
         * before the chooser starts its lookup; left null, the await call would throw
         * NullPointerException.
         */
        static CountDownLatch answer;

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so the activity goes ahead with the lookup.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
            try {
                // Waits at most two seconds for the test. If the latch stays closed, it fails with
                // an IOException the way a network error would.
                if (!answer.await(2, TimeUnit.SECONDS)) {
                    throw new IOException("timed out");
                }
            } catch (InterruptedException e) {
                // An interrupt is turned into an IOException as well, so the caller sees only one
                // kind of failure.
                throw new IOException(e);
            }
            Address pokhara = new Address(Locale.ENGLISH);
            pokhara.setLatitude(28.2096);
            pokhara.setLongitude(83.9856);
            return Collections.singletonList(pokhara);
        }
    }

    @Test
    public void withLocationOffGoAsksToTurnItOnThenFindsDealers() {
        // Location is switched off before the activity is built.
        shadowOf(locationManager).setLocationEnabled(false);
        LocateActivity activity = Robolectric.buildActivity(LocateActivity.class).setup().get();
        // Runs the startup work posted to the main looper before Go is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.ll_go).performClick();

        // Go leads to a prompt sent through an IntentSender. The test waits until that request is
        // recorded.
        Steps.waitUntil(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest prompt = shadowOf(activity).getLastIntentSenderRequest();
        // This code is handed back in onActivityResult at the end of the test.
        assertEquals(1000, prompt.requestCode);
        // Sending the prompt records a start of the location source settings screen.
        prompt.send();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // While location is off no map is shown yet, so no dealers are listed either.
        assertNull(activity.findViewById(R.id.map_view));

        // the user turns location on in the settings screen and comes back
        shadowOf(locationManager).setLocationEnabled(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(26.4525);
        here.setLongitude(87.2718);
        shadowOf(locationManager).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is called directly with the request code it used and RESULT_OK, as if
        // returning from the settings screen.
        activity.onActivityResult(1000, Activity.RESULT_OK, null);
        Steps.waitUntil(() -> !markers(activity).isEmpty());
        assertEquals("Biratnagar Dish Center", markers(activity).split("\n")[0]);
    }
}
