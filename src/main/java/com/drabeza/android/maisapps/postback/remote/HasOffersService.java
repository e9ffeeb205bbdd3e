/*
 * Retrofit interface with a single GET of the endpoint root, plus the markers for inserting and
 * extracting transaction ids.
 */
package com.drabeza.android.maisapps.postback.remote;

import retrofit.client.Response;
import retrofit.http.GET;

public interface HasOffersService {

    String POSTBACK_URL_TRANSACTION_ID_PLACEHOLDER = "TRANSACTION_ID";
    String OFFER_URL_TRANSACTION_ID_QUERY_STRING = "transactionid=";

    @GET("/")
    Response getRedirectUrl();
}
