/*
 * Hosts the main sections behind one content area and a drawer. selectFragmentItem is the single
 * switch: drawer taps, the launching or new intent, restored state and EventBus callbacks all call
 * it with an ActivityToStart value. It either replaces the main_content fragment or, for the apps
 * manager, empties that area and fills a separate tab pager. mSelectedItem and mSelectedExtras
 * hold the current choice for saving state and for the retry check. Fragment callbacks and the
 * tabs' page listener tell each tab page whether it is visible.
 */
package com.drabeza.android.maisapps.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drabeza.android.maisapps.activity.base.BaseActionBarActivity;
import com.drabeza.android.maisapps.adapters.AppsManagerAdapter;
import com.drabeza.android.maisapps.adapters.LeftDrawerAdapter;
import com.drabeza.android.maisapps.adapters.TabsAdapter;
import com.drabeza.android.maisapps.beans.LeftDrawerItem;
import com.drabeza.android.maisapps.beans.LeftDrawerItem.ActivityToStart;
import com.drabeza.android.maisapps.beans.VitrineUpdateOriginEnum;
import com.drabeza.android.maisapps.data.business.NotificationBadgeListener;
import com.drabeza.android.maisapps.data.dao.NotificationDAO;
import com.drabeza.android.maisapps.data.model.Showcase;
import com.drabeza.android.maisapps.fragments.NotificationsFragment;
import com.drabeza.android.maisapps.fragments.RetryDataFragment;
import com.drabeza.android.maisapps.fragments.SettingsFragment;
import com.drabeza.android.maisapps.fragments.TabsFragment;
import com.drabeza.android.maisapps.helper.FragmentHelper;
import com.drabeza.android.maisapps.helper.beans.TabContent;
import com.drabeza.android.maisapps.services.FetchVitrineContentService;
import com.drabeza.android.maisapps.util.Constants;
import com.drabeza.android.maisappscore.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Main screen: a toolbar, the left drawer and one section at a time (showcase, apps manager,
 * settings, notifications or the retry screen). The showcase is the club and showcase tabs when
 * the club is enabled, the showcase alone otherwise. The intent action picks the first section.
 */
public class MainActivity extends BaseActionBarActivity implements NotificationBadgeListener.NotificationListener {

    /**
     * Bundle keys for the section and its extras; onCreate reads them back when state is restored.
     */
    private static final String STATE_SELECTED_ITEM = "STATE_SELECTED_ITEM";
    private static final String STATE_SELECTED_EXTRAS = "STATE_SELECTED_EXTRAS";

    /**
     * Item id of the search action added in onCreateOptionsMenu and matched in
     * onOptionsItemSelected.
     */
    private static final int MENU_SEARCH = 1;

    /**
     * Told by the host whether its tab is the one shown.
     */
    public interface CheckFragmentSelected {
        /**
         * notifyTabSelected passes true to the pager's current page and false to every other page
         * that implements this.
         */
        void isFragmentSelected(boolean isFragmentSelected);
    }

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private List<LeftDrawerItem> mDrawerItems;
    private LeftDrawerAdapter mDrawerAdapter;
    private View mAppsManagerLayout;
    private ViewPager mAppsManagerPager;
    /**
     * Registered for content changes in onResume and unregistered in onPause; it reports counts
     * through notificationChanged.
     */
    private NotificationBadgeListener mNotificationBadgeListener;

    /**
     * Stays -1 until a selectFragmentItem call accepts a value, since unknown values return before
     * it is set.
     */
    private int mSelectedItem = -1;
    /**
     * Arguments of the current section's fragment, saved with mSelectedItem so a restore rebuilds
     * the section with them.
     */
    private Bundle mSelectedExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        // The toggle listens to the drawer so its icon follows the drawer's state; syncState in
        // onPostCreate aligns it after a restore.
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // The list order sets the drawer positions: 0 is the showcase, then the apps manager,
        // notifications and settings. RETRYDATA has no entry.
        mDrawerItems = new ArrayList<>();
        mDrawerItems.add(new LeftDrawerItem(getString(R.string.drawer_showcase), null, 0, ActivityToStart.VITRINE));
        mDrawerItems.add(new LeftDrawerItem(getString(R.string.drawer_apps_manager), null, 0, ActivityToStart.APPSMANAGER));
        mDrawerItems.add(new LeftDrawerItem(getString(R.string.drawer_notifications), null, 0, ActivityToStart.NOTIFICATIONS));
        mDrawerItems.add(new LeftDrawerItem(getString(R.string.drawer_settings), null, 0, ActivityToStart.CONFIGURATIONS));
        mDrawerAdapter = new LeftDrawerAdapter(mDrawerItems, this);
        mDrawerList = (ListView) findViewById(R.id.main_left_drawer);
        mDrawerList.setAdapter(mDrawerAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's ActivityToStart value, not its position, picks the section.
                selectFragmentItem(mDrawerItems.get(position).getClassAction().value, null);
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        mAppsManagerLayout = findViewById(R.id.apps_manager_layout);
        // setupWithViewPager makes the tab strip follow whatever adapter selectFragmentItem later
        // puts on this pager.
        mAppsManagerPager = (ViewPager) findViewById(R.id.apps_manager_pager);
        ((TabLayout) findViewById(R.id.apps_manager_tabs)).setupWithViewPager(mAppsManagerPager);

        // Tab pages tell the showcase whether it is shown once their views exist, since the
        // showcase resets its flag while creating its view.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            // Once a TabsFragment's activity is created, its pager exists and is moved without
            // animation to the showcase tab, so the tabs open on the showcase rather than the
            // first page.
            @Override
            public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle state) {
                if (f instanceof TabsFragment) {
                    getTabsPager(f).setCurrentItem(getShowcaseTabIndex(), false);
                }
            }

            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                // The registration is recursive (true), so pages nested inside a TabsFragment
                // reach this callback, and their view creation resends the selected flags.
                if (f.getParentFragment() instanceof TabsFragment) {
                    notifyTabSelected(getTabsPager(f.getParentFragment()));
                }
            }
        }, true);

        // The listener gets this activity both as context and as the receiver of count changes.
        mNotificationBadgeListener = new NotificationBadgeListener(this);
        mNotificationBadgeListener.setNewNotificationListener(this);

        // The fragments are built anew, so the showcase listeners point at this instance.
        if (savedInstanceState != null) {
            // Restored state takes precedence over the intent action, so a recreated activity
            // keeps the section the user had chosen.
            selectFragmentItem(savedInstanceState.getInt(STATE_SELECTED_ITEM),
                    savedInstanceState.getBundle(STATE_SELECTED_EXTRAS));
        } else {
            // On a first launch the intent action picks the section through getItemForAction.
            selectFragmentItem(getItemForAction(getIntent().getAction()), null);
        }
        // Unforced: the service fetches the showcase and the club content only when its cache
        // is older than its limit.
        startService(new Intent(this, FetchVitrineContentService.class));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent lets later getIntent calls see the new action; the section then switches even
        // if another one is showing.
        setIntent(intent);
        selectFragmentItem(getItemForAction(intent.getAction()), null);
    }

    /**
     * The actions a push or a notification sends pick their section (feedback is an entry of the
     * settings); any other action, my profile among them, opens the showcase.
     */
    private int getItemForAction(String action) {
        // Calling equals on the constant keeps a null action safe: null matches nothing and falls
        // through to the showcase. ACTION_FEEDBACK, for example, gives CONFIGURATIONS.value.
        if (Constants.ACTION_APPS_MANAGER.equals(action)) {
            return ActivityToStart.APPSMANAGER.value;
        } else if (Constants.ACTION_SETTINGS.equals(action) || Constants.ACTION_FEEDBACK.equals(action)) {
            return ActivityToStart.CONFIGURATIONS.value;
        }
        return ActivityToStart.VITRINE.value;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after restore so the toggle's icon matches whether the drawer came back open.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts new notifications from the last 30 days up to now; setting the badge before
        // listening catches changes made while paused.
        notificationChanged(new NotificationDAO().getNewNotificationCount(
                new Date(new Date().getTime() - TimeUnit.DAYS.toMillis(30)), new Date()));
        mNotificationBadgeListener.registerForContentContentChanges();
        // The onEvent methods receive events only between this registration and the unregister
        // call in onPause.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        // Unregistered in the reverse order of onResume.
        EventBus.getDefault().unregister(this);
        mNotificationBadgeListener.unregisterForContentContentChanges();
        super.onPause();
    }

    /**
     * Content that arrives while the retry screen is shown (a retry that worked) brings the
     * showcase back; the retry screen itself ignores it.
     */
    public void onEvent(Showcase showcase) {
        // Any Showcase, even null, is enough; outside the retry screen nothing changes.
        if (mSelectedItem == ActivityToStart.RETRYDATA.value) {
            selectFragmentItem(ActivityToStart.VITRINE.value, null);
        }
    }

    /**
     * Content fetched when the connection came back (origin NEW_DATA) replaces the retry screen too.
     */
    public void onEvent(VitrineUpdateOriginEnum updateOrigin) {
        if (updateOrigin == VitrineUpdateOriginEnum.NEW_DATA) {
            // Reuses the Showcase handler with null, since that handler never reads its argument.
            onEvent((Showcase) null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_ITEM, mSelectedItem);
        // The extras may be null; getBundle then returns null on restore and the fragment gets no
        // arguments.
        outState.putBundle(STATE_SELECTED_EXTRAS, mSelectedExtras);
    }

    /**
     * Shows the section whose LeftDrawerItem.ActivityToStart value is given; the extras become
     * the arguments of the section's fragment.
     */
    public void selectFragmentItem(int item, Bundle extras) {
        // fragment stays null only for the apps manager, which lives outside main_content; unknown
        // values return before any state or view changes.
        Fragment fragment = null;
        String title = getString(R.string.app_name);

        if (item == ActivityToStart.VITRINE.value) {
            fragment = createShowcase();
        } else if (item == ActivityToStart.CONFIGURATIONS.value) {
            fragment = new SettingsFragment();
            title = getString(R.string.drawer_settings);
        } else if (item == ActivityToStart.NOTIFICATIONS.value) {
            fragment = new NotificationsFragment();
            title = getString(R.string.drawer_notifications);
        } else if (item == ActivityToStart.RETRYDATA.value) {
            fragment = new RetryDataFragment();
        } else if (item == ActivityToStart.APPSMANAGER.value) {
            title = getString(R.string.drawer_apps_manager);
        } else {
            return;
        }

        // State is recorded only after the value has matched a section.
        mSelectedItem = item;
        mSelectedExtras = extras;
        // Only a loading showcase shows the overlay, and it shows it again itself.
        findViewById(R.id.overlay_loading_container).setVisibility(View.GONE);

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragment != null) {
            // Leaving the apps manager hides its layout and clears its pager's adapter, so its tab
            // pages no longer show.
            mAppsManagerLayout.setVisibility(View.GONE);
            mAppsManagerPager.setAdapter(null);
            // When extras is null, the fragment gets no arguments.
            fragment.setArguments(extras);
            // Showcase errors switch sections from EventBus callbacks, possibly after the state
            // was saved.
            fragmentManager.beginTransaction().replace(R.id.main_content, fragment).commitAllowingStateLoss();
        } else {
            // The apps manager has no fragment in main_content, so the previous section's fragment
            // is removed and does not remain behind the pager.
            Fragment current = fragmentManager.findFragmentById(R.id.main_content);
            if (current != null) {
                fragmentManager.beginTransaction().remove(current).commitAllowingStateLoss();
            }
            // Running apps can be read only before Lollipop; later the running tab is left out.
            mAppsManagerPager.setAdapter(new AppsManagerAdapter(fragmentManager, getResources(),
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP));
            mAppsManagerLayout.setVisibility(View.VISIBLE);
        }

        // The showcase and the retry screen keep the app name as the title.
        setTitle(title);
        // Checks the drawer row whose value matches and unchecks the rest; for RETRYDATA no row
        // matches, so every row ends up unchecked.
        for (int i = 0; i < mDrawerItems.size(); i++) {
            mDrawerList.setItemChecked(i, mDrawerItems.get(i).getClassAction().value == item);
        }
    }

    private Fragment createShowcase() {
        // Without the club, the plain showcase fragment is returned and no tab notifications are
        // involved.
        if (!getResources().getBoolean(R.bool.clube_enabled)) {
            return FragmentHelper.getFragment(FragmentHelper.FragmentCode.VITRINE);
        }
        final TabsFragment tabsFragment = FragmentHelper.getTabFragment(FragmentHelper.TabCode.MAIN_TABS);
        // Each page change resends the selected flags to every page.
        tabsFragment.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyTabSelected(getTabsPager(tabsFragment));
            }
        });
        return tabsFragment;
    }

    private ViewPager getTabsPager(Fragment tabsFragment) {
        // Needs the fragment's view to exist; every caller here runs after that view has been
        // created.
        return (ViewPager) tabsFragment.getView().findViewById(R.id.pager);
    }

    private int getShowcaseTabIndex() {
        // Finds the showcase's position among the MAIN_TABS contents, e.g. 1 when it is the second
        // entry, and 0 when it is absent.
        List<TabContent> tabs = FragmentHelper.loadTabsContent(FragmentHelper.TabCode.MAIN_TABS);
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).tabCode == FragmentHelper.FragmentCode.VITRINE) {
                return i;
            }
        }
        return 0;
    }

    private void notifyTabSelected(ViewPager pager) {
        TabsAdapter adapter = (TabsAdapter) pager.getAdapter();
        // A pager without an adapter has no pages to tell.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment page = adapter.getItem(i);
            if (page instanceof CheckFragmentSelected) {
                ((CheckFragmentSelected) page).isFragmentSelected(i == pager.getCurrentItem());
            }
        }
    }

    /**
     * Badge of the notifications item; the count may arrive from a database thread.
     */
    @Override
    public void notificationChanged(final int newNotifications) {
        // runOnUiThread runs the update at once when already on the UI thread, as from onResume,
        // and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the NOTIFICATIONS entry gets the count; notifyDataSetChanged then redraws
                // the drawer rows.
                for (LeftDrawerItem drawerItem : mDrawerItems) {
                    if (drawerItem.getClassAction() == ActivityToStart.NOTIFICATIONS) {
                        drawerItem.setBadgeCount(newNotifications);
                    }
                }
                mDrawerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // MENU_SEARCH is the only item added here; it shows as an action when there is room.
        menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, R.string.search_title)
                .setIcon(R.drawable.ic_action_search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first, opening or closing the drawer before
        // the search check runs.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == MENU_SEARCH) {
            startActivity(new Intent(this, ApplicationSearchActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; the default back behaviour runs only when the drawer
        // is closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
