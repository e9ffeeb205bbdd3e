package com.drabeza.android.maisapps.data.dao;

import android.database.Cursor;
import android.util.Log;

import com.drabeza.android.maisapps.data.entity.NotificationEntity;
import com.drabeza.android.maisapps.data.entity.NotificationEntity_Table;
import com.drabeza.android.maisapps.data.model.NotificationItem;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Update;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Data access for notifications. Rows whose reference is negative are the ones the cursor query
 * and the new-count query consider.
 */
public class NotificationDAO extends Dao {

    private static final String TAG = NotificationDAO.class.getSimpleName();

    /**
     * PUBLIC METHODS
     */

    public NotificationDAO() {
        super("maisapps_db");
    }

    /**
     * Get all NotificationItem that occurred between two dates
     *
     * @param from Initial date of the range
     * @param to   Final date of the range
     * @return List of found NotificationEntity
     */
    public List<NotificationItem> getNotificationListByInstallDateRange(Date from, Date to) {
        // SQL BETWEEN includes both ends of the range.
        List<NotificationEntity> entities = new Select().from(NotificationEntity.class)
                .where(NotificationEntity_Table.date.between(from).and(to))
                .queryList();

        List<NotificationItem> notifications = new ArrayList<>();
        for (NotificationEntity entity : entities) {
            NotificationItem notificationItem = new NotificationItem(entity);
            notifications.add(notificationItem);
        }

        return notifications;
    }

    /**
     * Get all NotificationItem that occurred between two dates
     *
     * @param from Initial date of the range
     * @param to   Final date of the range
     * @return Cursor containing notification information
     */
    public Cursor getNotificationCursorByInstallDateRange(Date from, Date to) {
        // Returns only rows with a negative reference, newest first. The caller must close the
        // cursor.
        return new Select().from(NotificationEntity.class)
                .where(NotificationEntity_Table.date.between(from).and(to))
                .and(NotificationEntity_Table.reference.lessThan(0L))
                .orderBy(NotificationEntity_Table.date, false).query();
    }

    /**
     * Get all new NotificationItem that occurred between two dates
     *
     * @param from Initial date of the range
     * @param to   Final date of the range
     * @return Amount of new notifications occurred on given range
     */
    public int getNewNotificationCount(Date from, Date to) {

        // Counts only new rows whose reference is exactly -1. The whole list is loaded just to
        // take its size.
        List<NotificationEntity> entities = new Select().from(NotificationEntity.class)
                .where(NotificationEntity_Table.date.between(from).and(to))
                .and(NotificationEntity_Table.isNew.is(true))
                .and(NotificationEntity_Table.reference.is(-1L))
                .queryList();

        return entities.size();
    }

    /**
     * Get all NotificationItem by a specific reference
     *
     * @param reference id reference of a notification
     * @return List of NotificationEntity with this reference
     */
    public List<NotificationItem> getNotificationByReference(long reference) {
        List<NotificationEntity> entities = new Select().from(NotificationEntity.class)
                .where(NotificationEntity_Table.reference
                        .is(reference))
                .queryList();


        List<NotificationItem> notifications = new ArrayList<>();
        for (NotificationEntity entity : entities) {
            NotificationItem notificationItem = new NotificationItem(entity);
            notifications.add(notificationItem);
        }

        return notifications;
    }

    /**
     * Delete all NotificationItem by a specific notification reference
     *
     * @param reference id reference of a notification to be deleted
     */
    public void deleteNotificationByReference(long reference) {
        // Deletes every row carrying this reference.
        new Delete().from(NotificationEntity.class)
                .where(NotificationEntity_Table.reference
                        .is(reference))
                .query();
    }

    /**
     * Delete all NotificationItem prior to a specific date
     *
     * @param date Maximum date to delete a notification
     */
    public void deleteOldNotification(Date date) {
        // Deletes rows strictly older than the date. A row exactly at the date is kept.
        new Delete().from(NotificationEntity.class)
                .where(NotificationEntity_Table.date.lessThan(date))
                .query();
    }

    /**
     * Saves notification given notification
     * Will update the notification in case it already exists
     *
     * @param notificationEntity Entity to be saved
     * @param async              If set to true a async save executing will be used
     *                           otherwise a common save will be made
     */
    public void save(NotificationEntity notificationEntity, boolean async) {
        // Every save also prunes rows older than 30 days (30 × 86,400,000 ms = 2,592,000,000 ms).
        // With async the prune may run before the save lands.
        saveOrUpdate(notificationEntity, async);

        Date date = new Date(new Date().getTime() - TimeUnit.DAYS.toMillis(30));

        deleteOldNotification(date);
    }

    /**
     * Update the status of a notification
     *
     * @param id    Id of the notification
     * @param isNew Defines if the notification should be marked to a new general status
     */
    public void changeNotificationStatus(long id, boolean isNew) {
        new Update<>(NotificationEntity.class)
                .set(NotificationEntity_Table.isNew.is(isNew))
                .where(NotificationEntity_Table._id.is(id))
                .query();
    }

    /**
     * Manual exercise routine. It writes to the real notification table and ends by deleting every
     * row in it.
     */
    public static class NotificationDAOTest {

        private static final SimpleDateFormat INSTALL_DATE_FORMAT
                = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ", Locale.US);

        private final NotificationDAO mNotificationDAO = new NotificationDAO();

        public void test() {
            Log.i(TAG, "Initializing NotificationDao test...");

            NotificationDAOTest insertItem = new NotificationDAOTest();
            insertItem.insertNotification(10, false);

            List<NotificationItem> notifications = insertItem.getAllNotification();
            // delete one item
            if (notifications.size() > 0) {
                insertItem.delete(notifications.get(0).toEntity(), false);
            }

            Date fromDate = new Date();
            // 1000 × 60 × 60 × 24 = 86,400,000 ms, so the range covers the last 24 hours.
            fromDate.setTime(fromDate.getTime() - 1000 * 60 * 60 * 24);
            Date toDate = new Date();
            insertItem.getNotificationListByInstallDateRange(fromDate, toDate);

            //delete all
            insertItem.deleteAll();
            insertItem.getAllNotification();

            Log.i(TAG, "Finishing NotificationDao test");
        }

        private void insertNotification(int itens, boolean async) {
            List<NotificationEntity> notificationList = new ArrayList<>();

            Log.i(TAG, "Inserting " + itens + " notification...");

            for (int i = 0; i < itens; i++) {
                // The description uses the item count, not i, so all ten rows read
                // "description_10". Only the last argument differs per row.
                NotificationItem notification = new NotificationItem("description_" + itens, "imgUrl",
                        new Date(), new HashMap<String, Object>(), 3, -1l,
                        true, String.valueOf(i));
                notificationList.add(notification.toEntity());
            }

            mNotificationDAO.saveOrUpdate(notificationList, async);
            Log.i(TAG, itens + " Notification successfully inserted");
        }

        private List<NotificationItem> getAllNotification() {
            Log.i(TAG, "Searching notifications...");

            List<NotificationEntity> result = new ArrayList<>();
            List<NotificationItem> notifications = new ArrayList<>();

            // getAll returns a raw list, and the addAll is unchecked.
            result.addAll(mNotificationDAO.getAll(NotificationEntity.class));

            if (!result.isEmpty()) {
                Log.i(TAG, result.size() + " Notification was found");
                for (NotificationEntity notificationEntity : result) {
                    NotificationItem notification = new NotificationItem(notificationEntity);
                    notifications.add(notification);
                    Log.i(TAG, notification.toString());
                }
            } else {
                Log.i(TAG, "0 Notification found");
            }

            return notifications;
        }

        private void getNotificationListByInstallDateRange(Date from, Date to) {

            List<NotificationItem> result = new ArrayList<>();

            result.addAll(mNotificationDAO.getNotificationListByInstallDateRange(from, to));

            if (!result.isEmpty()) {
                Log.i(TAG, result.size() + " Notification was found in range " +
                        INSTALL_DATE_FORMAT.format(from) + " - "
                        + INSTALL_DATE_FORMAT.format(to));
            } else {
                Log.i(TAG, "0 Notification found in range " + INSTALL_DATE_FORMAT.format(from) + " - "
                        + INSTALL_DATE_FORMAT.format(to));
            }
        }


        private void deleteAll() {
            Log.i(TAG, "Cleaning Notification table...");
            mNotificationDAO.deleteAll(NotificationEntity.class);
            Log.i(TAG, "Successfully");
        }

        private void delete(NotificationEntity entity, boolean async) {

            Log.i(TAG, "Deleting Notification entry  " + new NotificationItem(entity).toString());
            mNotificationDAO.delete(entity, async);

        }
    }
}
