/*
 * Holds one app listing, built through the nested Builder, which collects values and hands them to
 * the private constructor. Only the package name is asked for up front; unset strings stay null
 * and unset flags false. The version date is kept as text formatted with
 * App.LAST_UPDATE_DATE_FORMAT and parsed back by versionDate(). The other accessors return the
 * fields as stored.
 */
package com.drabeza.android.maisapps.data.entity;

import com.drabeza.android.maisapps.data.model.App;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.text.ParseException;
import java.util.Date;

/**
 * App
 */
public class AppEntity extends BaseModel {
    public static final String TABLE_NAME = "AppEntity";

    String appPackageName;

    String appName;
    String appIconUrl;
    String appPrice;
    /**
     * Boxed, so a field can hold null; isFree() unboxes appIsFree and throws NullPointerException
     * when it is null, while showOnClub() and showIfInstalled() return the Boolean as is.
     */
    Boolean appIsFree;
    String appCategory;
    String appDescription;
    String appDeveloper;
    String appScreenshots;
    String appApkUrl;
    Boolean appShowIfInstalled;
    Boolean appShowOnClub;
    /**
     * Text form of the version date, written by the constructor and parsed by versionDate().
     */
    String appVersionDate;

    /**
     * Blank instance with every field null.
     */
    AppEntity() {
    }

    private AppEntity(
        final String appPackageName,
        final String appName,
        final String iconUrl,
        final String price,
        final boolean isFree,
        final String category,
        final String description,
        final String developer,
        final String screenshots,
        final String apkUrl,
        final boolean showIfInstalled,
        final boolean showOnClub,
        final Date versionDate
    ) {
        this.appPackageName = appPackageName;
        this.appName = appName;
        this.appIconUrl = iconUrl;
        this.appPrice = price;
        this.appIsFree = isFree;
        this.appCategory = category;
        this.appDescription = description;
        this.appDeveloper = developer;
        this.appScreenshots = screenshots;
        this.appApkUrl = apkUrl;
        this.appShowIfInstalled = showIfInstalled;
        this.appShowOnClub = showOnClub;
        // A null date is stored as the empty string rather than null; a Builder that never called
        // versionDate() gives this case.
        this.appVersionDate = versionDate != null ? App.LAST_UPDATE_DATE_FORMAT.format(versionDate) : "";
    }

    public String packageName() {
        return appPackageName;
    }

    public String name() {
        return appName;
    }

    public String iconUrl() {
        return appIconUrl;
    }

    public String price() {
        return appPrice;
    }

    public boolean isFree() {
        return appIsFree;
    }

    public String category() {
        return appCategory;
    }

    public String description() {
        return appDescription;
    }

    public String developer() {
        return appDeveloper;
    }

    public String screenshots() {
        return appScreenshots;
    }

    public String apkUrl() {
        return appApkUrl;
    }

    public Boolean showOnClub() {
        return appShowOnClub;
    }

    public Boolean showIfInstalled() {
        return appShowIfInstalled;
    }

    /**
     * Parses the stored text back to a Date; text that fails to parse gives the current time
     * instead of an exception, so the result can differ between calls.
     */
    public Date versionDate() {
        Date date;
        try {
            date = App.LAST_UPDATE_DATE_FORMAT.parse(appVersionDate);
        } catch (ParseException e) {
            date = new Date();
        }
        return date;
    }

    /**
     * Collects values for AppEntity's private constructor. Each setter returns this for chaining,
     * and each call to build() gives a new entity from the current values.
     */
    public static class Builder {
        private String mAppPackageName;
        private String mName;
        private String mIconUrl;
        private String mPrice;
        private boolean mIsFree;
        private String mCategory;
        private String mDescription;
        private String mDeveloper;
        private String mScreenshots;
        private String mApkUrl;
        private boolean mShowIfInstalled;
        private boolean mShowOnClub;
        private Date mVersionDate;

        /**
         * The package name is not checked, so null is accepted.
         */
        public Builder(
            final String appPackageName
        ) {
            mAppPackageName = appPackageName;
        }

        public AppEntity build() {
            return new AppEntity(
                mAppPackageName,
                mName,
                mIconUrl,
                mPrice,
                mIsFree,
                mCategory,
                mDescription,
                mDeveloper,
                mScreenshots,
                mApkUrl,
                mShowIfInstalled,
                mShowOnClub,
                mVersionDate
            );
        }

        public Builder name(final String name) {
            this.mName = name;
            return this;
        }

        public Builder iconUrl(final String iconUrl) {
            this.mIconUrl = iconUrl;
            return this;
        }

        public Builder price(final String price) {
            this.mPrice = price;
            return this;
        }

        public Builder isFree(final boolean isFree) {
            this.mIsFree = isFree;
            return this;
        }

        public Builder category(final String category) {
            this.mCategory = category;
            return this;
        }

        public Builder description(final String description) {
            this.mDescription = description;
            return this;
        }

        public Builder developer(final String developer) {
            this.mDeveloper = developer;
            return this;
        }

        public Builder screenshots(final String screenshots) {
            this.mScreenshots = screenshots;
            return this;
        }

        public Builder apkUrl(final String apkUrl) {
            this.mApkUrl = apkUrl;
            return this;
        }

        public Builder showIfInstalled(final boolean showIfInstalled) {
            this.mShowIfInstalled = showIfInstalled;
            return this;
        }

        public Builder showOnClub(final boolean showOnClub) {
            this.mShowOnClub = showOnClub;
            return this;
        }

        /**
         * The Date reference is held and formatted only when build() runs, so changes to that same
         * Date object before build() are reflected.
         */
        public Builder versionDate(final Date versionDate) {
            this.mVersionDate = versionDate;
            return this;
        }
    }
}
