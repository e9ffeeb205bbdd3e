/*
 * Checks the inbox list of stored pushes and the unread badge on its drawer row. Two pushes are
 * delivered through PushTest.push, then the main screen is launched and switched to the inbox.
 * Rows are found by stored type, so the assertions do not depend on list order. Tapping a row
 * reads it, and a long press followed by the delete action removes it.
 */
package com.drabeza.android.maisapps.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabeza.android.host.Host;
import com.drabeza.android.maisapps.activity.MainActivity;
import com.drabeza.android.maisapps.beans.LeftDrawerItem.ActivityToStart;
import com.drabeza.android.maisapps.data.model.NotificationItem;
import com.drabeza.android.maisapps.fragments.NotificationsFragment;
import com.drabeza.android.maisapps.fragments.SettingsFragment;
import com.drabeza.android.maisappscore.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;

import stubs.content.ContentServer;

/** The inbox of stored pushes (NotificationsFragment) and its badge in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    /**
     * Keeps ContentServer running during each test, because the pushes' image and page URLs point
     * at its host.
     */
    @Rule
    public final ContentServer.Running content = new ContentServer.Running();

    @Test
    public void inboxOpensEachByItsTypeMarksItReadAndDeletesOnLongPress() throws Exception {
        // The feedback push is stored as type 5 and the url push as type 1, and the row lookups
        // below search for those types.
        PushTest.push("main", ",\"action\":\"com.drabeza.android.maisappscore.FEEDBACK\"");
        PushTest.push("url", ",\"url\":\"" + PushTest.HOST + "/pages/promo.html\"");
        MainActivity main = (MainActivity) Host.launch(new Intent(Host.app(), MainActivity.class));
        // Both stored rows are unread, so the drawer badge reads 2.
        assertEquals(2, badge(main));

        // Selecting the notifications entry puts the inbox into main_content; running the pending
        // transactions lets it be looked up.
        main.selectFragmentItem(ActivityToStart.NOTIFICATIONS.value, null);
        main.getSupportFragmentManager().executePendingTransactions();
        NotificationsFragment inbox = (NotificationsFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        ListView list = (ListView) main.findViewById(R.id.list_view);
        assertEquals(2, list.getCount());

        // Tapping the feedback row starts a main screen whose section is the settings.
        shadowOf(list).performItemClick(row(list, 5));
        assertTrue(PushTest.section(Host.launch(shadowOf(main).getNextStartedActivity())) instanceof SettingsFragment);
        shadowOf(list).performItemClick(row(list, 1));
        assertEquals(PushTest.HOST + "/pages/promo.html", shadowOf(main).getNextStartedActivity().getData().toString());
        // Idling lets the read state reach the badge; once both rows have been tapped none is
        // unread, so the badge is hidden and counts as 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, badge(main));

        // A long press on the url row starts the action mode. The private actionMode field is read
        // by reflection so the delete item can be clicked on that mode.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, 1), 0);
        Field mode = NotificationsFragment.class.getDeclaredField("actionMode");
        mode.setAccessible(true);
        inbox.onActionItemClicked((ActionMode) mode.get(inbox), new RoboMenuItem(R.id.action_delete));
        // Idling lets the deletion reach the list, which then holds only the feedback row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getCount());
        assertEquals(5, new NotificationItem((Cursor) list.getItemAtPosition(0)).type);
    }

    /**
     * Returns the position of the first row with the given stored type, and fails the test if no
     * row has it.
     */
    private static int row(ListView list, int type) {
        for (int i = 0; i < list.getCount(); i++) {
            if (new NotificationItem((Cursor) list.getItemAtPosition(i)).type == type) return i;
        }
        throw new AssertionError("no row of type " + type);
    }

    /** The badge the drawer shows on the inbox row; 0 when hidden. */
    private static int badge(MainActivity main) {
        // Idles first so that any pending badge update is applied before the drawer is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView drawer = (ListView) main.findViewById(R.id.main_left_drawer);
        String name = main.getString(R.string.drawer_notifications);
        for (int i = 0; i < drawer.getCount(); i++) {
            // Builds each drawer row fresh from the adapter and matches the inbox row by its label
            // text.
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (name.equals(((TextView) row.findViewById(R.id.left_drawer_info)).getText().toString())) {
                TextView badge = (TextView) row.findViewById(R.id.left_drawer_badge);
                // A hidden badge counts as 0; a visible badge holds its number as text.
                return badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
            }
        }
        throw new AssertionError("no inbox in the drawer");
    }
}
