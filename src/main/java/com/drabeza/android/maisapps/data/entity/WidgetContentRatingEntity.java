/*
 * Links a widget content record to an installation period as a DBFlow model, exposing the rating
 * id, the referenced WidgetContentEntity and the period through accessors. Neither constructor
 * sets contentRatingId, so a newly built instance reports 0 from ratingId.
 */
package com.drabeza.android.maisapps.data.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class WidgetContentRatingEntity extends BaseModel {

    long contentRatingId;

    WidgetContentEntity widgetContentEntity;

    Long contentRatingInstallationPeriod;

    public WidgetContentRatingEntity() { }

    public WidgetContentRatingEntity(WidgetContentEntity widgetContentEntity,
                                     Long installationPeriod) {
        this.widgetContentEntity = widgetContentEntity;
        this.contentRatingInstallationPeriod = installationPeriod;
    }

    public long ratingId() {
        return contentRatingId;
    }

    public WidgetContentEntity widgetContent() {
        return widgetContentEntity;
    }

    public Long installationPeriod() {
        return contentRatingInstallationPeriod;
    }
}
