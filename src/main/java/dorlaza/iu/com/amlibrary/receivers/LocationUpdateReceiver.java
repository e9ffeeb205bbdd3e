package dorlaza.iu.com.amlibrary.receivers;

import dorlaza.iu.com.amlibrary.common.IUConstants;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.AddressInfo;
import dorlaza.iu.com.amlibrary.db.DBSingleton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Receives the location sample asked for by IULocationHelperService (action
 * dorlaza.iu.com.amlibrary.receivers.UPDATE_FUSED) and stores it with its address as an
 * AddressInfo row. The next sample is due 2 to 4 hours later.
 */
public class LocationUpdateReceiver extends BroadcastReceiver {
    private static final String TAG = LocationUpdateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        final Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        if (location == null) {
            return;
        }
        // The address lookup and the database need a worker thread.
        final Context appContext = context.getApplicationContext();
        final PendingResult pendingResult = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    saveLocation(appContext, location);
                } finally {
                    pendingResult.finish();
                }
            }
        }).start();
    }

    private void saveLocation(Context context, Location location) {
        long now = System.currentTimeMillis();
        AddressInfo addressInfo = new AddressInfo();
        addressInfo.setLatitude(location.getLatitude());
        addressInfo.setLongitude(location.getLongitude());
        addressInfo.setSampleCollectionTime(now);
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    addressInfo.setCountryName(address.getCountryName());
                    addressInfo.setCountryCode(address.getCountryCode());
                    addressInfo.setMainArea(address.getAdminArea());
                    addressInfo.setLocality(address.getLocality());
                    addressInfo.setSubLocality(address.getSubLocality());
                    addressInfo.setFeatureName(address.getFeatureName());
                    addressInfo.setPostalCode(address.getPostalCode());
                }
            } catch (IOException e) {
                // Stored with its coordinates only.
                Log.e(TAG, "Address lookup failed: " + e.getMessage());
            }
        }
        DBSingleton.getInstance().db(context).addressInfoDAO().insert(addressInfo);

        // Counted towards today's samples; the next one waits at least MIN_LOCATION_DELAY_MILLIS
        // plus up to MAX_LOCATION_DELAY_BOUND_SECONDS.
        AppStateManager.saveLocationPickerTimerTriggerCount(context, AppStateManager.getLocationPickerTimerTriggerCount(context) + 1);
        AppStateManager.setLastLocationSampleDate(context, now);
        long delay = IUConstants.MIN_LOCATION_DELAY_MILLIS + new Random().nextInt(IUConstants.MAX_LOCATION_DELAY_BOUND_SECONDS) * 1000L;
        AppStateManager.saveLocationPickerTimer(context, now + delay);
    }
}
