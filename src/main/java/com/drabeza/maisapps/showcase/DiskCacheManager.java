/*
 * Singleton around a DiskLruCache in the app's private "maisappscache" directory that stores
 * bitmaps as PNG under a string key. open must run before getBitmap or put, because both use the
 * cache it creates. open and close are synchronized, and the mIsOpen flag makes repeated opens do
 * nothing. A read decodes an entry's single value stream, and a write compresses into that stream
 * and commits only if compression succeeds.
 */
package com.drabeza.maisapps.showcase;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskCacheManager {

    private static final String LOG_TAG = DiskCacheManager.class.getCanonicalName();
    private static final String CACHE_DIR = "maisappscache";
    private static DiskCacheManager sInstance;
    private boolean mIsOpen;
    private DiskLruCache mDiskCache;

    private DiskCacheManager() {
    }

    /**
     * Double-checked creation. The instance holds no cache until open is called.
     */
    public static DiskCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (DiskCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new DiskCacheManager();
                }
            }
        }

        return sInstance;
    }

    public synchronized void open(Context context) {
        if (!mIsOpen) {
            // The app version code is used as the cache version, so DiskLruCache discards entries
            // written under a different version. If the lookup fails, version 0 is used.
            int version = 0;
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.wtf(LOG_TAG, "Couldn't get app version");
            }

            try {
                // One value per entry and a size limit of 10,240,000 bytes. If opening throws,
                // mIsOpen stays false and a later open call tries again.
                mDiskCache = DiskLruCache.open(context.getDir(CACHE_DIR, Context.MODE_PRIVATE), version, 1, 10240000);
                mIsOpen = true;
            } catch (IOException e) {
                Log.wtf(LOG_TAG, "Can't open cache dir");
            }

        }
    }

    public synchronized void close() {
        if (mDiskCache != null && !mDiskCache.isClosed()) {
            try {
                mDiskCache.close();
                mIsOpen = false;
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error closing disk cache");
            }
        }
    }

    public Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        try {
            DiskLruCache.Snapshot bitmapSnapshot = mDiskCache.get(url);
            // On a miss the stream is null and decodeStream returns null, so the method returns
            // null.
            InputStream snapshotStream = bitmapSnapshot != null ? bitmapSnapshot.getInputStream(0) : null;
            bitmap = BitmapFactory.decodeStream(snapshotStream);
            if (bitmapSnapshot != null) {
                bitmapSnapshot.close();
            }
        } catch (IOException e) {
            Log.d(LOG_TAG, "Error reading bitmap from cache");
        }

        return bitmap;
    }

    public void put(String url, Bitmap bitmap) {
        DiskLruCache.Editor editor = null;
        try {
            editor = mDiskCache.edit(url);
            OutputStream outputStream = editor.newOutputStream(0);
            boolean compressed;
            try {
                compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } finally {
                outputStream.close();
            }
            if (compressed) {
                editor.commit();
            } else {
                editor.abort();
            }
            // Clearing editor marks the edit as finished, so the catch block aborts only an edit
            // left open by an exception.
            editor = null;
        } catch (Exception e) {
            Log.d(LOG_TAG, "Error saving bitmap to cache");
            if (editor != null) {
                try {
                    editor.abort();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
