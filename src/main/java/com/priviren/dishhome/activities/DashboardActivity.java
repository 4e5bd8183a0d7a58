/*
 * Runs the app's main screen: a fragment container next to a navigation drawer whose expandable
 * menu mixes fixed entries with categories and pages read from the local database. On creation it
 * starts a quiet update check, shows a guest or signed-in dashboard fragment depending on the
 * stored access token, wires the drawer, and then requests a promotional popup. Drawer taps map
 * menu ids to screens or dialogs, and a popup's read-more action reaches onReadMore, which picks
 * one of three network fetches or an external link. currentFragment and fragmentStack are shared
 * by logout, session refresh, resetFragment, switchFragment and back navigation, while onResume
 * re-checks the session to toggle the logout row and the drawer lock.
 */
package com.priviren.dishhome.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.core.adapter.NavMenuAdapter;
import app.database.dao.ChannelGroupDao;
import app.database.dao.InstallationChargeDao;
import app.database.dao.PackageCategoryDao;
import app.database.dao.PackageDao;
import app.database.dao.PageDao;
import app.database.dao.RechargeBonusDao;
import app.fragments.DashboardFragment;
import app.fragments.StackableFragment;
import app.fragments.UserDashboardFragment;
import app.listeners.DashboardListener;
import app.model.AppPage;
import app.model.Banner;
import app.model.Bonus;
import app.model.Category;
import app.model.InstallationCharge;
import app.model.NavItem;
import app.model.PackageGroup;
import app.model.TvPackage;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.NetworkUtils;
import app.prefs.SessionPrefs;
import com.app.core.prefs.update.UpdateCallback;
import com.app.core.prefs.update.UpdateChecker;
import com.app.core.prefs.update.UpdateManager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.priviren.dishhome.R;
import com.priviren.dishhome.widgets.OttRequestDialog;
import com.priviren.dishhome.widgets.PopUpDialog;
import com.priviren.dishhome.widgets.ProgressDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as click listener for the drawer's logout row, receives read-more taps from PopUpDialog
 * through onReadMore, and supplies resetFragment to DashboardListener callers.
 */
public class DashboardActivity extends AppCompatActivity
		implements View.OnClickListener, PopUpDialog.OnReadMoreListener, DashboardListener{

	private static final String TAG = DashboardActivity.class.getSimpleName();

	/**
	 * Assigned in onCreate before setupNavigationListeners runs, so the drawer listeners and
	 * closeDrawerDelayed can reach it once the menu is wired.
	 */
	private DrawerLayout drawerLayout;

	private ExpandableListView navMenu;

	/**
	 * Display order of the drawer's top-level entries; each entry is also a key in childItemsMap,
	 * mapped to its children or to an empty list when it has none.
	 */
	private List<NavItem> groupItems;
	private Map<NavItem, List<NavItem>> childItemsMap;

	/**
	 * Position of the drawer group currently expanded, or -1 when none is open; the expand
	 * listener uses it to keep at most one group open.
	 */
	private int expandedGroupIndex = -1;

	/**
	 * One progress dialog created in onCreate and shared by the category, package and page
	 * fetches; checkAppVersion(true) dismisses it and sets it to null, after which the null checks
	 * make later fetches run without a spinner.
	 */
	private ProgressDialog2 loadingDialog;

	/**
	 * The fragment this activity treats as on screen; refreshLogoutVisibility, logout and
	 * onBackPressed decide what to do from its type.
	 */
	private Fragment currentFragment;
	/**
	 * switchFragment inserts at index 0, while onCreate, refreshLogoutVisibility and resetFragment
	 * append at the end; onBackPressed removes the current fragment and then shows whatever sits
	 * at index 0.
	 */
	private List<Fragment> fragmentStack;

	/**
	 * Wires the logout row, sizes the drawer header image from the drawer's width, builds the menu
	 * data and attaches group, child and expand listeners to the expandable list.
	 */
	private void setupNavigationListeners() {
		findViewById(R.id.rl_logout).setOnClickListener(this);

		final ImageView imageView = findViewById(R.id.iv_nav_top);

		final NavigationView navigationView = findViewById(R.id.nav_view);
		ViewTreeObserver viewTreeObserver = navigationView.getViewTreeObserver();
		// The drawer's width is known only after layout, so the header height is computed just
		// before the first draw instead of in onCreate.
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@SuppressWarnings("SuspiciousNameCombination")
			@Override
			public boolean onPreDraw() {
				// Header height is 0.375 of the drawer width; a drawer 320 px wide gives a 120 px
				// tall image.
				float height = navigationView.getWidth() * 0.375f;

				ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
				layoutParams.height = (int) height;

				imageView.requestLayout();
				// Removing the listener makes the resize happen once; returning true lets the
				// current frame draw.
				navigationView.getViewTreeObserver().removeOnPreDrawListener(this);

				return true;
			}
		});

		navMenu = findViewById(R.id.elv_dashboard_menu);

		// Must run before the adapter is created, because the adapter is given groupItems and
		// childItemsMap.
		buildNavigationItems();

		final NavMenuAdapter adapter = new NavMenuAdapter(this, groupItems, childItemsMap);
		navMenu.setAdapter(adapter);

		navMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View group, int groupPosition, long id) {
				// A group with children returns false so the list expands or collapses it itself;
				// only childless groups act as direct links below.
				if(childItemsMap.get(adapter.getGroup(groupPosition)).size() != 0)
					return false;

				Intent intent;

				// Switches on the group ids assigned in buildNavigationItems; most open
				// NavDrawerContentActivity with a task id that differs from the group id, for
				// example group 2 sends task 5 and group 7 sends task 4.
				switch(adapter.getGroup(groupPosition).getId()) {
					case 2:
						intent = new Intent(DashboardActivity.this, NavDrawerContentActivity.class);
						intent.putExtra("EXTRA_TASK_ID", 5);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						break;
					// Shows a dialog instead of opening a screen; the drawer still closes after
					// the delay.
					case 13: // OTT REQUEST
						Dialog dialog = new OttRequestDialog(DashboardActivity.this, R.style.AlertDialogStyle);
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
						break;
					case 3:
						intent = new Intent(DashboardActivity.this, NavDrawerContentActivity.class);
						intent.putExtra("EXTRA_TASK_ID", 13);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						break;
					case 4:
						intent = new Intent(DashboardActivity.this, NavDrawerContentActivity.class);
						intent.putExtra("EXTRA_TASK_ID", 15);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						break;
					case 5:
						intent = new Intent(DashboardActivity.this, NavDrawerContentActivity.class);
						intent.putExtra("EXTRA_TASK_ID", 7);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						break;
					case 7:
						intent = new Intent(DashboardActivity.this, NavDrawerContentActivity.class);
						intent.putExtra("EXTRA_TASK_ID", 4);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						break;
					// Group 8 opens a form screen only when a token is stored; otherwise it shows
					// a login prompt, and the drawer still closes after the delay.
					case 8:
						if(SessionPrefs.hasAccessToken(DashboardActivity.this)) {
							intent = new Intent(DashboardActivity.this, PostFormActivity.class);
							intent.putExtra("EXTRA_TASK_ID", 2);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						} else {
							Toast.makeText(DashboardActivity.this, getString(R.string.message_login_to_continue),
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 9:
						intent = new Intent(DashboardActivity.this, NavDrawerContentActivity.class);
						intent.putExtra("EXTRA_TASK_ID", 6);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						break;
					case 10:
						intent = new Intent(DashboardActivity.this, NavDrawerContentActivity.class);
						intent.putExtra("EXTRA_TASK_ID", 16);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						break;
					case 18:
						intent = new Intent(DashboardActivity.this, NavDrawerContentActivity.class);
						intent.putExtra("EXTRA_TASK_ID", 18);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						break;
					// The first group closes the drawer at once and returns, skipping the delayed
					// close used by every other case.
					case 0:
						drawerLayout.closeDrawer(Gravity.START);
						return true;
					// Unmatched ids open NavDrawerContentActivity with no task id extra.
					default:
						startActivity(new Intent(DashboardActivity.this, NavDrawerContentActivity.class));
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				closeDrawerDelayed();

				return true;
			}
		});

		navMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View child, int groupPosition, int childPosition,
			                            long id) {
				Intent intent;
				NavItem childItem;
				// Child taps are handled only for group 1, whose children are package categories,
				// and group 6, whose children are stored pages.
				switch(adapter.getGroup(groupPosition).getId()) {
					case 1:
						// The category's id, title and slug become extras for the package list
						// screen.
						childItem = adapter.getChild(groupPosition, childPosition);
						intent = new Intent(DashboardActivity.this, TvPackagesActivity.class);
						intent.putExtra(TvPackagesActivity.packageIdExtra, childItem.getId());
						intent.putExtra(TvPackagesActivity.packageTitleExtra, childItem.getTitle());
						intent.putExtra("CATEGORY_SLUG", childItem.getSlug());
						startActivity(intent);

						break;
					case 6:
						childItem = adapter.getChild(groupPosition, childPosition);

						AppLog.log(TAG, "dashboard item id::" + childItem.getId());

						// A page with id 30 opens task 17 with the boolean flag extra; any other
						// page is shown as task 1 with its own title, description and image.
						if(childItem.getId() == 30) {
							intent = new Intent(DashboardActivity.this, NavDrawerContentActivity.class);
							intent.putExtra("EXTRA_WHY_DISH_HOME", true);
							intent.putExtra("EXTRA_TASK_ID", 17);
						} else {
							intent = new Intent(DashboardActivity.this, NavDrawerContentActivity.class);
							intent.putExtra("EXTRA_TASK_ID", 1);
							intent.putExtra("EXTRA_TITLE", childItem.getTitle());
							intent.putExtra("EXTRA_DESCRIPTION", childItem.getDescription());
							intent.putExtra("EXTRA_IMAGE", childItem.getImage());
						}
						startActivity(intent);

						break;
					// Children of any other group fall back to the default content screen and
					// return false, so the shared transition and close below are skipped.
					default:
						closeDrawerDelayed();
						startActivity(new Intent(DashboardActivity.this, NavDrawerContentActivity.class));
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

						return false;
				}
				// Reached only from cases 1 and 6, both of which break out of the switch without
				// applying the transition themselves.
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				closeDrawerDelayed();

				return true;
			}
		});

		navMenu.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses the previously open group when a different one expands; opening group
				// 2 and then group 5 collapses 2 and records 5.
				if(expandedGroupIndex != -1 && expandedGroupIndex != groupPosition)
					navMenu.collapseGroup(expandedGroupIndex);

				expandedGroupIndex = groupPosition;
			}
		});
	}

	 /**
	  * Rebuilds both menu structures from scratch: fixed groups with ids 0 to 10, 13 and 18, where
	  * group 1 takes its children from stored categories and group 6 from stored pages; list order
	  * here is drawer order.
	  */
	 private void buildNavigationItems() {
		 groupItems = new ArrayList<>();
		 childItemsMap = new HashMap<>();

		 NavItem groupItem = new NavItem(getResources().getString(R.string.text_nav_home),
				 R.drawable.ic_nav_home, 0);
		 List<NavItem> childItemList = new ArrayList<>();
		 childItemsMap.put(groupItem, childItemList);
		 groupItems.add(groupItem);

		 // The profile entry is added only when a token exists at build time; the menu is built
		 // only from onCreate, so a later login or logout does not add or remove it until the
		 // activity is created again.
		 if(SessionPrefs.getAccessToken(this) != null) {
			 groupItem = new NavItem(getResources().getString(R.string.text_profile), R.drawable.ic_nav_about_us, 18);
			 childItemList = new ArrayList<>();
			 childItemsMap.put(groupItem, childItemList);
			 groupItems.add(groupItem);
		 }

		 groupItem = new NavItem(getResources().getString(R.string.text_nav_tv_packages),
				 R.drawable.ic_nav_tv_packages, 1);

		 childItemList = new ArrayList<>();
		 // Each stored category becomes a child carrying its id and slug, which the child click
		 // handler forwards to TvPackagesActivity; with no stored categories the group has no
		 // children and its taps fall to the default case of the group switch.
		 List<Category> categories = new PackageCategoryDao(this).findAll();

		 for(int i = 0; i < categories.size(); i++) {
			 childItemList.add(new NavItem(categories.get(i).getTitle(), R.drawable.ic_nav_tv_packages,
					 categories.get(i).getId(), categories.get(i).getSlug()));
		 }

		 childItemsMap.put(groupItem, childItemList);
		 groupItems.add(groupItem);

		 groupItem = new NavItem(getResources().getString(R.string.text_nav_offers), R.drawable.ic_nav_offers, 2);
		 childItemList = new ArrayList<>();
		 childItemsMap.put(groupItem, childItemList);
		 groupItems.add(groupItem);

		 groupItem = new NavItem(getResources().getString(R.string.text_PPV), R.drawable.ic_nav_ppv, 3);
		 childItemList = new ArrayList<>();
		 childItemsMap.put(groupItem, childItemList);
		 groupItems.add(groupItem);

		 groupItem = new NavItem(getResources().getString(R.string.text_plus_movie), R.drawable.ic_nav_plus_movie, 4);
		 childItemList = new ArrayList<>();
		 childItemsMap.put(groupItem, childItemList);
		 groupItems.add(groupItem);


		 groupItem = new NavItem(getResources().getString(R.string.title_ott), R.drawable.ic_nav_ppv, 13);
		 childItemList = new ArrayList<>();
		 childItemsMap.put(groupItem, childItemList);
		 groupItems.add(groupItem);

		 // The news and events entry appears only when the launching intent sets EXTRA_NEWS_EVENT
		 // to true; it defaults to false.
		 boolean isNewsEnable = getIntent().getBooleanExtra("EXTRA_NEWS_EVENT", false);

		 if (isNewsEnable) {
			 groupItem = new NavItem(getResources().getString(R.string.text_nav_news_events),
					 R.drawable.ic_nav_news_event, 5);
			 childItemList = new ArrayList<>();
			 childItemsMap.put(groupItem, childItemList);
			 groupItems.add(groupItem);
		 }

		 groupItem = new NavItem(getResources().getString(R.string.text_nav_about_us),
				 R.drawable.ic_nav_about_us, 6);
		 childItemList = new ArrayList<>();
		 // Stored pages become children of group 6, carrying the title, description and image that
		 // the child click handler forwards to the content screen.
		 List<AppPage> pages = new PageDao(this).getAllPages();

		 for(int i = 0; i < pages.size(); i++) {
			 childItemList.add(new NavItem(R.drawable.ic_nav_tv_packages, pages.get(i).getTitle(), pages.get(i).getTitle(),
					 pages.get(i).getDescription(), pages.get(i).getImage(), pages.get(i).getId()));
		 }

		 childItemsMap.put(groupItem, childItemList);
		 groupItems.add(groupItem);

		 groupItem = new NavItem(getResources().getString(R.string.title_faqs), R.drawable.ic_nav_faq, 7);
		 childItemList = new ArrayList<>();
		 childItemsMap.put(groupItem, childItemList);
		 groupItems.add(groupItem);

		 groupItem = new NavItem(getResources().getString(R.string.title_feedback), R.drawable.ic_nav_feedback, 8);
		 childItemList = new ArrayList<>();
		 childItemsMap.put(groupItem, childItemList);
		 groupItems.add(groupItem);

		 groupItem = new NavItem(getResources().getString(R.string.title_contact_us), R.drawable.ic_nav_contact_us, 9);
		 childItemList = new ArrayList<>();
		 childItemsMap.put(groupItem, childItemList);
		 groupItems.add(groupItem);

		 groupItem = new NavItem(getResources().getString(R.string.text_video_tutorial),
				 R.drawable.ic_nav_video_tutorial, 10);
		 childItemList = new ArrayList<>();
		 childItemsMap.put(groupItem, childItemList);
		 groupItems.add(groupItem);
	 }

	/**
	 * Hides the logout row and makes sure a guest dashboard is shown when the token is empty;
	 * otherwise it only shows the row.
	 */
	private void refreshLogoutVisibility() {
		if(TextUtils.isEmpty(SessionPrefs.getAccessToken(this))) {
			findViewById(R.id.rl_logout).setVisibility(View.GONE);
			// Returning here avoids stacking a second guest dashboard when one is already current,
			// as happens right after logout switches to it.
			if(currentFragment instanceof DashboardFragment) return;

			currentFragment = DashboardFragment.newInstance();
			fragmentStack.add(currentFragment);

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// Replaces whatever occupies the container, so the signed-in dashboard is removed from
			// view.
			transaction.replace(R.id.fl_dashboard, currentFragment);
			transaction.commit();
		} else {
			findViewById(R.id.rl_logout).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The popup reports read-more taps back to this activity, which routes them through
	 * onReadMore.
	 */
	private void showPopupDialog(Banner banner) {
		PopUpDialog popUpDialog = new PopUpDialog(DashboardActivity.this, R.style.AlertDialogStyle);
		popUpDialog.setData(banner);
		popUpDialog.setListener(this);
		popUpDialog.show();
	}

	/**
	 * When b is false the check stays quiet if no update exists; an available update shows its
	 * dialog in either mode, and b only controls dismissing the loading dialog and the no-update
	 * message.
	 */
	private void checkAppVersion(boolean b) {
		UpdateChecker.Task task = UpdateManager.create(this);
		task.check(new UpdateCallback() {
			@Override
			public void onNoUpdate() {
				if (b){
					if (loadingDialog != null){
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					showUpdateDialog(getString(R.string.no_app_update));
				}
			}

			@Override
			public void onUpdateAvailable(String version) {
				if (b){
					if (loadingDialog != null){
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
				String newVersion = "";
				try {
					// The version text comes from a remote config key; any exception leaves it
					// empty, which produces an empty version in the message.
					newVersion = FirebaseRemoteConfig.getInstance().getString("force_update_current_version");
				} catch (Exception e){}
				// Drops ASCII letters and hyphens from the version text, so "v2.1.0-beta" becomes
				// "2.1.0".
				String version_data = newVersion.replaceAll("[a-zA-Z]|-", "");

				// Not cancelable, so the dialog can be left only through OK, which opens the store
				// page.
				AlertDialog dialogBuilder = new AlertDialog.Builder(DashboardActivity.this, R.style.AlertDialogStyle)
						.setTitle("App Update").setCancelable(false)
						.setMessage("New version "+ version_data +" of Dish Home App is available in the play store. Please update the app to use it further?")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Builds a market URI for this app's own package name so the
								// device's store app can open its listing.
								String playStore = "market://details?id=" + getPackageName();
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(playStore));
								startActivity(i);
							}
						})
						.create();

				dialogBuilder.show();
			}
		});

		// Starts the check only after the callback has been registered.
		task.start();
	}

	 /**
	  * Fetches one category's detail and opens it as task 1 on the content screen; without a
	  * connection only a toast is shown and no request is made.
	  */
	 private void openCategory(int id){
		 if(NetworkUtils.isConnected(DashboardActivity.this, 2)) {
			 if (loadingDialog != null){
				 loadingDialog.show();
			 }
			 LoadBuilder<Builders.Any.B> request = Ion.with(DashboardActivity.this);
			 // Locale.US keeps the id formatted with ASCII digits whatever the device locale.
			 request.load(String.format(Locale.US, ApiEndpoints.CATEGORY_DETAIL, id))
					 .asJsonObject()
					 .setCallback(new FutureCallback<JsonObject>() {
				 @Override
				 public void onCompleted(Exception error, JsonObject response) {
					 // Drops the result if the activity is finishing, so no dialog or screen is
					 // touched after the user has left.
					 if(isFinishing()) return;
					 if(loadingDialog != null) loadingDialog.hide();

					 try {
						 if(error != null) {
							 // Rethrowing the request error sends network and parse failures to
							 // the same catch and toast as bad JSON.
							 throw error;
						 }

						 AppLog.log(TAG, "category detail id response::" + response.toString());
						 // The value is discarded, but a missing or non-numeric id still throws
						 // and ends in the error toast.
						 response.get("id").getAsInt();
						 String title = response.get("title").getAsString();
						 String description;
						 // A JSON null description or image becomes an empty string; an absent
						 // key, by contrast, throws and ends in the catch.
						 if(!response.get("description").isJsonNull()){
							 description = response.get("description").getAsString();
						 } else{
							 description = "";
						 }
						 String image;
						 if(!response.get("image").isJsonNull()){
							 image = response.get("image").getAsString();
						 } else{
							 image = "";
						 }

						 Intent intent = new Intent(DashboardActivity.this, NavDrawerContentActivity.class);
						 intent.putExtra("EXTRA_TASK_ID", 1);
						 intent.putExtra("EXTRA_TITLE", title);
						 intent.putExtra("EXTRA_DESCRIPTION", description);
						 intent.putExtra("EXTRA_IMAGE", image);
						 startActivity(intent);

						 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					 } catch(Exception e) {
						 e.printStackTrace();
						 Toast.makeText(DashboardActivity.this, getString(R.string.message_something_went_wrong),
								 Toast.LENGTH_SHORT).show();
					 }

					 if (loadingDialog != null){
						 loadingDialog.dismiss();
					 }
				 }
			 });
		 } else {
			 Toast.makeText(DashboardActivity.this, getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
		 }
	 }


	 /**
	  * Checking resolveActivity first avoids ActivityNotFoundException when no installed app
	  * handles the link; unhandled links are only logged.
	  */
	 private void openUrl(String url){
		 PackageManager packageManager = getPackageManager();
		 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		 if (intent.resolveActivity(packageManager) != null ) {
			 startActivity(intent);
		 } else {
			 Log.d(TAG, "No Intent available to handle action");
		 }
	 }

	 /**
	  * Fetches one package, refreshes its cached rows and opens TvPackagesActivity with the built
	  * package; a request error shows a toast and returns before any database work.
	  */
	 private void openPackage(int id){
		 if(NetworkUtils.isConnected(DashboardActivity.this, 2)) {
			 if (loadingDialog != null){
				 loadingDialog.show();
			 }
			 LoadBuilder<Builders.Any.B> request = Ion.with(DashboardActivity.this);
			 request.load(String.format(Locale.US, ApiEndpoints.PACKAGE_DETAIL, id))
					 .asJsonObject()
					 .setCallback(new FutureCallback<JsonObject>() {
				 @Override
				 public void onCompleted(Exception error, JsonObject response) {
					if(isFinishing()) return;
					if(loadingDialog != null) loadingDialog.hide();

					 if(error != null) {
						 error.printStackTrace();
						 Toast.makeText(DashboardActivity.this, getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();

						 if (loadingDialog != null){
							 loadingDialog.dismiss();
						 }
						 return;
					 }

					 try {
						 AppLog.log(TAG, "package by id response::" + response.toString());

						 PackageDao packageDao = new PackageDao(DashboardActivity.this);
						 // The old package row is deleted by the requested id before parsing, and
						 // the fresh row is inserted only after the groups, bonuses and charges
						 // are saved.
						 packageDao.deleteById(id);

						 // id, title, price, image, slug, discount, display_price_in and
						 // category_id are required; if one is missing or of the wrong type the
						 // parse throws and the catch shows the error toast.
						 int package_id = response.get("id").getAsInt();
						 String package_title = response.get("title").getAsString();
						 String package_description = response.get("description").isJsonNull() ? "" : response.get("description").getAsString();
						 int package_price = response.get("price").getAsInt();
						 float price_per_day = 0f;
						 // price_per_day, sd_count and hd_count default to 0 when their keys are
						 // absent; extra_charge also falls back to 0 when present but JSON null.
						 if(response.has("price_per_day")){
							 price_per_day = response.get("price_per_day").getAsFloat();
						 }
						 String package_image = response.get("image").getAsString();
						 String package_slug = response.get("slug").getAsString();
						 int package_discount = response.get("discount").getAsInt();
						 int display_price_in = response.get("display_price_in").getAsInt();
						 int catagory_id = response.get("category_id").getAsInt();

						 int extraCharge = 0;
						 if(response.has("extra_charge")){
							 if(!response.get("extra_charge").isJsonNull()){
								 extraCharge = response.get("extra_charge").getAsInt();
							 }
						 }

						 int sdCount = 0;
						 if(response.has("sd_count")){
							 sdCount = response.get("sd_count").getAsInt();
						 }

						 int hdCount = 0;
						 if(response.has("hd_count")){
							 hdCount = response.get("hd_count").getAsInt();
						 }

						 // When the response has groups, existing groups for this category and
						 // package are deleted first, so an empty array leaves none stored;
						 // without the key, stored groups stay as they were.
						 if(response.has("groups")){
							 JsonArray groups = response.getAsJsonArray("groups");
							 ChannelGroupDao channelGroupDao = new ChannelGroupDao(DashboardActivity.this);
							 channelGroupDao.deleteGroups(catagory_id, package_id);

							 if(groups.size() > 0){

								 for(int i = 0; i < groups.size(); i++){
									 JsonObject jsonObject = groups.get(i).getAsJsonObject();

									 int groupId = jsonObject.get("id").getAsInt();
									 String title = jsonObject.get("title").getAsString();

									 channelGroupDao.insertGroup(new PackageGroup(groupId, title, catagory_id, package_id));
								 }
							 }
						 }

						 List<Bonus> bonuses = new ArrayList<>();
						 // Bonuses are rebuilt the same way: cleared for the package, then each
						 // entry is both stored and kept in the list passed to TvPackage.
						 if(response.has("bonuses")){
							 JsonArray bonusesArray = response.getAsJsonArray("bonuses");
							 RechargeBonusDao rechargeBonusDao = new RechargeBonusDao(DashboardActivity.this);
							 rechargeBonusDao.deleteByPackage(package_id);

							 for(int i = 0; i < bonusesArray.size(); i++){
								 JsonObject jsonObject = bonusesArray.get(i).getAsJsonObject();

								 int bonus = jsonObject.get("bonus").getAsInt();
								 int rechargeValue = jsonObject.get("recharge_value").getAsInt();
								 float withRecharge = jsonObject.get("with_recharge").getAsFloat();
								 Bonus b = new Bonus(rechargeValue, bonus, withRecharge, package_id);
								 rechargeBonusDao.insertBonus(b);
								 bonuses.add(b);
							 }
						 }

						 List<InstallationCharge> installationCharges = new ArrayList<>();
						 // Installation charges follow the same replace-then-insert pattern and
						 // are collected for the TvPackage.
						 if (response.has("installation_charge")){
							 JsonArray installationChargeResponse = response.getAsJsonArray("installation_charge");
							 InstallationChargeDao installationChargeDao = new InstallationChargeDao(DashboardActivity.this);
							 installationChargeDao.deleteByPackage(package_id);

							 if (installationChargeResponse.size() > 0){
								 // keeps the last seen package_id for entries that omit it
								 int packageId = package_id;

								 for (int i = 0; i < installationChargeResponse.size(); i++){
									 JsonObject jsonObject = installationChargeResponse.get(i).getAsJsonObject();

									 int packageChargeId = jsonObject.get("id").getAsInt();
									 int installation_cost = jsonObject.get("installation_cost").getAsInt();
									 int hardware_cost = jsonObject.get("hardware_cost").getAsInt();
									 int quantity = jsonObject.get("quantity").getAsInt();
									 // With entries {"package_id": 9} and {} the first stores 9
									 // and the second also stores 9; a first entry without the key
									 // uses the response's package id.
									 if (jsonObject.has("package_id")){
										 packageId = jsonObject.get("package_id").getAsInt();
									 }

									 InstallationCharge installationCharge = new
											 InstallationCharge(packageChargeId, installation_cost, hardware_cost, quantity, packageId);

									 installationChargeDao.insertCharge(installationCharge);
									 installationCharges.add(installationCharge);
								 }
							 }
						 }

						 TvPackage tvPackage = new TvPackage(package_id, package_title, package_price, extraCharge,
								 price_per_day, display_price_in, package_description, package_image, catagory_id, "",
								 hdCount, sdCount, package_discount, package_slug, installationCharges, bonuses);

						 // Inserted last so the cached package appears again only once all of its
						 // related rows have been written.
						 packageDao.insert(tvPackage);

						 Intent intent = new Intent(DashboardActivity.this, TvPackagesActivity.class);
						 // The screen receives the whole parsed package instead of an id, so it
						 // does not need to reload it.
						 intent.putExtra(TvPackagesActivity.packageExtra, tvPackage);
						 startActivity(intent);

						 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					 } catch(Exception e) {
						 e.printStackTrace();
						 Toast.makeText(DashboardActivity.this, getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
					 }
				 }
			 });
		 } else {
			 Toast.makeText(DashboardActivity.this, getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
		 }
	 }

	 /**
	  * A cancelable information dialog whose single OK button only dismisses it.
	  */
	 private void showUpdateDialog(String msg){
		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(DashboardActivity.this, R.style.AlertDialogStyle);
		 alertDialog.setTitle("App Update");
		 alertDialog.setCancelable(true);
		 alertDialog.setMessage(msg);
		 alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
			 }
		 });
		 alertDialog.show();
	 }

	 /**
	  * Same flow as openCategory, using the page endpoint; the page is shown as task 1 with its
	  * title, description and image.
	  */
	 private void openPage(int id){
		 if(NetworkUtils.isConnected(DashboardActivity.this, 2)) {
			 if (loadingDialog != null){
				 loadingDialog.show();
			 }
			 LoadBuilder<Builders.Any.B> request = Ion.with(DashboardActivity.this);
			 request.load(String.format(Locale.US, ApiEndpoints.PAGE_DETAIL, id))
					 .asJsonObject()
					 .setCallback(new FutureCallback<JsonObject>() {
				 @Override
				 public void onCompleted(Exception error, JsonObject response) {
					 if(isFinishing()) return;
					 if(loadingDialog != null) loadingDialog.hide();

					 try {
						 if(error != null) {
							 throw error;
						 }

						 AppLog.log(TAG, "page detail id response::" + response.toString());
						 response.get("id").getAsInt();
						 String title = response.get("title").getAsString();
						 String description;
						 if(!response.get("description").isJsonNull()){
							 description = response.get("description").getAsString();
						 } else{
							 description = "";
						 }
						 String image;
						 if(!response.get("image").isJsonNull()){
							 image = response.get("image").getAsString();
						 } else{
							 image = "";
						 }

						 Intent intent = new Intent(DashboardActivity.this, NavDrawerContentActivity.class);
						 intent.putExtra("EXTRA_TASK_ID", 1);
						 intent.putExtra("EXTRA_TITLE", title);
						 intent.putExtra("EXTRA_DESCRIPTION", description);
						 intent.putExtra("EXTRA_IMAGE", image);
						 startActivity(intent);

						 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					 } catch(Exception e) {
						 e.printStackTrace();
						 Toast.makeText(DashboardActivity.this, getString(R.string.message_something_went_wrong),
								 Toast.LENGTH_SHORT).show();
					 }

					 if (loadingDialog != null){
						 loadingDialog.dismiss();
					 }
				 }
			 });
		 } else {
			 Toast.makeText(DashboardActivity.this, getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
		 }
	 }

    /**
     * Defaults to empty and is replaced by the FromMyCredential intent extra when present;
     * onCreate copies it into the signed-in dashboard's arguments.
     */
    String fromMyCredential = "";
     /**
      * Order matters here: the loading dialog and drawer exist before the fragment transaction and
      * the listeners that use them, and the popup request starts last.
      */
     @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);

		// Quiet mode: nothing is shown unless an update is available.
		checkAppVersion(false);


		// getting the sharedPreferences object
		getApplicationContext().getSharedPreferences("mypref", Context.MODE_PRIVATE);


		// Touching outside does not dismiss the dialog, so a fetch spinner stays up until its
		// callback closes it.
		loadingDialog = new ProgressDialog2(this);
		loadingDialog.setCanceledOnTouchOutside(false);

		drawerLayout = findViewById(R.id.drawer_layout);

         if(getIntent().getStringExtra("FromMyCredential") != null){
             fromMyCredential = getIntent().getStringExtra("FromMyCredential");
         }

		fragmentStack = new ArrayList<>();

		FragmentTransaction transaction;

        Fragment fragment = null;
        Bundle fragmentBundle = null;
		// Without a token the guest dashboard becomes current and is recorded in fragmentStack;
		// with one, a signed-in dashboard is built and recorded instead.
		if(TextUtils.isEmpty(SessionPrefs.getAccessToken(this))) {
			currentFragment = DashboardFragment.newInstance();
			fragmentStack.add(currentFragment);
			transaction = getSupportFragmentManager().beginTransaction();
            fragment = this.currentFragment;
		} else {


            // Both branches build the same fragment type and differ only in the FromMyCredential
            // value placed in its arguments: empty, or the value taken from the intent.
            if (fromMyCredential.equals("")) {
                fragmentBundle = new Bundle();
                fragmentBundle.putString("FromMyCredential", "");
                fragment = new UserDashboardFragment(this);
            } else {
                fragmentBundle = new Bundle();
                fragmentBundle.putString("FromMyCredential", fromMyCredential);
                fragment = new UserDashboardFragment(this);
            }
            fragment.setArguments(fragmentBundle);
			fragmentStack.add(fragment);

			transaction = getSupportFragmentManager().beginTransaction();
		}


		// Adds the fragment only on a fresh start; after recreation the fragment manager restores
		// the fragments it already had in the container.
		if(savedInstanceState == null) {
              transaction.add(R.id.fl_dashboard, fragment);
              transaction.commit();
		}

		// Runs after the session check so the profile entry reflects whether a token is stored
		// right now.
		setupNavigationListeners();

		fetchPopup();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dashboard, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only the logout row is registered here; the confirmation dialog closes the drawer first.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.rl_logout:
				drawerLayout.closeDrawer(Gravity.START);
				new AlertDialog.Builder(this, R.style.AlertDialogStyle)
						.setMessage(getString(R.string.message_confirm_logout))
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();

						// Switching to the guest dashboard before clearing the token means
						// refreshLogoutVisibility finds a DashboardFragment already current and
						// does not commit a second one.
						if(currentFragment instanceof UserDashboardFragment) {
							switchFragment(DashboardFragment.newInstance(), true);
						}

						SessionPrefs.clearAccessToken(DashboardActivity.this);
						// Locks the drawer closed right away, matching what onResume does whenever
						// no token is stored.
						drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
						refreshLogoutVisibility();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						}).create().show();
				break;
		}
	}

	/**
	 * Re-checks the session each time the screen returns, so a login or logout done in another
	 * screen toggles the logout row, the guest dashboard and the drawer lock.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		refreshLogoutVisibility();

		if(drawerLayout != null) {
			if (!SessionPrefs.hasAccessToken(this)) {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			} else {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}
		}
	}

	/**
	 * Public entry point for opening the drawer from the start edge; it does nothing if
	 * drawerLayout has not been assigned yet.
	 */
	public void openDrawer() {
		if(drawerLayout != null) {
			drawerLayout.openDrawer(Gravity.START);
		}
	}

    /**
     * Makes fragment current, puts it first in fragmentStack and replaces the container's content;
     * addToBackStack only picks the slide animations and never adds the transaction to the
     * manager's back stack.
     */
    public void switchFragment(Fragment fragment, boolean addToBackStack) {
        currentFragment = fragment;
        fragmentStack.add(0, fragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Animations apply only to a guest dashboard switched with the flag set, as logout does.
        if(addToBackStack && fragment instanceof DashboardFragment) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
        }

        transaction.replace(R.id.fl_dashboard, fragment, fragment.getTag());

        // Commits even if state has already been saved, at the cost that the change may be lost if
        // the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Closes the drawer 1000 ms after the tap, while the new screen or dialog is opening.
     */
    private void closeDrawerDelayed() {
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                drawerLayout.closeDrawer(Gravity.START);
                            }
                        });

                    }
                },
                1000);
    }

    /**
     * Requests a popup banner when connected and shows it only if the response has an id; network
     * or parse errors are printed and nothing is shown to the user.
     */
    private void fetchPopup() {
        if(NetworkUtils.isConnected(this, 2)) {
            LoadBuilder<Builders.Any.B> request = Ion.with(this);
            request.load(ApiEndpoints.POPUP)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception error, JsonObject response) {
                    if(isFinishing()) return;

                    if(error != null) {
                        error.printStackTrace();
                        return;
                    }

                    AppLog.log(TAG, "get popup response::" + response.toString());

                    try {
                        // A response without id shows no popup.
                        if(response.has("id")) {
                            int id = response.get("id").getAsInt();
                            String image = response.get("image").getAsString();
                            String caption;
                            if(!response.get("caption").isJsonNull()){
                                caption = response.get("caption").getAsString();
                            } else{
                                caption = "";
                            }
                            // package_id, category_id, page_id, image and status are required once
                            // id is present; a missing one throws, and the catch skips the popup.
                            int package_id = response.get("package_id").getAsInt();
                            int category_id = response.get("category_id").getAsInt();
                            int page_id = response.get("page_id").getAsInt();
                            String link;
                            if(!response.get("link_external").isJsonNull()){
                                link = response.get("link_external").getAsString();
                            } else{
                                link = "";
                            }
                            boolean status = response.get("status").getAsBoolean();

                            Banner banner = new Banner(id, image, caption, package_id, category_id, page_id, link, status);
                            showPopupDialog(banner);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Targets are checked in a fixed order: category, then package, then page, then external link;
     * a banner with category 0, package 7 and page 3 opens package 7, and a banner with none of
     * these does nothing.
     */
    @Override
    public void onReadMore(Banner banner) {
        if(banner != null){
            if(banner.getCategoryId() > 0){
                openCategory(banner.getCategoryId());
            } else if(banner.getPackageId() > 0){
                openPackage(banner.getPackageId());
            } else if(banner.getPageId() > 0){
                openPage(banner.getPageId());
            } else if(!TextUtils.isEmpty(banner.getLink())){
                openUrl(banner.getLink());
            }
        }
    }

	/**
	 * Puts a new guest dashboard over the container with add, not replace, so any fragment already
	 * in the container stays attached under it.
	 */
	@Override
	public void resetFragment() {

		currentFragment = DashboardFragment.newInstance();
		fragmentStack.add(currentFragment);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fl_dashboard, currentFragment);
		transaction.commit();
	}

    /**
     * Back first closes an open drawer; otherwise it steps back within fragmentStack or asks
     * before leaving.
     */
    @Override
    public void onBackPressed() {
        if(drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // Only fragments of the stackable type are popped: the current one is removed from the
            // list and the fragment at index 0 is shown.
            if(currentFragment instanceof StackableFragment) {
                fragmentStack.remove(currentFragment);
                currentFragment = fragmentStack.get(0);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fl_dashboard, currentFragment);
                transaction.commit();
            } else {
                // Any other fragment triggers a non-cancelable exit dialog, where Yes finishes the
                // activity and No only closes the dialog.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.exit_dialog,  null);
                dialog.setView(dialogView);
                dialog.setCancelable(false);
                final AlertDialog alertDialog = dialog.create();
                alertDialog.show();

                Button btn_yes = dialogView.findViewById(R.id.btn_yes);
                Button btn_no = dialogView.findViewById(R.id.btn_no);

                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        finish();
                    }
                });

                btn_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();

                    }
                });
            }
        }
    }

    /**
     * Same session teardown as the logout confirmation without the drawer lock; animate only
     * selects the slide animations for the switch to the guest dashboard.
     */
    public void refreshAfterSessionChange(boolean animate) {
        if(currentFragment instanceof UserDashboardFragment)
            switchFragment(DashboardFragment.newInstance(), animate);

        SessionPrefs.clearAccessToken(this);
        refreshLogoutVisibility();
    }
}
