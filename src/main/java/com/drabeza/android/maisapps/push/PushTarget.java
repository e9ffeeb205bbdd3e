package com.drabeza.android.maisapps.push;

/**
 * Class that represents the user's segmentation by app predicate.
 */
public enum PushTarget {

    /**
     * ALL applies no app predicate; the other two select by whether the app is installed.
     */
    APP_NOT_INSTALLED, APP_INSTALLED, ALL;

}
