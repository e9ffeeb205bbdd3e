/*
 * Retrofit definitions that fetch one file by name, relative to the adapter's endpoint, as a
 * streamed raw Response, either through a callback or as a blocking call.
 */
package com.drabeza.android.maisapps.widget.remote;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;
import retrofit.http.Streaming;

public interface WidgetImageService {

    @Streaming
    @Headers("Content-Type: image/png;")
    @GET("/{filename}")
    void download(@Path("filename") String filename, Callback<Response> callback);

    @Streaming
    @Headers("Content-Type: image/png;")
    @GET("/{filename}")
    Response download(@Path("filename") String filename);
}
