/*
 * Holds one widget content record as a DBFlow model: type, identifier, display order, an offline
 * flag, a display time and an expiration value, read back through plain accessor methods. Neither
 * constructor sets widgetContentId, so it stays 0 until the table adapter stores the id assigned
 * on insert.
 */
package com.drabeza.android.maisapps.data.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class WidgetContentEntity extends BaseModel {

    long widgetContentId;

    String widgetContentIdentifier;

    String widgetContentType;

    Integer widgetContentOrder;

    boolean widgetContentIsOffline;

    Long widgetContentTimeToShowInMillis;

    Long widgetContentExpirationDate;

    /**
     * Package-private, so only code in this package, such as the table adapter's newInstance,
     * creates empty instances to be filled from a cursor.
     */
    WidgetContentEntity() { }

    public WidgetContentEntity(String type, Integer order, boolean isOffline, String identifier,
                               Long showTime, Long expirationDate) {
        this.widgetContentType = type;
        this.widgetContentOrder = order;
        this.widgetContentIsOffline = isOffline;
        this.widgetContentIdentifier = identifier;
        this.widgetContentTimeToShowInMillis = showTime;
        this.widgetContentExpirationDate = expirationDate;
    }

    public String type() {
        return widgetContentType;
    }

    public Integer order() {
        return widgetContentOrder;
    }

    public boolean isOffline() {
        return widgetContentIsOffline;
    }

    public String identifier() {
        return widgetContentIdentifier;
    }

    public Long timeToShowInMillis() {
        return widgetContentTimeToShowInMillis;
    }

    public Long expirationDate() {
        return widgetContentExpirationDate;
    }
}
