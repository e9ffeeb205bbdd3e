// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): converts a model
// field's type to the type stored in its column and back.
package com.raizlabs.android.dbflow.converter;

public abstract class TypeConverter<DataClass, ModelClass> {

    public TypeConverter() {
    }

    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);
}
