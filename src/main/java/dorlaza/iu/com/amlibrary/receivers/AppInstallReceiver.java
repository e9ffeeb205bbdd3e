package dorlaza.iu.com.amlibrary.receivers;

import dorlaza.iu.com.amlibrary.config.AppConfigManager;
import dorlaza.iu.com.amlibrary.config.IUAppInternal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The system's PACKAGE_ADDED (data "package:<name>"): the install ads pending that app are
 * finished, with the install action stored when AppInstallService opened the store page.
 */
public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IUAppInternal.updateAdStatusAfterAppInstall(context, intent.getData().getSchemeSpecificPart(),
                AppConfigManager.getPrefString(context, "PREF_ACTION_INSTALL"));
    }
}
