package com.drabeza.android.maisapps.postback.database.dao;

import android.util.Log;

import com.drabeza.android.maisapps.postback.database.entity.PostbackInfoEntity;
import com.drabeza.android.maisapps.postback.database.entity.PostbackInfoEntity_Table;
import com.drabeza.android.maisapps.postback.remote.HasOffersService;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.IOException;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;

import static com.drabeza.android.maisapps.postback.remote.HasOffersService.OFFER_URL_TRANSACTION_ID_QUERY_STRING;

public class HasOffersDAO {

    private static final String TAG = HasOffersDAO.class.getSimpleName();
    private static final String HEADER_LOCATION_NAME = "Location";
    /**
     * Has no "?" in it, so parsing it always ends in INVALID_TRANSACTION_ID.
     */
    public static final String INVALID_REDIRECT_URL = "INVALID_REDIRECT_URL" + OFFER_URL_TRANSACTION_ID_QUERY_STRING;
    public static final String INVALID_TRANSACTION_ID = "INVALID_TRANSACTION_ID";
    /**
     * Stays "" if the request fails before any response arrives; "" also parses to
     * INVALID_TRANSACTION_ID.
     */
    private String mRedirectUrl = "";

    /**
     * Synchronously generate TransactionId, try to avoid calling this method on the Main Thread.
     *
     * @param offerUrl to generate a new transaction id
     * @return the transaction id
     */
    public String generateTransactionIdForOffer(String offerUrl) {
        OkHttpClient okHttpClient = new OkHttpClient();
        configureRequestClient(okHttpClient);
        HasOffersService hasOffersService = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(offerUrl)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build()
                .create(HasOffersService.class);
        mRedirectUrl = "";
        try {
            // A 3xx answer is not a 2xx, so Retrofit raises RetrofitError even when the redirect
            // was captured.
            hasOffersService.getRedirectUrl();
        } catch (RetrofitError retrofitError) {
            // Errors are ignored, the redirect url is captured by the interceptor
        }
        // Reads what the interceptor stored during the call above, so it must run after that call.
        return getTransactionIdFromRedirectUrl(mRedirectUrl);
    }

    private void configureRequestClient(OkHttpClient okHttpClient) {
        // Disable automatic redirection
        okHttpClient.setFollowRedirects(false);

        // Add interceptor to capture the redirection url
        okHttpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                Headers responseHeaders = response.headers();
                // A missing header becomes INVALID_REDIRECT_URL so the parser never gets null.
                mRedirectUrl = responseHeaders.get(HEADER_LOCATION_NAME);
                if (mRedirectUrl == null) {
                    mRedirectUrl = INVALID_REDIRECT_URL;
                }
                return response;
            }
        });
    }

    private String getTransactionIdFromRedirectUrl(String redirectUrl) {
        try {
            String[] urlParameters = redirectUrl.split("\\?")[1].split("&");
            for (String urlParameter : urlParameters) {
                if (urlParameter.startsWith(OFFER_URL_TRANSACTION_ID_QUERY_STRING)) {
                    // replace removes every copy of the key, not just the leading one.
                    return urlParameter.replace(OFFER_URL_TRANSACTION_ID_QUERY_STRING, "");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error trying to parse redirect url", e);
        }

        return INVALID_TRANSACTION_ID;
    }

    /**
     * Save postback information on local database.
     *
     * @param transactionId   transaction Id
     * @param postbackUrl     postback  url
     * @param applicationPackage app package
     */
    public void savePostbackInformation(String transactionId, String postbackUrl, String applicationPackage) {
        // transactionId is the primary key, so saving an existing id updates that row instead of
        // adding one. This includes repeated INVALID_TRANSACTION_ID results.
        new PostbackInfoEntity(transactionId, postbackUrl, applicationPackage).save();
    }

    /**
     * Get postback information {@link PostbackInfoEntity} by application package
     *
     * @param applicationPackage application package
     * @return a {@link PostbackInfoEntity}
     */
    public PostbackInfoEntity getPostbackInfoByAppPackage(String applicationPackage) {
        // appPackage is not unique, so this returns the first matching row, or null when none
        // match.
        return new Select().from(PostbackInfoEntity.class)
                .where(PostbackInfoEntity_Table.appPackage.eq(applicationPackage))
                .querySingle();
    }

    /**
     * Delete postback information for application package
     *
     * @param applicationPackage application package
     */
    public void deletePostbackInfo(String applicationPackage) {
        // Removes every row for the package.
        new Delete().from(PostbackInfoEntity.class)
                .where(PostbackInfoEntity_Table.appPackage.eq(applicationPackage))
                .query();
    }

}
