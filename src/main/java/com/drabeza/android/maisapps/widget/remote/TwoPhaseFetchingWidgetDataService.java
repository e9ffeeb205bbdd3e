/*
 * Background job that refreshes the widget by fetching the production widget entry from
 * Contentful. It stops unless the entry has an update time, WidgetBusiness reports the stored
 * widget out of date, and at least one card is valid. It then downloads the card images and saves
 * the widget with the updated cards. WidgetSMSReceiver enqueues it under JOB_ID, and because the
 * image step calls its listener before start returns, saving or loading embedded content happens
 * on this job's thread.
 */
package com.drabeza.android.maisapps.widget.remote;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.drabeza.android.maisapps.data.dao.WidgetDAO;
import com.drabeza.android.maisapps.widget.business.WidgetBusiness;
import com.drabeza.android.maisapps.widget.model.Widget;
import com.drabeza.android.maisapps.widget.model.WidgetContent;

import java.util.ArrayList;

import org.apache.shiro.util.CollectionUtils;

public class TwoPhaseFetchingWidgetDataService extends JobIntentService {
    private static final String TAG = TwoPhaseFetchingWidgetDataService.class.getSimpleName();
    public static final int JOB_ID = 398;
    private static final String CONTENTFUL_ENTRY_NAME = "production";

    private Context mContext;
    private WidgetBusiness mWidgetBusiness;

    @Override protected void onHandleWork(Intent intent) {
        mWidgetBusiness = new WidgetBusiness();
        // The service itself is the context handed to the clients and the listener.
        mContext = this;

        Log.i(TAG, "TwoPhase - Widget download: Start");

        final Widget widget = new WidgetFetchContentfulClient(mContext).fetchWidgetContent(CONTENTFUL_ENTRY_NAME);

        // The fetch client builds the Widget with a null time when no entry came back; a date that
        // fails to parse gives 0, which passes this check.
        if (widget.lastUpdate() != null) {
            // phase 1 - check widget content is OK and needs to be updated
            if (!mWidgetBusiness.isWidgetUpdated(widget.lastUpdate())) {
                ArrayList<WidgetContent> widgetContentList = widget.data();

                // phase 2 - check widget cards are OK
                if (!CollectionUtils.isEmpty(widgetContentList) && mWidgetBusiness.listContainsValidCard(
                    widgetContentList)) {

                    Log.i(TAG, "TwoPhase - Images download: Starting");

                    // phase 3 - download widget cards images and update widget
                    new WidgetDownloadAndSaveImages().start(widget, mContext,
                        new WidgetDownloadAndSaveImages.DownloadImagesListener() {
                            @Override
                            public void onSuccessDownloadImages(ArrayList<WidgetContent> list) {
                                WidgetDAO dao = new WidgetDAO();
                                // The cards passed back now carry local image paths and offline
                                // flags, and they replace the widget's data before saving.
                                widget.setData(list);
                                dao.updateWidget(widget);
                                Log.i(TAG, "TwoPhase - Images download: Finished ---> Success");
                            }

                            @Override
                            public void onErrorDownloadImages() {
                                // Reached when there is no connection or no cards; the downloaded
                                // widget is not saved.
                                mWidgetBusiness.loadEmbeddedContent(mContext);
                                Log.i(TAG, "TwoPhase - Images download: Finished ---> Error");
                            }
                        });
                } else {
                    Log.i(TAG, "TwoPhase - Content error Stopping");
                }
            } else {
                Log.i(TAG, "TwoPhase - Widget is updated: Stopping");
            }
        } else {
            Log.i(TAG, "TwoPhase - No last updated error Stopping");
        }
    }
}
