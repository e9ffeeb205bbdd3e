/*
 * Builds the AlertDialogs for the VAS flow and returns them without showing them, so the caller
 * must call show(). Both dialogs are non-cancelable, so they close only through a button whose
 * listener the caller supplies.
 */
package dorlaza.iu.com.amlibrary.vas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class VasDialogHelper {

    /**
     * This will show a dialog asking user if he wants to subscribe for vas.
     *
     * @param context
     * @param title
     * @param preSubscriptionText
     * @param preSubscriptionPositiveText
     * @param positiveListener
     * @param preSubscriptionNegativeText
     * @param negativeListner
     * @return
     */
    Dialog showVasDoubleOptInDialog(Context context, String title, String preSubscriptionText,
                                    String preSubscriptionPositiveText, DialogInterface.OnClickListener positiveListener,
                                    String preSubscriptionNegativeText, DialogInterface.OnClickListener negativeListner) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(preSubscriptionText);
        builder.setPositiveButton(preSubscriptionPositiveText, positiveListener);
        builder.setNegativeButton(preSubscriptionNegativeText, negativeListner);
        // Blocks back-press dismissal; VasControllerActivity also sets this on the returned Dialog
        // before showing it.
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * A single-button notice: the caller's listener decides what OK does, such as closing the
     * activity as FAILED.
     */
    public Dialog showNetworkAlertDialog(Context context, String message, String button,
                                         DialogInterface.OnClickListener listner) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(button, listner);
        builder.setCancelable(false);
        return builder.create();
    }
}
