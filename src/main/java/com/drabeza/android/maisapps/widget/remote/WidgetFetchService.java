/*
 * Retrofit endpoint that fetches the widget JSON asynchronously, sending the caller's last-update
 * value as the lastUpdate query parameter.
 */
package com.drabeza.android.maisapps.widget.remote;

import com.drabeza.android.maisapps.widget.model.Widget;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface WidgetFetchService {

    @GET("/widget.json")
    void fetchContents(@Query("lastUpdate") String lastUpdate, Callback<Widget> callback);
}
