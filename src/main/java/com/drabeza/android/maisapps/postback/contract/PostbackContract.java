package com.drabeza.android.maisapps.postback.contract;

import android.content.Intent;

import static com.drabeza.android.maisapps.postback.remote.HasOffersService.POSTBACK_URL_TRANSACTION_ID_PLACEHOLDER;

/**
 * Postback communication contract.
 */
public enum PostbackContract {
    ACTION("com.drabeza.android.appsvivo.postback"),
    EXTRA_TRANSACTION_ID("transaction_id"),
    EXTRA_POSTBACK_URL("postback_url");

    public final String value;

    private PostbackContract(String value) {
        this.value = value;
    }

    /**
     * Create a broadcast intent for postback tracking.
     *
     * @param transactionId     transaction id of tracking
     * @param postbackUrlFormat url to make postback, with a transaction id placeholder
     * @return the broadcast intent
     */
    public static Intent createBroadcastIntent(String transactionId, String postbackUrlFormat) {
        Intent intent = new Intent();
        String postbackUrl = postbackUrlFormat.replace(POSTBACK_URL_TRANSACTION_ID_PLACEHOLDER, transactionId);
        intent.setAction(ACTION.value);
        intent.putExtra(EXTRA_TRANSACTION_ID.value, transactionId);
        intent.putExtra(EXTRA_POSTBACK_URL.value, postbackUrl);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps that are stopped or were never
        // launched still get this broadcast.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return intent;
    }


}
