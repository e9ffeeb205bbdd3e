package com.drabeza.android.maisapps.push.database;

/**
 * A package id paired with the pid of a push notification
 */
public class PushPackageId {

    /**
     * Holds the placeholder "pid_is_null" when no pid was known.
     */
    public final String packageId;
    public final String pid;

    public PushPackageId(String packageId, String pid) {
        this.packageId = packageId;
        this.pid = pid;
    }
}
