/*
 * Creates a new OkHttpClient on each call with 30-second read and connect timeouts; three
 * DeviceAPISync methods use it.
 */
package dorlaza.iu.com.amlibrary.serverApis;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpBuilder {
    public static OkHttpClient create(){
        return new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();
    }
}
