/*
 * Runs an app search for ApplicationSearchActivity: it shows an indeterminate progress dialog,
 * queries app entries on a background thread, turns each entry into a VitrineItem, and hands the
 * list back to onAppSearchController on the main thread. Both a failed request and any exception
 * during conversion become a null result. In that case a toast is shown, but the activity is still
 * called with null. The asset URL prefix and screen density are read in the constructor from the
 * activity's resources, so every item built by one task shares them.
 */
package com.drabeza.android.maisapps.asynctask;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.contentful.java.cda.model.CDAArray;
import com.contentful.java.cda.model.CDAEntry;
import com.contentful.java.cda.model.CDAResource;
import com.drabeza.android.maisapps.activity.ApplicationSearchActivity;
import com.drabeza.android.maisapps.api.MaisAppsClientAPI;
import com.drabeza.android.maisapps.beans.VitrineItem;
import com.drabeza.android.maisappscore.R;

import java.util.ArrayList;

public class AppSearchTask extends AsyncTask<String, Void, ArrayList<VitrineItem>> {
    private static final String TAG = AppSearchTask.class.getCanonicalName();

    private ApplicationSearchActivity callback;
    private ProgressDialog dialog;

    private String externalAssetUrlPrefix;

    /**
     * Display density scale factor, passed to each VitrineItem with the URL prefix.
     */
    private float density;

    public AppSearchTask(ApplicationSearchActivity callback) {
        this.callback = callback;

        Resources resources = callback.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // Pegando a string de url do app no contentful
        this.externalAssetUrlPrefix = resources.getString(R.string.cda_external_asset_url_prefix);

        // Pegando a densidade da tela
        this.density = displayMetrics.density;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(this.callback);
        dialog.setIndeterminate(true);
        dialog.setMessage(this.callback.getResources().getString(R.string.searching));
        dialog.show();
    }

    @Override
    protected ArrayList<VitrineItem> doInBackground(String... params) {
        ArrayList<VitrineItem> apps = new ArrayList<VitrineItem>();
        // Only the first argument is read, and this line sits outside the try, so execute must be
        // given at least one string.
        String query = params[0];

        try {

            CDAArray result = MaisAppsClientAPI.getInstance(callback).searchApps(query);
            // searchApps turns a Contentful error into null, which is passed on here as the null
            // failure value.
            if (result == null) {
                return null;
            }
            if (result != null) {
                for (CDAResource cdaResource : result.getItems()) {
                    // Each item is cast to CDAEntry; a ClassCastException or a failure building a
                    // VitrineItem falls into the catch below and the whole search returns null.
                    CDAEntry cdaEntry = (CDAEntry) cdaResource;
                    apps.add(new VitrineItem(cdaEntry, this.externalAssetUrlPrefix, this.density));
                }
            }
        } catch (Exception e) {
            Log.e("AppSearchTask", "Erro ao procurar app: " + query, e);
            return null;
        }
        return apps;
    }

    @Override
    protected void onPostExecute(ArrayList<VitrineItem> result) {

        // A null result covers both a request failure and a conversion error; the callback gets it
        // either way, so the activity must accept null as well as an empty list.
        if (result == null) {
            Toast.makeText(callback, R.string.general_load_error, Toast.LENGTH_SHORT).show();
        }
        callback.onAppSearchController(result);

        dialog.dismiss();
    }
}
