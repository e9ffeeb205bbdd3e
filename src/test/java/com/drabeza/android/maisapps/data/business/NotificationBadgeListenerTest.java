/*
 * Checks that saving a notification row through NotificationDAO reaches a registered
 * NotificationBadgeListener, whose callback gets the new-notification count. DBFlow is set up
 * first so that the DAO and the content notifier exist. The listener is registered before the save
 * and unregistered at the end.
 */
package com.drabeza.android.maisapps.data.business;

import static org.junit.Assert.assertEquals;

import com.drabeza.android.maisapps.data.dao.NotificationDAO;
import com.drabeza.android.maisapps.data.database.TestDatabase;
import com.drabeza.android.maisapps.data.entity.NotificationEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NotificationBadgeListenerTest {

    @Test
    public void savingANotificationUpdatesTheBadgeThroughTheContentObserver() {
        TestDatabase.initDbFlow();
        // A one-element array lets the anonymous listener write the count; the starting value of
        // -1 shows that the callback never ran.
        final int[] badge = {-1};
        NotificationBadgeListener listener = new NotificationBadgeListener(RuntimeEnvironment.getApplication());
        listener.setNewNotificationListener(new NotificationBadgeListener.NotificationListener() {
            @Override
            public void notificationChanged(int newNotifications) {
                badge[0] = newNotifications;
            }
        });
        listener.registerForContentContentChanges();

        new NotificationDAO().save(new NotificationEntity(0, "description", "imgUrl", new Date(),
                new HashMap<String, Object>(), 3, -1L, true, "push"), false);

        // The assertion runs straight after the save, so the callback must have fired during it;
        // the single saved row makes the expected count 1.
        assertEquals(1, badge[0]);
        listener.unregisterForContentContentChanges();
    }
}
