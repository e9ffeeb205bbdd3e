/*
 * Downloads a JSON blacklist from the URL in a string resource, turns each entry of its blackList
 * array into an entity, and replaces the whole stored blacklist with those entities. A failed
 * request or bad JSON leaves the stored list untouched, because the fetch returns null and the job
 * stops before the delete.
 */
package com.drabeza.android.maisapps.widget.remote;

import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.drabeza.android.maisapps.data.dao.BlackListDAO;
import com.drabeza.android.maisapps.data.entity.BlackListEntity;
import com.drabeza.android.maisapps.data.model.BlackList;
import com.drabeza.android.maisappscore.R;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackListFetchingService extends JobIntentService {
    public static final int JOB_ID = 841;

    @Override protected void onHandleWork(Intent intent) {
        Log.d("BlackList fetching", "Start");
        List<BlackList> blackListsFromS3 = fetchBlackListFromS3();
        if (blackListsFromS3 == null) {
            Log.d("BlackList fetching", "Fetch failed, keeping stored blacklist");
            return;
        }
        List<BlackListEntity> blackListEntities = new ArrayList<>();
        for (BlackList blackList : blackListsFromS3) {
            blackListEntities.add(blackList.toEntity());
        }
        BlackListDAO blackListDAO = new BlackListDAO();
        // Delete-then-save: when the fetch returns no entries, the stored blacklist ends
        // up empty.
        blackListDAO.deleteAll(BlackListEntity.class);
        blackListDAO.saveOrUpdate(blackListEntities, true);
    }

    /**
     * Returns null on an IO error, an unsuccessful HTTP response or a JSON error, so that no
     * partial list is stored.
     */
    private List<BlackList> fetchBlackListFromS3() {
        List<BlackList> list = new ArrayList<>();
        OkHttpClient okHttpClient = new OkHttpClient();
        // The call below blocks; JobIntentService runs onHandleWork on a background thread, not
        // the main thread.
        Request request = new Request.Builder().url(getString(R.string.black_list_url)).build();
        try {
            Response responses = okHttpClient.newCall(request).execute();
            if (!responses.isSuccessful()) {
                // The body is closed before returning so the connection is released.
                responses.body().close();
                return null;
            }
            JSONObject jsonObject = new JSONObject(responses.body().string());
            // A missing or non-array blackList key gives null here, and the method then returns an
            // empty list rather than null.
            JSONArray jsonArray = jsonObject.optJSONArray("blackList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // An element that is not a JSON object throws JSONException, which discards
                    // the whole list.
                    list.add(new BlackList(jsonArray.getJSONObject(i)));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }
}
