package dorlaza.iu.com.amlibrary.client;

import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;
import dorlaza.iu.com.amlibrary.db.DBSingleton;
import dorlaza.iu.com.amlibrary.db.DorlazaDB;
import dorlaza.iu.com.amlibrary.services.GeoFenceHelperService;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

/**
 * Sets the geofences of the stored geofence ads up as the platform's proximity alerts. Entering or
 * leaving one starts GeoFenceHelperService with the location's id in "GEOFENCE_ID".
 */
public class GeoFenceManager {
    private static final String TAG = GeoFenceManager.class.getSimpleName();

    private final Context context;

    public GeoFenceManager(Context context) {
        this.context = context;
    }

    /**
     * Proximity alerts need a LocationManager and the fine location permission.
     */
    public boolean isServiceAvailable() {
        return context.getSystemService(Context.LOCATION_SERVICE) != null
                && AndroidPlatformHelper.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Sets up again the alert of every location not yet exited; an alert reports entering and
     * exiting. The locations of an ad that is gone are removed instead. Alerts end when the ad
     * expires.
     */
    public void initGeoFences() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        DorlazaDB db = DBSingleton.getInstance().db(context);
        for (GeoFenceLocation location : db.geoFenceLocationDAO().getAll()) {
            PendingIntent pendingIntent = getPendingIntent(location);
            locationManager.removeProximityAlert(pendingIntent);
            Ad ad = db.adDao().getAd(location.getAdId());
            if (ad == null) {
                db.geoFenceLocationDAO().deleteForAdId(location.getAdId());
                db.geoFenceBasicDAO().deleteForAdId(location.getAdId());
            } else if (location.getStatus() != GeoFenceLocation.GeofenceStatus.EXITED) {
                long expiration = ad.getAdExpiryEpoch() * 1000L - System.currentTimeMillis();
                if (expiration > 0) {
                    float radius = db.geoFenceBasicDAO().getRadiusForId(location.getGeoFenceId());
                    locationManager.addProximityAlert(location.getLatitude(), location.getLongitude(), radius, expiration, pendingIntent);
                    Log.i(TAG, "Geofence " + location.getGeoFenceTag() + " of ad " + ad.getAdId());
                }
            }
        }
        AppStateManager.setGeoFenceInitializedStatus(context, true);
    }

    /**
     * One per location: its id is the request code. Mutable, because the platform adds
     * KEY_PROXIMITY_ENTERING to it.
     */
    private PendingIntent getPendingIntent(GeoFenceLocation location) {
        Intent intent = new Intent(context, GeoFenceHelperService.class);
        intent.putExtra("GEOFENCE_ID", String.valueOf(location.getId()));
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getService(context, (int) location.getId(), intent, flags);
    }
}
