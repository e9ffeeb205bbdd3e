package com.drabeza.android.maisapps.data.entity;

import android.database.sqlite.SQLiteDatabase;

import com.drabeza.android.maisapps.util.DatabaseUtil;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;
import java.util.Map;

/**
 * Table that stores information about received notifications.
 */
public class NotificationEntity extends BaseModel {

    public static final String TABLE_NAME = "NotificationEntity";
    public static final String PUSH_ID_COLUMN_NAME = "pushId";

    /** Entity identifier. */
    public long id;

    /** Notification description. */
    public String description;

    /** Notification image URL. */
    public String imgUrl;

    /** Notification date. */
    public Date date;

    /**
     * Stored as JSON text through MapConverter.
     */
    public Map metadata;

    /** Notification type. */
    public int type;

    /** Marks the notification as new (true) or older (false). (Default: false). */
    public boolean isNew;

    public long reference;

    /** Push notification ID. */
    public String pushId = "";

    /**
     * Used by the table adapter's newInstance before the fields are filled from a cursor.
     */
    NotificationEntity() {
    }

    /**
     * reference comes before isNew here, which is not the order the fields are declared in.
     */
    public NotificationEntity(long id, String description, String imgUrl, Date date, Map metadata, int type, long reference, boolean isNew, String pushId) {
        this.id = id;
        this.description = description;
        this.imgUrl = imgUrl;
        this.date = date;
        this.metadata = metadata;
        this.type = type;
        this.isNew = isNew;
        this.reference = reference;
        this.pushId = pushId;
    }

    /**
     * Checks the actual stored table rather than this class, so the result can be false even
     * though the field exists.
     */
    public static boolean pushIdColumnExists(SQLiteDatabase db) {
        return DatabaseUtil.columnExists(db, TABLE_NAME, PUSH_ID_COLUMN_NAME);
    }
}
