package com.drabeza.android.maisapps.widget.model;

import java.util.Map;

/**
 * Represents a rating instance
 */
public class WidgetContentRating extends WidgetContent {

    /**
     * @inheritDoc
     */
    public WidgetContentRating(String type, String identifier, Integer order, Map content, boolean offline, Long timeToShowInMillis, Long expirationDate) {
        super(type, identifier, order, content, offline, timeToShowInMillis, expirationDate);
    }

    /**
     * Get the package name
     *
     * @return The package name
     */
    public String packageName() {
        // Reads "packageName", not the "package" key used by Suggestion, Url and Recharge content.
        return (String) content.get(RatingKey.PACKAGE_NAME);
    }

    /**
     * Get the current rating for the given package
     *
     * @return The current rating
     */
    public int currentRating() {
        // The value must be stored as an Integer. A String value throws ClassCastException, and a
        // missing one throws NullPointerException on unboxing.
        return (int) content.get(RatingKey.CURRENT_RATING);
    }

    /**
     * The available keys for the contents
     */
    public class RatingKey {
        public static final String PACKAGE_NAME = "packageName";
        public static final String CURRENT_RATING = "currentRating";
    }
}
