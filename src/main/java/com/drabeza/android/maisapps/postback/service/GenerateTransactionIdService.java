/*
 * Background IntentService that takes an offer URL, a postback URL and an app package as extras.
 * It resolves a transaction id for the offer through HasOffersDAO's redirect request, then stores
 * that id together with the postback URL and the package. createIntent builds the start intent
 * with the same extra keys that onHandleIntent reads back.
 */
package com.drabeza.android.maisapps.postback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drabeza.android.maisapps.postback.database.dao.HasOffersDAO;

public class GenerateTransactionIdService extends IntentService {

    public static final String EXTRA_OFFER_URL = "EXTRA_OFFER_URL";
    public static final String EXTRA_POSTBACK_URL = "EXTRA_POSTBACK_URL";
    public static final String EXTRA_APP_PACKAGE = "EXTRA_APP_PACKAGE";
    private static final String TAG = GenerateTransactionIdService.class.getSimpleName();

    /**
     * Set by extractExtras for each intent, then read by validExtras and onHandleIntent;
     * IntentService handles intents one at a time on its worker thread.
     */
    private String mOfferUrl;
    private String mPostbackUrl;
    private String mAppPackage;

    public GenerateTransactionIdService() {
        super(TAG);
    }

    /**
     * Create an intent that starts the generate transaction id service.
     */
    public static Intent createIntent(Context context, String offerUrl, String postbackUrl, String appPackage) {
        Intent intent = new Intent(context, GenerateTransactionIdService.class);
        intent.putExtra(EXTRA_OFFER_URL, offerUrl);
        intent.putExtra(EXTRA_POSTBACK_URL, postbackUrl);
        intent.putExtra(EXTRA_APP_PACKAGE, appPackage);

        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        extractExtras(intent);

        if (!validExtras()) {
            Log.e(TAG, "This push doesn't have all the necessary fields to realize postback tracking");
            return;
        }

        HasOffersDAO myOffersDAO = new HasOffersDAO();
        // This is a blocking network call, allowed here because onHandleIntent runs off the main
        // thread. A failed lookup returns INVALID_TRANSACTION_ID, which is saved like any other
        // id.
        String transactionId = myOffersDAO.generateTransactionIdForOffer(mOfferUrl);

        myOffersDAO.savePostbackInformation(transactionId, mPostbackUrl, mAppPackage);
    }

    private void extractExtras(Intent intent) {
        mOfferUrl = intent.getStringExtra(EXTRA_OFFER_URL);
        mPostbackUrl = intent.getStringExtra(EXTRA_POSTBACK_URL);
        mAppPackage = intent.getStringExtra(EXTRA_APP_PACKAGE);
    }

    private boolean validExtras() {
        return mOfferUrl != null &&
                mPostbackUrl != null &&
                mAppPackage != null;
    }
}
