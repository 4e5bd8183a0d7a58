package com.priviren.dishhome.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.priviren.dishhome.R;

import app.database.dao.PackageDao;
import app.model.TvPackage;
import testsupport.Steps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app as a user starts it: the launcher syncs, then the dashboard it opens; and what a tap there opens. */
final class FromTheStart {

    private FromTheStart() {
    }

    /** Starts the launcher and waits for the intent it opens the dashboard with. */
    static Intent launch() {
        // The splash finishes after its sync has started the dashboard.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Steps.waitUntil(() -> splash.get().isFinishing());
        // Taking the intent consumes it, so later reads see only what opens after the launch.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A package as the app holds it after the launcher's sync: the extra its screens pass on. */
    static TvPackage tvPackage(int id) {
        // Launching first fills the package table from the server before the lookup.
        launch();
        return new PackageDao(RuntimeEnvironment.getApplication()).findById(id);
    }

    /** The titles of the packages the app holds for a category, sorted. */
    static List<String> storedPackages(int categoryId) {
        List<String> titles = new ArrayList<>();
        for (TvPackage p : new PackageDao(RuntimeEnvironment.getApplication()).findByCategory(categoryId)) {
            titles.add(p.getTitle());
        }
        // Sorted, so comparisons do not depend on the order the database returns.
        Collections.sort(titles);
        return titles;
    }

    /** The launcher, then the dashboard it opens, with the dashboard's first answers from the server in. */
    static DashboardActivity dashboard() {
        return dashboard(launch());
    }

    static DashboardActivity dashboard(Intent intent) {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        // The condition is already true; the call lets the requests the dashboard made on creation
        // answer before the caller looks.
        Steps.waitUntil(() -> true);
        return dashboard;
    }

    /** Starts the activity that the last tap opened. */
    static <T extends Activity> T follow(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A null intent means the last tap started nothing. The error reports what did open.
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to open, got " + next);
        }
        T activity = Robolectric.buildActivity(type, next).setup().get();
        Steps.waitUntil(() -> true);
        return activity;
    }

    /** Opens the drawer with the dashboard's menu icon (as a guest) and taps the group with this title. */
    static void tapDrawerItem(DashboardActivity dashboard, String title) {
        ExpandableListView menu = dashboard.findViewById(R.id.elv_dashboard_menu);
        for (int i = 0; i < menu.getExpandableListAdapter().getGroupCount(); i++) {
            if (title.equals(((app.model.NavItem) menu.getExpandableListAdapter().getGroup(i)).getTitle())) {
                // The flat position comes from the group's packed position, because expanded
                // groups shift flat positions. No view is passed, so the drawer need not be
                // visible.
                menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), i);
                Steps.waitUntil(() -> true);
                return;
            }
        }
        // An unknown title fails the test instead of tapping nothing.
        throw new AssertionError("no drawer item " + title);
    }

    /** Taps the child with this title under the group with that title (the group is expanded first). */
    static void tapDrawerChild(DashboardActivity dashboard, String group, String child) {
        ExpandableListView menu = dashboard.findViewById(R.id.elv_dashboard_menu);
        for (int g = 0; g < menu.getExpandableListAdapter().getGroupCount(); g++) {
            if (group.equals(((app.model.NavItem) menu.getExpandableListAdapter().getGroup(g)).getTitle())) {
                // Children of a collapsed group have no place in the flat list, so the group is
                // expanded before its child is looked up.
                menu.expandGroup(g);
                for (int c = 0; c < menu.getExpandableListAdapter().getChildrenCount(g); c++) {
                    if (child.equals(((app.model.NavItem) menu.getExpandableListAdapter().getChild(g, c)).getTitle())) {
                        menu.performItemClick(null,
                                menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                        Steps.waitUntil(() -> true);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no drawer child " + group + " > " + child);
    }

    static void tap(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        view.performClick();
        Steps.waitUntil(() -> true);
    }
}
