/*
 * Downloads each card's icon and banner synchronously, stores the local file paths on the cards,
 * and marks a card offline once all its images are saved. Without a connection or with no cards it
 * reports an error. Otherwise it makes one pass, then one retry pass if any card failed, and
 * reports success with the widget's cards even when some images are still missing. All work and
 * both callbacks run on the caller's thread before start returns.
 */
package com.drabeza.android.maisapps.widget.remote;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.widget.model.Widget;
import com.drabeza.android.maisapps.widget.model.WidgetContent;

import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.util.CollectionUtils;

public class WidgetDownloadAndSaveImages {

    private static final String TAG = WidgetDownloadAndSaveImages.class.getSimpleName();

    private Context mContext;
    private DownloadImagesListener mListener;

    public interface DownloadImagesListener {
        public void onSuccessDownloadImages(ArrayList<WidgetContent> widgetContentList);

        public void onErrorDownloadImages();
    }

    public void start(Widget widget, Context context, DownloadImagesListener listener) {
        mContext = context;
        mListener = listener;

        ArrayList<WidgetContent> list = widget.data();

        if (!AndroidHelper.isConnected(mContext) || CollectionUtils.isEmpty(list)) {
            mListener.onErrorDownloadImages();
        }
        else {
            // False means at least one non-null card lost an image, which triggers the retry.
            if (!downloadAndSaveWidgetContentImages(list)) {
                retryErrorImages(widget.data());
            }

            mListener.onSuccessDownloadImages(widget.data());
        }
    }

    private void retryErrorImages(ArrayList<WidgetContent> widgetContentArrayList) {
        // Only cards still not offline that have both an icon and a banner URL are retried; a card
        // with a single URL keeps its failed state.
        for (WidgetContent item : widgetContentArrayList) {
            if (!item.isOffline()) {
                if (!TextUtils.isEmpty(item.iconUrl()) && !TextUtils.isEmpty(item.bannerUrl())) {
                    // The banner goes first, so a banner that still fails skips the icon too,
                    // while a banner fixed here stays saved even if the icon then fails.
                    if (!isPathValid(item.bannerPath())) {
                        String bannerPath = getImagePath(item.bannerUrl());
                        if (!isPathValid(bannerPath)) {
                            continue;
                        }
                        item.setBannerPath(bannerPath);
                    }

                    if (!isPathValid(item.iconPath())) {
                        String iconPath = getImagePath(item.iconUrl());
                        if (!isPathValid(iconPath)) {
                            continue;
                        }
                        item.setIconPath(iconPath);
                    }

                    item.setOffline(true);
                }
            }
        }
    }

    private boolean isPathValid(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                // A path counts as valid only when the file decodes to a bitmap, which reads the
                // whole image into memory.
                if (BitmapFactory.decodeFile(url) != null) {
                    return true;
                }
            } catch (Exception e) {
                Log.e(TAG, "Invalid bitmap path.", e);
            }
        }

        return false;
    }

    private boolean downloadAndSaveWidgetContentImages(List<WidgetContent> widgetContentList) {
        boolean retryOfflineCards = true;
        boolean offline;

        for (WidgetContent widgetContent : widgetContentList) {
            // Each card starts as offline; a card with no URLs stays offline, and a null card
            // leaves the result unchanged.
            offline = true;
            if (widgetContent != null) {
                if (!TextUtils.isEmpty(widgetContent.iconUrl())) {
                    String iconImagePath = getImagePath(widgetContent.iconUrl());
                    if (iconImagePath == null) {
                        offline = false;
                    } else {
                        widgetContent.setIconPath(iconImagePath);
                    }
                }

                if (widgetContent.bannerUrl() != null && widgetContent.bannerUrl().length() > 0) {
                    String bannerImagePath = getImagePath(widgetContent.bannerUrl());
                    if (bannerImagePath != null) {
                        widgetContent.setBannerPath(bannerImagePath);
                    } else {
                        offline = false;
                    }
                }

                widgetContent.setOffline(offline);

                // Example: with three cards where only the second banner fails, this flips to
                // false and stays false, so the method returns false.
                if (retryOfflineCards && !offline) {
                    retryOfflineCards = false;
                }
            } else {
                Log.e(TAG, "Error downloading widget card image: card is null");
            }
        }

        return retryOfflineCards;
    }

    private String getImagePath(String url) {
        WidgetImageClient imageClient = new WidgetImageClient(url, url, mContext);
        return imageClient.downloadSync();
    }
}
