package dorlaza.iu.com.amlibrary.services;

import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;
import dorlaza.iu.com.amlibrary.db.DBSingleton;
import dorlaza.iu.com.amlibrary.helpers.AdHelper;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;

import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

/**
 * Runs the "GEOFENCE" job: a geofence of an ad was entered or exited. The extra "GEOFENCE_ID" is
 * the GeoFenceLocation's id, LocationManager.KEY_PROXIMITY_ENTERING tells entering (true) from
 * exiting. Entering readies the ad (its assets are fetched, or it is shown again); exiting is
 * recorded in its analytics.
 */
public class GeoFenceHelperService extends IUIntentService {
    public static final String TAG = GeoFenceHelperService.class.getSimpleName();

    public GeoFenceHelperService() {
        super("GeoFenceHelperService");
    }

    @Override
    protected void performAction(Intent intent) {
        if (intent == null) {
            return;
        }
        String geoFenceId = intent.getStringExtra("GEOFENCE_ID");
        GeoFenceLocation location = DBSingleton.getInstance().db(mContext).geoFenceLocationDAO().getGeoFenceLocationForId(geoFenceId);
        if (location == null) {
            Log.e(TAG, "No geofence location for id " + geoFenceId);
            return;
        }
        boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);
        location.setStatus(entering ? GeoFenceLocation.GeofenceStatus.ENTERED : GeoFenceLocation.GeofenceStatus.EXITED);
        DBSingleton.getInstance().db(mContext).geoFenceLocationDAO().update(location);
        if (entering) {
            AdHelper.markAdForDownload(mContext, location);
        } else {
            AnalyticsHelper.updateAdAnalyticsWhenGeoFenceExit(mContext, location);
        }
    }
}
