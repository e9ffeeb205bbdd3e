// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): stores a Date as
// its milliseconds since the epoch, and null as null.
package com.raizlabs.android.dbflow.converter;

import java.util.Date;

public class DateConverter extends TypeConverter<Long, Date> {

    @Override
    public Long getDBValue(Date model) {
        return model == null ? null : model.getTime();
    }

    @Override
    public Date getModelValue(Long data) {
        return data == null ? null : new Date(data);
    }
}
