/*
 * Wraps a Retrofit REST adapter for the widget endpoint and reports each fetch to a single
 * WidgetDataListener. The Gson converter decodes WidgetContent through WidgetContentConverter.
 */
package com.drabeza.android.maisapps.widget.remote;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabeza.android.maisapps.widget.converter.WidgetContentConverter;
import com.drabeza.android.maisapps.widget.model.Widget;
import com.drabeza.android.maisapps.widget.model.WidgetContent;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class WidgetFetchClient {

    private static final String TAG = WidgetFetchClient.class.getSimpleName();

    private WidgetDataListener mWidgetDataListener;
    private RestAdapter mAdapter;

    public WidgetFetchClient(String drabezaAppsHost, WidgetDataListener listener) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(WidgetContent.class, new WidgetContentConverter())
                .create();
        // The same cached pool runs both the HTTP calls and the callbacks, so the listener is
        // called on a pool thread, not the main thread; each client builds its own pool.
        ExecutorService executor = Executors.newCachedThreadPool();
        OkHttpClient okHttpClient = new OkHttpClient();
        // With five-minute read and connect timeouts, a stalled request can take this long before
        // failure is reported.
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        mAdapter = new RestAdapter.Builder()
                .setEndpoint(drabezaAppsHost)
                .setExecutors(executor, executor)
                .setClient(new OkClient(okHttpClient))
                .setConverter(new GsonConverter(gson))
                .build();
        mWidgetDataListener = listener;
    }

    public void fetchWidgetContent(Long lastUpdateTime) {
        WidgetFetchService service = mAdapter.create(WidgetFetchService.class);
        // The time goes out as text, so a null value is sent as "null".
        service.fetchContents(String.valueOf(lastUpdateTime), new Callback<Widget>() {
            @Override
            public void success(Widget widgetData, Response response) {
                Log.d(TAG, "Success");
                mWidgetDataListener.onSuccessWidgetData(widgetData);
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures of any kind, whether network, HTTP status or conversion, reach the
                // listener as onFailureWidgetData with no detail.
                Log.d(TAG, "Failure: " + error.getMessage());
                mWidgetDataListener.onFailureWidgetData();
            }
        });
    }
}
