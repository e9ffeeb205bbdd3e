/*
 * Opens an HTTP stream for a URL. createConnection percent-encodes the URL and applies both
 * timeouts. getStreamFromNetwork follows at most five 3xx redirects by reconnecting to the
 * Location header, then returns the body wrapped in a 32 KB buffer and a ContentLengthInputStream
 * holding the reported length. getStream is the public entry point and only delegates; subclasses
 * can override shouldBeProcessed or createConnection to change which responses are accepted or how
 * connections are made.
 */
package dorlaza.iu.com.amlibrary.network.download;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    protected final Context context;

    /**
     * Both timeouts are in milliseconds, as passed to the HttpURLConnection setters.
     */
    protected final int connectTimeout;
    protected final int readTimeout;

    public FileDownloader(Context context, int connectTimeout, int readTimeout) {
        // Only the application context is kept, so the downloader does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public InputStream getStream(String imageUri, Object extra) throws IOException {
        return getStreamFromNetwork(imageUri, extra);
    }

    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {

        HttpURLConnection conn = createConnection(imageUri, extra);

        // Follow up to 5 redirects
        int redirectCount = 0;
        // Integer division groups the status codes: 302 / 100 = 3, so any code from 300 to 399
        // counts as a redirect. After five hops a further 3xx falls through and is rejected by
        // shouldBeProcessed.
        while (conn.getResponseCode() / 100 == 3 && redirectCount < 5) {
            String location = conn.getHeaderField("Location");
            // The previous connection is released before the next one is opened for the redirect
            // target.
            conn.disconnect();
            conn = createConnection(location, extra);
            redirectCount++;
        }

        InputStream imageStream;
        try {
            imageStream = conn.getInputStream();
        } catch (IOException e) {
            // Read all data to allow reuse connection
            IoUtils.readAndCloseStream(conn.getErrorStream());
            // The original exception is rethrown once the error body has been drained.
            throw e;
        }

        // By default only 200 is accepted; a 204 or 206, for example, closes the stream and throws
        // with the code in the message.
        if (!shouldBeProcessed(conn)) {
            IoUtils.closeSilently(imageStream);
            throw new IOException("Image request failed with response code " + conn.getResponseCode());
        }

        // getContentLength returns -1 when the server sends no length, and that value is passed
        // through unchanged.
        return new ContentLengthInputStream(new BufferedInputStream(imageStream, 32 * 1024), conn.getContentLength());
    }

    protected boolean shouldBeProcessed(HttpURLConnection conn) throws IOException {
        return conn.getResponseCode() == 200;
    }

    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        // The listed characters stay unencoded, so separators and existing %-escapes survive,
        // while for example a space becomes %20 ("a b.png" becomes "a%20b.png").
        String encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        return conn;
    }

}
