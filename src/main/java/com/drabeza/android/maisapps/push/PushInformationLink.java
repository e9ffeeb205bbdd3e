/*
 * Push data for a link push: PushLink fills entryId and the fetched showcaseItem, and reads the
 * other payload fields through the FieldsContract keys.
 */
package com.drabeza.android.maisapps.push;

import com.drabeza.android.maisapps.data.model.ShowcaseItem;

public class PushInformationLink extends PushInformation {
    protected ShowcaseItem showcaseItem;
    protected String entryId;

    /**
     * PushLink reads APP_ID with an empty-string default and every other key here with null.
     */
    public enum FieldsContract {
        MESSAGE("message"),
        ALERT("alert"),
        TICKER("ticker"),
        BIG_MESSAGE("bigmessage"),
        IMG_URL("imgurl"),
        BIG_PICTURE_URL("bigPictureUrl"),
        TARGET("target"),
        APP_NOTIFICATION("app_notification"),
        PID("_pid"),
        NAME("name"),
        APP_ID("appId");

        public final String value;

        private FieldsContract(String value) {
            this.value = value;
        }
    }
}
