/*
 * Exposes two device checks as instance methods that pass the given Context straight to the
 * matching static AndroidHelper methods.
 */
package com.drabeza.android.maisapps.business;

import android.content.Context;

import com.drabeza.android.maisapps.helper.AndroidHelper;

public class DeviceConfigBusiness {
  public boolean isAppPreLoadedAndPrivileged(Context context) {
    return AndroidHelper.isAppPreLoadedAndPrivileged(context);
  }

  public boolean isUnknownSourcesAllowed(Context context) {
    return AndroidHelper.isUnknownSourcesAllowed(context);
  }
}
