/*
 * Tests PermissionActivity's flow: the config is processed first, the activity requests only the
 * configured permissions it does not hold, and then it shows a disclosure dialog. Accepting the
 * dialog records the acceptance and finishes the activity. It does so whether one permission is
 * denied or none has to be asked at all.
 */
package dorlaza.iu.com.amlibrary.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import dorlaza.iu.com.amlibrary.client.IUConfigManager;
import dorlaza.iu.com.amlibrary.config.AppStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void asksForTheConfiguredPermissionsThenRecordsTheAcceptedDisclosure() {
        // The config asset asks for phone state, storage and location, and for the disclosure.
        new IUConfigManager(context).processConfiguration();
        // Built after processConfiguration, since the list of permissions to ask comes from that
        // config.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION};
        // assertArrayEquals also checks the order of the requested permissions.
        assertArrayEquals(asked, request.requestedPermissions);

        // Storage is denied here, yet the disclosure still follows, so a denial does not end the
        // flow.
        activity.onRequestPermissionsResult(request.requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // The most recently shown dialog; a null here would mean no disclosure appeared.
        AlertDialog disclosure = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        disclosure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppStateManager.isDisclosureAccepted(context));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withEveryPermissionGrantedOnlyTheDisclosureIsAsked() {
        new IUConfigManager(context).processConfiguration();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // Null because requestPermissions was never called once every permission was already
        // granted.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppStateManager.isDisclosureAccepted(context));
    }
}
