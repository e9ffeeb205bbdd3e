/*
 * Downloads one file or a list of files over HTTP with Retrofit and OkHttp, saves each under a
 * target directory, and reports each result to a RequestCallback, optionally posting a
 * notification. Callers configure an instance through Builder and then call download(), which
 * takes the single URL when set and the list otherwise. For each URL, createBaseRestAdapter splits
 * off the endpoint, DownloadRequest fetches the last path segment asynchronously, and
 * saveFileOnDiskAndGetPath writes the streamed body. In list mode the callbacks share
 * mDownloadCount, so the notification is posted once every URL has been saved.
 */
package com.drabeza.android.maisapps.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.push.PushHelper;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.ArrayUtils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Every request an instance starts reads the same fields, and in list mode all its callbacks
 * update the same counter.
 */
public class DownloadClient implements DownloadBehaviour {

    private static final String TAG = DownloadClient.class.getCanonicalName();

    private Context mContext;
    private String mUrl;
    private String[] mUrls;
    private RequestCallback mCallback;
    private Notification mNotification;
    private String mDir;
    /**
     * Counts list downloads that were saved; it is only changed through incrementDownloadCount and
     * is never reset.
     */
    private int mDownloadCount;
    /**
     * The constructor replaces these 20-second values with the Builder's timeouts when those are
     * set to a positive value.
     */
    private int mReadTimeoutSeconds = 20;
    private int mConnectionTimeoutSeconds = 20;
    private int mRequestCode;
    private String mPid;

    /**
     * onSuccess receives the saved file's absolute path and its source URL. onError receives the
     * URL, the pid given to the Builder, and the cause. Asynchronous results arrive on the request
     * pool's thread, not on the main thread.
     */
    public interface RequestCallback {

        void onSuccess(String path, String url);

        void onError(String url, String pid, Exception e);
    }

    private DownloadClient(Builder builder) {
        this.mContext = builder.context;
        this.mUrl = builder.url;
        this.mNotification = builder.notification;
        this.mCallback = builder.callback;
        this.mDir = builder.dir;
        this.mUrls = builder.urls;
        if (builder.readTimeout > 0) {
            this.mReadTimeoutSeconds = builder.readTimeout;
        }
        if (builder.connectionTimeout > 0) {
            this.mConnectionTimeoutSeconds = builder.connectionTimeout;
        }
        this.mRequestCode = builder.requestCode;
        this.mPid = builder.pid;
    }

    /**
     * The single url takes priority over urls. With neither set, a short error toast is shown, and
     * only if a context exists.
     */
    public void download() {
        if(mUrl != null) {
            download(false);
        }else if(ArrayUtils.isNotEmpty(mUrls)) {
            downloadList(false);
        }else if(mContext != null) {
            Toast.makeText(mContext, "Erro ao baixar o arquivo. "
                    + "Por favor, tente novamente mais tarde.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void download(final boolean resume) {
        if(this.mUrl != null) {
            // A fresh adapter is built per call. It is null when the URL has no usable base, and
            // then nothing is requested or reported.
            RestAdapter baseRestAdapter = createBaseRestAdapter(this.mUrl);

            if (baseRestAdapter != null && this.mUrl != null) {
                DownloadRequest downRequest = baseRestAdapter.create(DownloadRequest.class);

                try {
                    final String fileName = this.mUrl.substring(this.mUrl.lastIndexOf("/") + 1, this.mUrl.length());
                    // The call returns at once, and success or failure runs later on the adapter's
                    // executor.
                    downRequest.download(fileName, new Callback<retrofit.client.Response>() {
                        @Override
                        public void success(retrofit.client.Response response, retrofit.client.Response response2) {
                            // The path is null when writing failed, and onError is called
                            // instead.
                            String path = saveFileOnDiskAndGetPath(response, fileName);
                            if (mCallback != null) {
                                if (path != null) {
                                    mCallback.onSuccess(path, mUrl);
                                } else {
                                    mCallback.onError(mUrl, mPid, new IOException("Could not save file " + fileName));
                                }
                            }

                            // For a single download the notification is posted after both success
                            // and failure.
                            if (mNotification != null) {
                                showNotification();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            Log.e(TAG, "Error in download. URL: " + mUrl, retrofitError);
                            if (mCallback != null) {
                                mCallback.onError(mUrl, mPid, retrofitError);
                            }
                            if (mNotification != null) {
                                showNotification();
                            }
                        }
                    });
                } catch (RetrofitError ex) {
                    // These catches cover errors raised while the call is being issued; errors
                    // from the asynchronous request itself arrive through failure() instead.
                    int status = ex.getResponse().getStatus();
                    Log.e(TAG, "Error " + status + ": " + ex.getMessage() + "with URL : " + ex.getUrl());
                    mCallback.onError(mUrl, mPid, ex);
                } catch (NetworkOnMainThreadException e) {
                    Log.e(TAG, "Attempting to perform a networking operation on main thread.");
                }
            }
        }
    }

    @Override
    public void downloadList(final boolean resumeDownload) {
        // All requests are started in this loop without waiting for earlier ones, so their
        // callbacks can finish in any order and at the same time.
        for (final String url : this.mUrls) {
            if (url != null) {
                RestAdapter baseRestAdapter = createBaseRestAdapter(url);

                if (baseRestAdapter != null) {
                    DownloadRequest downRequest = baseRestAdapter.create(DownloadRequest.class);
                    try {
                        final String fileName = url.substring(url.lastIndexOf("/")+1, url.length());
                        downRequest.download(fileName, new Callback<retrofit.client.Response>() {
                                @Override
                                public void success(retrofit.client.Response response, retrofit.client.Response response2) {
                                    String path = saveFileOnDiskAndGetPath(response, fileName);
                                    // A save failure returns before the counter is touched, so
                                    // that URL never counts toward the notification.
                                    if (path == null) {
                                        if (mCallback != null) {
                                            mCallback.onError(url, mPid, new IOException("Could not save file " + fileName));
                                        }
                                        return;
                                    }
                                    if (mCallback != null) {
                                        mCallback.onSuccess(path, url);
                                    }

                                    if (mNotification != null) {
                                        // The notification appears only when the count of saved
                                        // files equals the array length. With three URLs, the
                                        // third successful save returns 3 and posts it.
                                        if (incrementDownloadCount() == mUrls.length) {
                                            showNotification();
                                        }
                                    }
                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    if (mCallback != null) {
                                        mCallback.onError(url, mPid, retrofitError);
                                    }
                                }
                            });
                    } catch (RetrofitError ex) {
                        int status = ex.getResponse().getStatus();
                        Log.e(TAG, "Error " + status + ": " + ex.getMessage() + "with URL : " + ex.getUrl());
                        mCallback.onError(url, mPid, ex);
                    } catch (NetworkOnMainThreadException e) {
                        Log.e(TAG, "Attempting to perform a networking operation on main thread.");
                    }
                } else {
                    // This is reported for each URL whose base could not be derived.
                    this.mCallback.onError(url, mPid, new Exception("createBaseRestAdapter is null"));
                }
            }
        }
    }

    /**
     * Builds a Retrofit adapter whose endpoint is everything before the URL's last "/", using the
     * configured timeouts. It returns null when that endpoint is empty or cannot be cut.
     */
    private RestAdapter createBaseRestAdapter(String url) {
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(this.mReadTimeoutSeconds, TimeUnit.SECONDS);
        client.setConnectTimeout(this.mConnectionTimeoutSeconds, TimeUnit.SECONDS);

        // The same pool is given as both the HTTP and the callback executor, so the response
        // callbacks and the file writes run off the main thread.
        ExecutorService executorService = Executors.newCachedThreadPool();

        String baseUrl = null;
        try {
            // With no "/" in the URL, lastIndexOf gives -1 and substring throws, so baseUrl stays
            // null. For "/app.apk" it is "", which the emptiness check also rejects.
            baseUrl = url.substring(0, url.lastIndexOf("/"));
        } catch (IndexOutOfBoundsException ex) {
            Log.e("URL exception: ", String.valueOf(ex));
        }
        if (!TextUtils.isEmpty(baseUrl)) {
            return new RestAdapter.Builder()
                    .setEndpoint(baseUrl)
                    .setExecutors(executorService, executorService)
                    .setClient(new OkClient(client))
                    .build();
        }
        return null;
    }

    /**
     * Returns the absolute path of the saved file, or null when any IOException occurs. The file
     * goes into mDir when set, and otherwise into AndroidHelper's download directory.
     */
    private String saveFileOnDiskAndGetPath(retrofit.client.Response response, String filename) {
        String filepath = null;
        try {
            File file;
            if (mDir != null) {
                file = new File(mDir, filename);
            } else {
                file = new File(AndroidHelper.getDownloadedDirLocation(mContext), filename);
            }
            Log.i(TAG, "Saving download in Path: " + file.getAbsolutePath());
            // An existing file of the same name is returned as is, and the response body is not
            // read.
            if (file.exists()) {
                filepath = file.getAbsolutePath();
            } else {
                // The body is streamed to "name.part" and renamed only after the copy completes. A
                // partial download therefore never sits under the final name, where the exists
                // check above would accept it.
                File partFile = new File(file.getParentFile(), filename + ".part");
                FileUtils.copyInputStreamToFile(response.getBody().in(), partFile);
                if (!partFile.renameTo(file)) {
                    throw new IOException("Could not rename " + partFile.getAbsolutePath());
                }
                filepath = file.getAbsolutePath();
            }
        } catch (IOException ex) {
            Log.e(TAG, "Error while handling stream", ex);
        }

        return filepath;
    }

    /**
     * Synchronized because list callbacks run on pool threads and may increment at the same time;
     * the returned value is the count after this increment.
     */
    private synchronized int incrementDownloadCount() {
        mDownloadCount += 1;
        return mDownloadCount;
    }

    private void showNotification() {
        // Requires a non-null context. The channel setup from PushHelper runs before posting.
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        PushHelper.createNotificationChannel(notificationManager);

        // Cancelling first re-posts the notification under the same request code rather than
        // leaving an earlier one in place.
        notificationManager.cancel(mRequestCode);
        notificationManager.notify(mRequestCode, mNotification);
    }

    /**
     * Only the context is required. If both url and urls are set, url is used. Unset timeouts stay
     * 0, and the client then keeps its 20-second defaults.
     */
    public static class Builder {
        private final Context context;
        private String url;
        private String[] urls;
        private Notification notification;
        private String dir;
        private RequestCallback callback;
        private int readTimeout;
        private int connectionTimeout;
        private int requestCode;
        private String pid;
        
        public Builder(Context context) {
            this.context = context;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder urls(String[] urls) {
            this.urls = urls;
            return this;
        }

        public Builder notification(Notification _notification, int _requestCode) {
            this.notification = _notification;
            this.requestCode = _requestCode;
            return this;
        }

        public Builder saveOnDir(String dirPath) {
            this.dir = dirPath;
            return this;
        }

        public Builder callback(RequestCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder readTimeoutInSeconds(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder connectionTimeoutInSeconds(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        public Builder pid(String pid) {
            this.pid = pid;
            return this;
        }
        
        public DownloadClient build() {
            return new DownloadClient(this);
        }
    }

}
