/*
 * Checks downloaded APK files and launches the system package installer for them. apkIsCorrupted
 * is a standalone check. installApkIntent picks the intent action and URI form from the running
 * API level, and builds content URIs under an authority made from the app package name.
 */
package com.drabeza.android.maisapps.business;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.jar.JarFile;

public class ApkBusiness {
  private Context mContext;

  public ApkBusiness(Context context) {
    mContext = context;
  }

  /**
   * Any failure to open the path as a JAR counts as corruption, such as a missing file, an
   * unreadable file or data that is not a zip. A file that opens is closed at once.
   */
  public boolean apkIsCorrupted(String filePath) {
    try {
      new JarFile(filePath).close();
    } catch (Exception e) {
      return true;
    }
    return false;
  }

  public void installApkIntent(String filePath) {
    if (isVersionAboveOrEqualOreo()) {
      Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
      intent.setData(
        FileProvider.getUriForFile(mContext, getAuthority(), new File(filePath))
      );
      intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      mContext.startActivity(intent);
    } else {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // API 24 and 25 land here, being above 23 and below 26, and get a content URI with a read
      // grant. API 23 and lower fall through to a plain file URI.
      if (isVersionAboveMarshmallow()) {
        intent.setDataAndType(
          GenericFileProvider.getUriForFile(mContext, getAuthority(), new File(filePath)),
          "application/vnd.android.package-archive"
        );
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      } else {
        intent.setDataAndType(
          Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive"
        );
      }

      mContext.startActivity(intent);
    }
  }

  private String getAuthority() {
    return mContext.getApplicationContext().getPackageName() + ".default.file.provider";
  }

  private boolean isVersionAboveMarshmallow() {
    return Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
  }


  private boolean isVersionAboveOrEqualOreo() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
  }
}
