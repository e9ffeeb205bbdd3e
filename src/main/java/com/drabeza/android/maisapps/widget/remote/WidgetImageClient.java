/*
 * Downloads one image with Retrofit over OkHttp and stores it in the widget-image directory,
 * returning the saved path. The constructor splits the URL at its last slash into an endpoint and
 * a filename and builds the adapter. When the URL is null or empty, no adapter is built and both
 * download methods do nothing. downloadSync blocks and returns the path or null, while
 * downloadAsync does the save in Retrofit's callback and drops the path. Both end in
 * saveImageOnDiskAndGetPath, which keeps an existing file rather than writing it again.
 */
package com.drabeza.android.maisapps.widget.remote;

import android.content.Context;
import android.util.Log;

import com.drabeza.android.maisapps.util.AndroidUtil;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class WidgetImageClient {

    public static final String WIDGET_IMAGE_DIRECTORY = "widget-image";
    private static final String TAG = WidgetImageClient.class.getSimpleName();

    private RestAdapter mAdapter;
    private String mFilename;
    private Context mContext;
    private String mIdentifier;

    public WidgetImageClient(String url, String identifier, Context c) {
        mContext = c;
        if (url == null || url.length() == 0) {
            return;
        }
        // For a URL ending in "/img/a.png", the endpoint is everything before the last slash and
        // mFilename becomes "a.png".
        int idx = url.lastIndexOf("/");
        String address = url.substring(0, idx);
        mFilename = url.substring(idx + 1, url.length());

        // One cached pool serves as both the HTTP and the callback executor, so downloadAsync's
        // callback and its disk write run off the main thread.
        ExecutorService executorService = Executors.newCachedThreadPool();
        OkHttpClient okHttpClient = new OkHttpClient();
        // Read and connect each wait up to five minutes before the request fails.
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        mAdapter = new RestAdapter.Builder().setEndpoint(address)
                .setExecutors(executorService, executorService)
                .setClient(new OkClient(okHttpClient))
                .build();
        // The disk path is built from mIdentifier and the directory name alone, so different URLs
        // given the same identifier end up at the same file.
        mIdentifier = identifier;
    }

    /**
     * Blocks the calling thread for the whole request. Any exception from the call or the save is
     * logged and gives null, and so does a missing adapter.
     */
    public String downloadSync() {
        if (mAdapter == null) {
            return null;
        }
        WidgetImageService service = mAdapter.create(WidgetImageService.class);
        String filepath = null;
        try {
            Response response = service.download(mFilename);
            filepath = saveImageOnDiskAndGetPath(response);
        } catch (Exception e) {
            Log.e(TAG, "Failed to download image: " + mFilename, e);
        }
        return filepath;
    }

    /**
     * Returns at once. The saved path is discarded and failures are only logged, so the result is
     * visible only as the file on disk.
     */
    public void downloadAsync() {
        if (mAdapter == null) {
            return;
        }
        WidgetImageService service = mAdapter.create(WidgetImageService.class);
        service.download(mFilename, new Callback<Response>() {

            @Override
            public void success(Response response, Response response2) {
                saveImageOnDiskAndGetPath(response);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Log.d(TAG, "Failure");
            }
        });
    }

    /**
     * Returns the absolute path of the stored image. It returns null when no target file can be
     * made, when copying throws IOException, or when resizeBitmapAndSave returns null. In the last
     * case the new file is deleted, because the existing-file branch returns any file it finds
     * without checking it.
     */
    private String saveImageOnDiskAndGetPath(Response response) {
        String filepath = null;
        try {
            File file = AndroidUtil.getMd5FilePath(mIdentifier, WIDGET_IMAGE_DIRECTORY);
            if (file == null) {
                return null;
            }
            if (!file.exists()) {
                InputStream is = response.getBody().in();
                FileUtils.copyInputStreamToFile(is, file);
                filepath = file.getAbsolutePath();
                if (AndroidUtil.resizeBitmapAndSave(filepath, mContext) == null) {
                    file.delete();
                    filepath = null;
                }
            } else {
                // An existing file is returned as it is, and the response body is left unread.
                filepath = file.getAbsolutePath();
            }
        } catch (IOException e) {
            Log.e(TAG, "Error while handling stream", e);
        }
        return filepath;
    }
}
