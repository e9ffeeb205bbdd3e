package dorlaza.iu.com.amlibrary.network.download;

import dorlaza.iu.com.amlibrary.common.Validator;

import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static stream and file helpers used by the downloader.
 */
public final class IoUtils {

    /**
     * Copies all bytes from the input stream to the output stream and flushes the output stream.
     *
     * @return <b>true</b> once the stream has been copied
     * @throws IOException if reading or writing fails
     */

    public static boolean copyStream(InputStream is, OutputStream os) throws IOException {
        // Copies in 32 KB chunks until end of stream. Neither stream is closed here; the caller
        // owns both. It never returns false, and failures surface only as IOException.
        int count;
        byte[] bytes = new byte[32 * 1024];
        while ((count = is.read(bytes, 0, 32 * 1024)) != -1) {
            os.write(bytes, 0, count);
        }

        os.flush();

        return  true;
    }

    /**
     * A null stream is a no-op. Otherwise the stream is read to its end and closed, and read
     * errors are ignored.
     */
    public static void readAndCloseStream(InputStream is) {
        if (is == null) {
            return;
        }
        byte[] bytes = new byte[32 * 1024];
        try {
            while (is.read(bytes, 0, 32 * 1024) != -1) ;
        } catch (IOException ignored) {
        } finally {
            IoUtils.closeSilently(is);
        }
    }

    /**
     * Closes object and ignores possible errors/exceptions.
     *
     * @param closeable Object to close
     */
    public static void closeSilently(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * All four checks must hold. A missing directory yields false and is not created.
     */
    public static boolean isValidCacheDirectory(File dir) {
        return dir.exists()
                && dir.isDirectory()
                && dir.canRead()
                && dir.canWrite();
    }

    public static String extractFileName(String url) {
        if (Validator.isValidURL(url)) {
            Uri uri = Uri.parse(url);
            uri = uri.buildUpon().clearQuery().build(); // remove query parameters

            String fullPath = uri.toString();
            String fileName = fullPath.substring(fullPath.lastIndexOf("/") + 1, fullPath.length());

            if (!Validator.isNull(fileName))
                return fileName;
        }
        return null;
    }
}
