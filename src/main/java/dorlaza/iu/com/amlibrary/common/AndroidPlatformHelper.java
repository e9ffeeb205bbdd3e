package dorlaza.iu.com.amlibrary.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Platform version, permission and package checks, and the alert dialogs of the SDK.
 */
public class AndroidPlatformHelper {

    /**
     * Android 5.1 (API 22) or later.
     */
    public static boolean isL_MR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Android 6.0 (API 23) or later, where dangerous permissions are granted at run time.
     */
    public static boolean isM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Android 8.0 (API 26) or later.
     */
    public static boolean isO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * True on Android 8.0 or later when the host app also targets 8.0 or later, so the background
     * limits of Oreo apply to it.
     */
    public static boolean isOAndBuiltForO(Context context) {
        return isO() && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the package is installed on the device.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The host app's label, as the launcher shows it.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return applicationInfo.loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Database and network work must not run on the main thread; throws IllegalStateException
     * when called there.
     */
    public static void checkForMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("This call must not run on the main thread");
        }
    }

    /**
     * Builds, but does not show, a dialog with a positive and a negative button. The caller shows
     * it.
     */
    public static Dialog showAlertDialog(Context context, String title, String message,
                                         String positiveText, DialogInterface.OnClickListener positiveListener,
                                         String negativeText, DialogInterface.OnClickListener negativeListener) {
        return createAlertDialog(context, title, message, positiveText, positiveListener, negativeText, negativeListener)
                .create();
    }

    /**
     * As above, with a third (neutral) button.
     */
    public static Dialog showAlertDialog(Context context, String title, String message,
                                         String positiveText, DialogInterface.OnClickListener positiveListener,
                                         String negativeText, DialogInterface.OnClickListener negativeListener,
                                         String neutralText, DialogInterface.OnClickListener neutralListener) {
        return createAlertDialog(context, title, message, positiveText, positiveListener, negativeText, negativeListener)
                .setNeutralButton(neutralText, neutralListener)
                .create();
    }

    private static AlertDialog.Builder createAlertDialog(Context context, String title, String message,
                                                         String positiveText, DialogInterface.OnClickListener positiveListener,
                                                         String negativeText, DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener);
    }
}
