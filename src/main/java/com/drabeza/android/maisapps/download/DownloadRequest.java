/*
 * Retrofit interface that fetches a file named by one path segment below the adapter's endpoint.
 * It offers a blocking form and an asynchronous form, and both stream the body instead of
 * buffering it.
 */
package com.drabeza.android.maisapps.download;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Streaming;

public interface DownloadRequest {
	@GET("/{filename}")
    @Streaming
    Response download(@Path("filename") String filename);
	
	@GET("/{filename}")
    @Streaming
    void download(@Path("filename") String filename, Callback<Response> callback);

}
