package com.drabeza.android.maisapps.data.model;

/**
 * The result of a runtime permission request, as ExplanationScreenActivity posts it on the
 * EventBus: the request code with the permissions asked and their grant results, index by index.
 */
public class PermissionEvent {

    public final int requestCode;
    public final String[] permissions;
    public final int[] grantResults;

    private PermissionEvent(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    public static PermissionEvent newInstance(int requestCode, String[] permissions, int[] grantResults) {
        return new PermissionEvent(requestCode, permissions, grantResults);
    }
}
