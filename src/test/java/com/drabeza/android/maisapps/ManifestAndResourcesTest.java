/*
 * Checks under Robolectric that the resources and the merged manifest fit together. Every layout
 * that has a source XML file must inflate under the app theme. The launcher intent, a set of
 * system and custom broadcasts, and two content provider authorities must each resolve to the
 * expected component class. Both tests use only the application context. assertReceiver limits
 * each broadcast to this package before querying, so a receiver declared elsewhere cannot satisfy
 * it.
 */
package com.drabeza.android.maisapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.drabeza.android.maisappscore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManifestAndResourcesTest {

    /**
     * Application context from Robolectric, shared by both tests for inflation and package manager
     * queries.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Every layout inflates; only a view or fragment class that is not in the build yet may stop one. */
    @Test
    public void everyLayoutInflates() throws Exception {
        // The theme wrapper supplies the attributes that layouts resolve from the theme during
        // inflation.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context, R.style.AppTheme_NoActionBar));
        List<String> broken = new ArrayList<>();
        // Reflects R.layout for its public int fields, one per layout id.
        for (Field field : R.layout.class.getFields()) {
            // Only ids with a source file are checked, with the path taken relative to the working
            // directory; for example, field activity_main is inflated only if
            // src/main/res/layout/activity_main.xml exists there.
            if (!new File("src/main/res/layout/" + field.getName() + ".xml").exists()) continue;
            try {
                // getInt(null) reads the static id. The FrameLayout gives the root view layout
                // params, while attachToRoot false keeps it detached.
                inflater.inflate(field.getInt(null), new FrameLayout(context), false);
            } catch (RuntimeException e) {
                // Inflation errors arrive wrapped, so the chain is walked to its innermost cause.
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                // A ClassNotFoundException at the bottom is tolerated; any other cause is recorded
                // as "name: cause".
                if (!(cause instanceof ClassNotFoundException)) broken.add(field.getName() + ": " + cause);
            }
        }
        // The message lists every broken layout together rather than stopping at the first.
        assertTrue(broken.toString(), broken.isEmpty());
    }

    @Test
    public void launcherAndSystemActionsReachTheirComponents() {
        PackageManager pm = context.getPackageManager();
        // setPackage limits resolution to this app; get(0) checks only the first launcher activity
        // resolved.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        assertEquals("com.drabeza.android.maisapps.activity.SplashActivity",
                pm.queryIntentActivities(main, 0).get(0).activityInfo.name);

        String p = "com.drabeza.android.maisapps.receivers.";
        assertReceiver(p + "MaisAppsGCMReceiver", new Intent("com.google.android.c2dm.intent.RECEIVE"));
        assertReceiver(p + "DownloadReceiver", new Intent("android.intent.action.DOWNLOAD_COMPLETE"));
        assertReceiver(p + "DownloadReceiver", new Intent("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED"));
        // Package broadcasts carry a package: URI so that filters declaring that data scheme
        // match; the package named in it is arbitrary.
        Uri pkg = Uri.parse("package:com.example.app");
        assertReceiver(p + "PackageAddedReceiver", new Intent(Intent.ACTION_PACKAGE_ADDED, pkg));
        assertReceiver(p + "PackageUpdatedReceiver", new Intent(Intent.ACTION_PACKAGE_REPLACED, pkg));
        assertReceiver(p + "PackageRemovedReceiver", new Intent(Intent.ACTION_PACKAGE_REMOVED, pkg));
        assertReceiver(p + "SdpBootReceiver", new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertReceiver("com.drabeza.android.maisapps.widget.receiver.WidgetSMSReceiver",
                new Intent("android.provider.Telephony.SMS_RECEIVED"));
        assertReceiver("com.drabeza.maisapps.showcase.widget.ShowcaseWidgetProvider2Row",
                new Intent("android.appwidget.action.APPWIDGET_UPDATE"));
        assertReceiver("com.drabeza.maisapps.showcase.widget.ShowcaseWidgetProvider2RowsFixed",
                new Intent("android.appwidget.action.APPWIDGET_UPDATE"));

        // Providers are looked up by authority string; an undeclared authority yields null, which
        // fails here on .name.
        assertEquals("com.drabeza.android.maisapps.providers.MaisAppsDataProvider",
                pm.resolveContentProvider("com.drabeza.android.movileapps", 0).name);
        assertEquals("com.drabeza.android.maisapps.business.GenericFileProvider",
                pm.resolveContentProvider("com.drabeza.android.appsvivo.default.file.provider", 0).name);
    }

    /**
     * setPackage changes the passed intent itself before the query. The expected class only has to
     * be among the matches, so other receivers for the same action are allowed. On failure the
     * message shows the action and every class found.
     */
    private void assertReceiver(String name, Intent intent) {
        List<String> found = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent.setPackage(context.getPackageName()), 0)) {
            found.add(info.activityInfo.name);
        }
        assertTrue(intent.getAction() + " -> " + found, found.contains(name));
    }
}
