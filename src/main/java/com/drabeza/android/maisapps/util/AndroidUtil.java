/*
 * Static helpers for the app's Android work: network checks, hashing, a cached Contentful delivery
 * client, file deletion, bitmap resizing, log chunking, grid animation, status bar height and a
 * Play Store category lookup. The bitmap helpers share one sizing rule: fit the image inside 90%
 * of the default display, keep its aspect ratio, then either return it or write it back as PNG.
 * Most methods take a Context only to reach system services or string resources. getMd5FilePath is
 * the exception and goes through the application singleton. No method keeps state except the
 * cached client.
 */
package com.drabeza.android.maisapps.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;

import com.contentful.java.cda.CDAClient;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisappscore.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

public class AndroidUtil {

  private static final String LOG_TAG = AndroidUtil.class.getCanonicalName();

  /**
   * Returns true only when the active network reports available, connected and in the CONNECTED
   * state. For a network whose type name is "WIFI", the WifiManager must also report Wi-Fi enabled
   * with state WIFI_STATE_ENABLED. If there is no active network, the first flag stays false and
   * the netStatus check short-circuits before it can dereference null.
   */
  public static boolean hasConection(Context context) {
    boolean isAvailable = false;
    boolean isConnected = false;
    boolean isWifiAvailable = false;
    NetworkInfo netInfo = null;
    String networkType = null;
    NetworkInfo.State netStatus = null;

    ConnectivityManager conMan = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    netInfo = conMan.getActiveNetworkInfo();

    if (netInfo != null) {
      isAvailable = netInfo.isAvailable();
      isConnected = netInfo.isConnected();
      netStatus = netInfo.getState();
      networkType = netInfo.getTypeName();
      if (networkType.equals("WIFI")) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // If the Wi-Fi service is missing, isWifiAvailable keeps its false default, so a Wi-Fi
        // network then counts as offline.
        if (wifi != null) {
          int state = wifi.getWifiState();
          isWifiAvailable = wifi.isWifiEnabled();
          if (state == WifiManager.WIFI_STATE_ENABLED && isWifiAvailable) {
            isWifiAvailable = true;
          } else {
            isWifiAvailable = false;
          }
        }
      }
    }
    if (isAvailable && isConnected && netStatus.name().equals(("CONNECTED"))) {
      if (networkType.equals("WIFI")) {
        return isWifiAvailable;
      } else {
        return true;
      }
    } else {
      return false;
    }
  }

  /**
   * Hex-encodes the SHA-256 digest of the message's bytes in the platform default charset, giving
   * 64 lowercase hex characters. It returns null only if the algorithm is unavailable.
   */
  public static String sha256String(String message) {
    MessageDigest md;
    byte[] sha256bytes = null;
    try {
      md = MessageDigest.getInstance("SHA-256");
      sha256bytes = md.digest(message.getBytes());
    } catch (NoSuchAlgorithmException e) {
      Log.wtf(LOG_TAG, "Can't calculate SHA-256");
    }

    if (sha256bytes != null) {
      StringBuilder builder = new StringBuilder();
      for (byte b : sha256bytes) {
        // toHexString sign-extends negative bytes, so -1 gives "ffffffff" and the last two
        // characters "ff" are kept. A value of 10 gives "a", which is padded to "0a".
        String hex = Integer.toHexString(b);
        if (hex.length() == 1) {
          builder.append("0").append(hex.charAt(hex.length() - 1));
        } else {
          builder.append(hex.substring(hex.length() - 2));
        }
      }
      return builder.toString();
    } else {
      return null;
    }
  }

  /**
   * Only read and written inside the synchronized getContentfulClient, so concurrent first calls
   * build a single client.
   */
  private static CDAClient contentfulClient;

  /**
   * Built once and cached. Later calls ignore their context. The endpoint resource overrides the
   * default only when it is not blank; an endpoint written with "http://" is reached without TLS.
   */
  public synchronized static CDAClient getContentfulClient(Context context) {
    if (contentfulClient == null) {
      CDAClient.Builder builder = new CDAClient.Builder()
          .setSpaceKey(context.getString(R.string.cda_space_key))
          .setAccessToken(context.getString(R.string.cda_access_token));

      String cdaEndpoint = context.getString(R.string.cda_endpoint);
      if (cdaEndpoint != null && !cdaEndpoint.trim().equals("")) {
        if (cdaEndpoint.startsWith("http://")) {
          builder.noSSL();
          cdaEndpoint = cdaEndpoint.substring("http://".length());
        }
        builder.setEndpoint(cdaEndpoint);
      }

      contentfulClient = builder.build();
    }

    return contentfulClient;
  }

  /**
   * Deletes children before their parent because a directory must be empty before File.delete can
   * remove it. Failures are not reported.
   */
  public static void deleteDirRecursively(File dir) {
    if (dir.isDirectory()) {
      File[] files = dir.listFiles();
      for (File child : files)
        deleteDirRecursively(child);
    }

    dir.delete();
  }

  /**
   * Ignores null or empty paths and paths that are directories. Missing files are left alone.
   */
  public static void deleteFile(String path) {
    if (!TextUtils.isEmpty(path)) {
      File file = new File(path);

      if (file.exists() && !file.isDirectory()) {
        file.delete();
      }
    }
  }

  /**
   * Maps a URL to a file named by the lowercase hex MD5 of its UTF-8 bytes, inside a private app
   * directory that getDir creates if needed. The same URL always yields the same file. The method
   * only builds the path and does not touch the file itself.
   */
  public static File getMd5FilePath(String url, String directory) {
    try {

      ContextWrapper cw = new ContextWrapper(MaisAppsApplication.getInstance());

      String imagePathMD5 = "";
      try {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(url.getBytes("UTF-8"));
        byte[] digest = md.digest();
        StringBuffer hexString = new StringBuffer();
        for (byte element : digest) {
          hexString.append(String.format("%02x", element & 0xff));
        }
        imagePathMD5 = hexString.toString();
      } catch (NoSuchAlgorithmException e) {
        Log.e(LOG_TAG, "Error while getting MD5");
      }

      File path = cw.getDir(directory, Context.MODE_PRIVATE);

      return new File(path, imagePathMD5);
    } catch (IOException e) {
      Log.e(LOG_TAG, "Error while handling stream", e);
      return null;
    }
  }

  /**
   * Overwrites the file at photoPath with a PNG scaled to fit 90% of the display, and returns that
   * bitmap. It returns null if the image cannot be decoded or an I/O error occurs before scaling.
   */
  public static Bitmap resizeBitmapAndSave(String photoPath, Context context) {

    Log.i(LOG_TAG, "resizing bitmap...");
    Bitmap bitmap = null;
    Point point = null;
    try {
      Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      point = new Point();
      display.getSize(point);
      int width = (int) (point.x * 0.9);
      int height = (int) (point.y * 0.9);

      InputStream is = new FileInputStream(photoPath);

      BitmapFactory.Options options = null;
      options = new BitmapFactory.Options();
      // This first pass reads only the dimensions into options. The stream is then consumed, so it
      // is reopened for the real decode.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(is, null, options);
      is.close();

      is = new FileInputStream(photoPath);

      // Power-of-two subsampling during decode keeps large photos from being fully loaded before
      // the exact scale below.
      int inSampleSize = calculateInSampleSize(options, width, height);
      options = new BitmapFactory.Options();
      options.inSampleSize = inSampleSize;

      Bitmap newBitmap = BitmapFactory.decodeStream(is, null, options);
      is.close();
      if (newBitmap == null) {
        return null;
      }
      Matrix mtx = new Matrix();
      int newBitmapWidth = newBitmap.getWidth();
      int newBitmapHeight = newBitmap.getHeight();
      // With CENTER fitting, the matrix holds one uniform scale, the smaller of the width and
      // height ratios. For example, 2000x1000 into 972x1728 gives 0.486 and a 972x486 result. That
      // scale may exceed 1 and enlarge small images.
      mtx.setRectToRect(new RectF(0f, 0f, newBitmapWidth, newBitmapHeight), new RectF(0f, 0f, width, height), Matrix.ScaleToFit.CENTER);
      float scale[] = new float[9];
      mtx.getValues(scale);
      bitmap = Bitmap.createScaledBitmap(newBitmap, (int) (newBitmapWidth * scale[Matrix.MSCALE_X]), (int) (newBitmapHeight * scale[Matrix.MSCALE_Y]),
          true);

      newBitmap.recycle();

      try {
        FileOutputStream out = new FileOutputStream(photoPath);

        // PNG is lossless, so the quality argument 0 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
        out.close();
        Log.d(LOG_TAG, "bitmap size:" + bitmap.getWidth() + "w:" + bitmap.getHeight() + "h");
        Log.d(LOG_TAG, "max allowed size: " + point.x + "w:" + point.y + "h");

        Log.d(LOG_TAG, "bitmap bytes: " + bitmap.getByteCount() + "bytes");
        // Logs a reference figure of 1.5 screens of 4-byte pixels.
        Log.d(LOG_TAG, "max allowed bytes: " + (point.x * point.y) * 1.5 * 4 + "bytes");
      } catch (Exception e) {
        Log.e("Image", e.getMessage(), e);
      }

    } catch (IOException e) {
      Log.e("Image", e.getMessage(), e);
    }
    return bitmap;
  }

  /**
   * Scales to fit 90% of the display with the aspect ratio kept. The input bitmap is recycled, so
   * callers must use only the returned one.
   */
  public static Bitmap resizeBitmap(Bitmap bitmap, Context context) {

    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point point = new Point();
    display.getSize(point);

    int width = (int) (point.x * 0.9);
    int height = (int) (point.y * 0.9);

    return scaleBitmapAndKeepRation(bitmap, width, height);
  }

  /**
   * Encodes to PNG in memory first, then writes the bytes to the file. The same File is returned
   * even when writing failed; the failure is only logged.
   */
  public static File saveBitmap(Bitmap bitmap, File file) {

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
    byte[] bitmapdata = bos.toByteArray();

    FileOutputStream fos = null;
    try {
      //Write the byte array into the file.
      fos = new FileOutputStream(file);
      fos.write(bitmapdata);
      fos.flush();
      fos.close();
    } catch (IOException e) {
      Log.e(LOG_TAG, "Error while handling stream", e);
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          Log.e(LOG_TAG, "Error while handling stream", e);
        }
      }
    }

    return file;
  }

  /**
   * Checks the bitmap against the full display size, not the 90% target used when resizing. A null
   * bitmap is reported as invalid.
   */
  public static boolean isBitmapValid(Bitmap bitmap, Context context) {

    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point point = new Point();
    display.getSize(point);
    int width = point.x;
    int height = point.y;

    if (bitmap != null) {
      Log.d(LOG_TAG, "bitmap size:" + bitmap.getWidth() + "w:" + bitmap.getHeight() + "h");
    }
    Log.d(LOG_TAG, "max allowed size: " + width + "w:" + height + "h");
    return (bitmap != null && bitmap.getWidth() <= width && bitmap.getHeight() <= height);
  }

  private static Bitmap scaleBitmapAndKeepRation(Bitmap targetBmp, int reqWidthInPixels, int reqHeightInPixels) {
    Log.i(LOG_TAG, "Resizing bitmap...");
    Matrix matrix = new Matrix();
    int targetBmpWidth = targetBmp.getWidth();
    int targetBmpHeight = targetBmp.getHeight();
    matrix.setRectToRect(new RectF(0f, 0f, targetBmpWidth, targetBmpHeight), new RectF(0f, 0f, reqWidthInPixels, reqHeightInPixels),
        Matrix.ScaleToFit.CENTER);
    // The matrix scales the source into a new bitmap with filtering. Afterwards the source is
    // recycled and must not be drawn again.
    Bitmap scaledBitmap = Bitmap.createBitmap(targetBmp, 0, 0, targetBmpWidth, targetBmpHeight, matrix, true);
    Log.d(LOG_TAG, "New bitmap size:" + scaledBitmap.getWidth() + "w:" + scaledBitmap.getHeight() + "h");
    targetBmp.recycle();
    return scaledBitmap;
  }

  /**
   * Returns the largest power of two that keeps both half-dimensions above the request. For
   * example, 4000x4000 requested at 900x900 has halves of 2000: the loop checks 2000 > 900 and
   * goes to 2, checks 1000 > 900 and goes to 4, then 500 fails, so it returns 4 and decodes
   * 1000x1000. An image already within bounds returns 1.
   */
  private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
      int reqHeight) {
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {

      final int halfHeight = height / 2;
      final int halfWidth = width / 2;

      while ((halfHeight / inSampleSize) > reqHeight
          && (halfWidth / inSampleSize) > reqWidth) {
        inSampleSize *= 2;
      }
    }

    return inSampleSize;
  }

  /**
   * Splits text into 4000-character pieces because Logcat truncates long messages. For example,
   * length 9000 gives n = 2 and logs [0,4000), [4000,8000) and the rest from 8000.
   */
  public static void printBigJson(String json) {
    int length = json.length();
    int maxBufferSize = 4000;
    if (length > maxBufferSize) {
      int n = length / maxBufferSize;
      for (int k = 0; k <= n; k++) {
        int max = ((k + 1) * maxBufferSize);
        if (max >= length) {
          Log.d(LOG_TAG, json.substring(k * maxBufferSize));
        } else {
          Log.d(LOG_TAG, json.substring(k * maxBufferSize, max));
        }
      }
    } else {
      Log.d(LOG_TAG, json);
    }
  }

  /**
   * Each grid item grows from zero to full size around its own center. The controller staggers the
   * items, and delay offsets the start of the animation.
   */
  public static void animateGridviewItemWithScale(GridView gridView, int duration, int delay) {
    ScaleAnimation myAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5F,
        Animation.RELATIVE_TO_SELF, 0.5F);
    myAnimation.setDuration(duration);
    myAnimation.setStartOffset(delay);
    gridView.setLayoutAnimation(new GridLayoutAnimationController(myAnimation));
  }

  /**
   * Looks up the platform's status_bar_height dimension by name and returns 0 when the resource is
   * not found.
   */
  public static int getStatusBarHeight(Context context) {
    int statusBarHeight = 0;
    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
    }
    return statusBarHeight;
  }

  /**
   * Performs blocking network I/O, so it must run off the main thread. It downloads the Play Store
   * page built from the play_store_url resource, finds the category link and returns the last path
   * segment of its href. For example, "/store/apps/category/TOOLS" gives "TOOLS". It returns null
   * when there is no match or on I/O errors.
   */
  public static String getAppCategory(String packageName, Context context) {
    try {
      URL url = new URL(context.getString(R.string.play_store_url, packageName));
      HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
      urlConnection.setConnectTimeout(30000);
      InputStream content = urlConnection.getInputStream();

      String line;
      String html = "";
      InputStreamReader is = new InputStreamReader(content);
      BufferedReader br = new BufferedReader(is);
      // readLine drops line breaks, so the page is joined into one line and the regex can match
      // across the original lines.
      while ((line = br.readLine()) != null) {
        html = html + line;
      }
      br.close();

      String category = "document-subtitle category";
      if (html.contains(category)) {
        Pattern p = Pattern.compile("document-subtitle category\" href=\"(.*?)\">");
        Matcher m = p.matcher(html);
        if (m.find()) {
          String[] categoryUrl = m.group(1).split("/");
          String extractedCategory = categoryUrl[categoryUrl.length - 1];
          Log.i(LOG_TAG, "category found: " + extractedCategory);
          return extractedCategory;
        }
      }

      Log.i(LOG_TAG, "Couldnt retrieve category from package " + packageName);
      return null;

    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return null;
  }

}
