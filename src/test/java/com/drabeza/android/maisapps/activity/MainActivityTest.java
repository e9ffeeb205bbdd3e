/*
 * Builds MainActivity with Robolectric after starting providers, then checks which section it
 * shows by reading the fragment in main_content. Pending transactions are flushed before each
 * read. The apps manager is not a fragment in that container: it appears as a visible layout
 * holding a ViewPager, so its check expects the container to be empty. Sections are switched both
 * by selectFragmentItem with an ActivityToStart value and by the action of the starting or a new
 * intent.
 */
package com.drabeza.android.maisapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.drabeza.android.maisapps.adapters.AppsManagerAdapter;
import com.drabeza.android.maisapps.beans.LeftDrawerItem.ActivityToStart;
import com.drabeza.android.maisapps.fragments.NotificationsFragment;
import com.drabeza.android.maisapps.fragments.RetryDataFragment;
import com.drabeza.android.maisapps.fragments.SettingsFragment;
import com.drabeza.android.maisapps.fragments.TabsFragment;
import com.drabeza.android.maisapps.util.Constants;
import com.drabeza.android.maisappscore.R;

import com.drabeza.android.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** MainActivity switches its sections by selectFragmentItem and by the intent actions sent to it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startProcess() throws Exception {
        Host.startProviders();
    }

    @Test
    public void selectFragmentItemShowsEachSection() {
        // setup() moves the activity through create, start and resume, so the first section is
        // already in place.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.selectFragmentItem(ActivityToStart.VITRINE.value, null);
        assertTrue(section(activity) instanceof TabsFragment);

        activity.selectFragmentItem(ActivityToStart.CONFIGURATIONS.value, null);
        assertTrue(section(activity) instanceof SettingsFragment);

        activity.selectFragmentItem(ActivityToStart.NOTIFICATIONS.value, null);
        assertTrue(section(activity) instanceof NotificationsFragment);

        // Error type 200 makes RetryDataFragment show the data-failed message.
        Bundle extras = new Bundle();
        extras.putInt("extra_error_type", 200);
        activity.selectFragmentItem(ActivityToStart.RETRYDATA.value, extras);
        Fragment retry = section(activity);
        assertTrue(retry instanceof RetryDataFragment);
        assertEquals(activity.getString(R.string.vitrine_msg_data_failed),
                ((TextView) retry.getView().findViewById(R.id.retry_message)).getText().toString());

        activity.selectFragmentItem(ActivityToStart.APPSMANAGER.value, null);
        assertAppsManagerShown(activity);
    }

    @Test
    public void intentActionsPickTheirSection() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(Constants.ACTION_SETTINGS)).setup();
        assertTrue(section(controller.get()) instanceof SettingsFragment);

        // newIntent delivers a second action to the same running activity.
        controller.newIntent(new Intent(Constants.ACTION_APPS_MANAGER));
        assertAppsManagerShown(controller.get());
    }

    private static void assertAppsManagerShown(MainActivity activity) {
        // No fragment remains in main_content while the apps manager is shown.
        assertNull(section(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.apps_manager_layout).getVisibility());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.apps_manager_pager);
        assertTrue(pager.getAdapter() instanceof AppsManagerAdapter);
    }

    private static Fragment section(MainActivity activity) {
        // Fragment commits are asynchronous; executing them first lets findFragmentById see the
        // latest section.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }
}
