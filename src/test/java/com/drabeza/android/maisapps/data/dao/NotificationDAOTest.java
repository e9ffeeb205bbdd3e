/*
 * Tests NotificationDAO on a fresh DBFlow database that is set up before each test. It covers
 * counting new rows in a date range, marking a row read, and deleting a parent row together with
 * the rows that reference it. Rows are added through a helper that fixes every field except date,
 * type and reference.
 */
package com.drabeza.android.maisapps.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drabeza.android.maisapps.data.database.TestDatabase;
import com.drabeza.android.maisapps.data.entity.NotificationEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotificationDAOTest {

    private final NotificationDAO dao = new NotificationDAO();

    @Before
    public void setUp() {
        TestDatabase.initDbFlow();
    }

    /**
     * Saves an unread row and returns its entity, so that a later row can use its id as reference.
     */
    private NotificationEntity save(Date date, int type, long reference) {
        NotificationEntity entity = new NotificationEntity(0, "description", "imgUrl", date,
                new HashMap<String, Object>(), type, reference, true, "push");
        dao.save(entity, false);
        return entity;
    }

    @Test
    public void newNotificationsAreCountedInTheirRangeMarkedReadAndDeletedWithTheirChildren() {
        Date now = new Date();
        // The upper bound is one second after now, so rows stamped with now fall inside the range.
        Date to = new Date(now.getTime() + 1000);
        NotificationEntity pack = save(now, 4, -1L);
        save(now, 3, pack.id);
        save(new Date(now.getTime() - TimeUnit.DAYS.toMillis(10)), 3, -1L);

        // The child row carries a reference, and the older row is outside the last day.
        assertEquals(1, dao.getNewNotificationCount(new Date(now.getTime() - TimeUnit.DAYS.toMillis(1)), to));
        // Over 30 days the 10-day-old row is counted along with the parent, which gives 2; the
        // child row is still left out.
        assertEquals(2, dao.getNewNotificationCount(new Date(now.getTime() - TimeUnit.DAYS.toMillis(30)), to));

        dao.changeNotificationStatus(pack.id, false);
        // Passing false marks the parent read, which drops it from the count and leaves only the
        // older row.
        assertEquals(1, dao.getNewNotificationCount(new Date(now.getTime() - TimeUnit.DAYS.toMillis(30)), to));

        dao.deleteNotificationByReference(pack.id);
        // The child rows are deleted first by reference, then the parent itself; only the
        // 10-day-old row is left, which the last assertion counts.
        dao.delete(pack, false);
        assertTrue(dao.getNotificationByReference(pack.id).isEmpty());
        assertEquals(1, dao.getAll(NotificationEntity.class).size());
    }
}
