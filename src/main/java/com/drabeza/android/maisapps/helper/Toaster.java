package com.drabeza.android.maisapps.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * Helper class to use Toasts. Every time you have to get a
 * Toast and show it to the user. Do it through this class.
 * 
 */
public final class Toaster {
    
    /**
     * Shows a short toast. Toast creation needs a Looper, so this is called from the main thread.
     */
    public static void simple(final Context context, int stringResource) {
        Toast.makeText(context, stringResource, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as simple, but with LENGTH_LONG.
     */
    public static void longToast(final Context context, int stringResource) {
        Toast.makeText(context, stringResource, Toast.LENGTH_LONG).show();
    }

}
