// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): marks a database
// class for DBFlow's generator. The generated code it stands for is in the project's sources.
package com.raizlabs.android.dbflow.annotation;

public @interface Database {

    String name();

    int version();
}
