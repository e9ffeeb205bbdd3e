package dorlaza.iu.com.amlibrary.diagnostics;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Answers a diagnostic command (AdFetchService GET_STATUS) with a broadcast to the package that
 * asked, and to no other: action ACTION_COMMAND_REPLY, the text in EXTRA_REPLY.
 */
public class CommandProcessor {
    private static final String TAG = CommandProcessor.class.getSimpleName();

    public static final String ACTION_COMMAND_REPLY = "dorlaza.iu.com.amlibrary.diagnostics.COMMAND_REPLY";
    public static final String EXTRA_REPLY = "REPLY";

    private final Context context;

    public CommandProcessor(Context context) {
        this.context = context;
    }

    public void replyCommand(String callingPackage, String reply) {
        Intent intent = new Intent(ACTION_COMMAND_REPLY);
        intent.setPackage(callingPackage);
        intent.putExtra(EXTRA_REPLY, reply);
        Log.i(TAG, "Reply to " + callingPackage);
        context.sendBroadcast(intent);
    }
}
