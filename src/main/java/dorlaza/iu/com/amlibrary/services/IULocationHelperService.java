package dorlaza.iu.com.amlibrary.services;

import dorlaza.iu.com.amlibrary.helpers.LocationHelper;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

/**
 * Runs the "LOCATION_HELPER" job: when a location sample is due (LocationHelper's daytime and
 * daily limits), asks the network provider for one location, delivered to LocationUpdateReceiver.
 */
public class IULocationHelperService extends IUIntentService {
    public static final String TAG = IULocationHelperService.class.getSimpleName();

    public IULocationHelperService() {
        super("IULocationHelperService");
    }

    @Override
    protected void performAction(Intent intent) {
        if (!LocationHelper.isLocationRequestNeeded(mContext)) {
            return;
        }
        // The coarse permission LocationHelper requires is enough for the network provider.
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Log.i(TAG, "Network location is off");
            return;
        }
        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, LocationHelper.getPendingIntent(mContext));
    }
}
