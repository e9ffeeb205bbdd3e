// Stand-in for Fabric (the kit loader of Crashlytics, which no registry serves): nothing to start.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
