package dorlaza.iu.com.amlibrary.services;

import dorlaza.iu.com.amlibrary.helpers.RegistrationHelper;

import android.content.Intent;

/**
 * Runs the "REGISTER" job: registers the device with the ad server.
 * Helper class: RegistrationHelper
 */
public class RegistrationService extends IUIntentService {
    public static final String TAG = RegistrationService.class.getSimpleName();

    public RegistrationService() {
        super("RegistrationService");
    }

    @Override
    protected void performAction(Intent intent) {
        new RegistrationHelper(mContext).register();
    }
}
