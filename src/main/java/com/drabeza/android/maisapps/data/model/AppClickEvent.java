/*
 * Immutable record of one click on an app: package, name, time, click origin and install origin,
 * each exposed through a same-named accessor.
 */
package com.drabeza.android.maisapps.data.model;

import java.util.Date;

public class AppClickEvent {

    private final String mAppPackage;
    private final String mAppName;
    private final Date mDate;
    private final String mClickOrigin;
    private final String mInstallOrigin;

    /**
     * The Date is stored as passed in, so later changes the caller makes to that object show
     * through date().
     */
    public AppClickEvent(String appPackage, String appName, Date date, String clickOrigin, String installOrigin) {
        mAppPackage = appPackage;
        mAppName = appName;
        mDate = date;
        mClickOrigin = clickOrigin;
        mInstallOrigin = installOrigin;
    }

    public String appPackage() {
        return mAppPackage;
    }

    public String appName() {
        return mAppName;
    }

    public Date date() {
        return mDate;
    }

    public String clickOrigin() {
        return mClickOrigin;
    }

    public String installOrigin() {
        return mInstallOrigin;
    }
}
