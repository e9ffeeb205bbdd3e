/*
 * Loading failures with readable descriptions; PushLink records CONTENTFUL's text under
 * "loading_error" when an entry can't be fetched.
 */
package com.drabeza.android.maisapps.push;

public enum PushLoadingError {

    BACKGROUND("Error loading background"),
    ICON("Error loading icon"),
    CONTENTFUL("Error fetching entry");

    private String mDescription;

    PushLoadingError(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getDescription() {
        return mDescription;
    }
}
