package dorlaza.iu.com.amlibrary.cache;

import dorlaza.iu.com.amlibrary.network.download.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A folder of cached files, one per ad, found again by file name. CacheHelper picks the folder.
 */
public class BaseStorageCache {

    /**
     * Where an ad's files are kept: the app's private storage or its folder on external storage.
     * The names are stored in the Ad table.
     */
    public enum CacheStrategy {
        INTERNAL,
        EXTERNAL
    }

    /**
     * The storage of a strategy cannot be used now, e.g. external storage is not mounted.
     */
    public static class StorageAvailabilityError extends Exception {
        public StorageAvailabilityError(String message) {
            super(message);
        }
    }

    private final File cacheDir;

    /**
     * Creates the folder when it does not exist yet.
     */
    BaseStorageCache(File cacheDir) throws IOException {
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("Cannot create cache directory " + cacheDir.getAbsolutePath());
        }
        this.cacheDir = cacheDir;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    /**
     * Returns the cached file of that name, or null when none has been saved.
     */
    public File getFile(String name) {
        File file = new File(cacheDir, name);
        return file.isFile() ? file : null;
    }

    /**
     * Copies the stream into the file of that name and closes the stream. The data goes to a
     * temporary file first and is renamed once complete, so a broken download is never found by
     * getFile.
     */
    public void save(String name, InputStream is) throws IOException {
        File file = new File(cacheDir, name);
        File tmpFile = new File(cacheDir, name + ".tmp");
        OutputStream os;
        try {
            os = new FileOutputStream(tmpFile);
        } catch (IOException e) {
            IoUtils.closeSilently(is);
            throw e;
        }
        try {
            IoUtils.copyStream(is, os);
        } finally {
            IoUtils.closeSilently(os);
            IoUtils.closeSilently(is);
        }
        if (!tmpFile.renameTo(file)) {
            tmpFile.delete();
            throw new IOException("Cannot save " + file.getAbsolutePath());
        }
    }
}
