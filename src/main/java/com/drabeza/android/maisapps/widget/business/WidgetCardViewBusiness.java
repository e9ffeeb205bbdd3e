/*
 * Turns one widget card into a RemoteViews tree for a single widget id. buildRemoteViews picks a
 * layout from the card type and the widget's layout type, and that step also stores the layout
 * type in mType for the later visibility step. It then fills texts and images with a builder
 * chosen by card type. Click PendingIntents and default visibility are added only when that
 * builder reports the card ready; otherwise null is returned. Every click becomes a broadcast back
 * to the provider class that carries the widget id and an action string.
 */
package com.drabeza.android.maisapps.widget.business;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.drabeza.android.maisapps.data.business.DataBusiness;
import com.drabeza.android.maisapps.util.AndroidUtil;
import com.drabeza.android.maisapps.widget.model.WidgetContent;
import com.drabeza.android.maisapps.widget.model.WidgetContentRating;
import com.drabeza.android.maisapps.widget.model.WidgetContentRecharge;
import com.drabeza.android.maisapps.widget.model.WidgetContentSuggestion;
import com.drabeza.android.maisapps.widget.model.WidgetContentUrl;
import com.drabeza.android.maisappscore.R;
import com.drabeza.maisapps.showcase.widget.ShowcaseWidgetProviderBase;
import com.drabeza.maisapps.showcase.widget.WidgetLegacyHelper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class WidgetCardViewBusiness {

    /**
     * Log entries use WidgetCardBusinessImpl's canonical name rather than this class's, so both
     * classes log under one tag.
     */
    private static final String TAG = WidgetCardBusinessImpl.class.getCanonicalName();
    private Context mContext;
    private int mWidgetId;
    private Class<? extends ShowcaseWidgetProviderBase> mProvider;
    /**
     * Written by selectRemoteViewsLayout and read by setRemoteViewsDefaultVisibility, so a layout
     * must be selected before visibility is applied.
     */
    private String mType;

    public WidgetCardViewBusiness(Context context, Class<? extends ShowcaseWidgetProviderBase> provider, int id) {
        mContext = context;
        mProvider = provider;
        mWidgetId = id;
    }

    /**
     * widgetContent must be non-null. The result is null when the card is not offline, its type is
     * none of the five handled ones, or its images or app icon cannot be loaded.
     */
    public RemoteViews buildRemoteViews(WidgetContent widgetContent) {

        // Must run first: it sets mType and returns the views that every later step writes into.
        RemoteViews remoteViews = selectRemoteViewsLayout(widgetContent.type());

        Log.i(TAG, "WidgetContent type:" + widgetContent.type());

        //Preenchendo campos do RemoteViews
        boolean readyToShow = setRemoteViewsFields(remoteViews, widgetContent);

        //Adicionamos os Intents que cada um dos componentes deve seguir
        if (readyToShow) {
            setRemoteViewsPendingIntents(remoteViews, widgetContent);
            setRemoteViewsDefaultVisibility(remoteViews);
        } else {
            return null;
        }

        return remoteViews;
    }

    /**
     * RATING and APP_LIKE each have three layouts, chosen by whether mType is TWO_ROWS, SINGLE_ROW
     * or anything else. Every other type starts from the single-item layout.
     */
    private RemoteViews selectRemoteViewsLayout(String widgetContentType) {
        mType = new WidgetLegacyHelper().isLegacyVersion(mWidgetId, mContext).toString();

        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_single_item);

        // equals is called on the constant, so a null type falls through to the generic branch.
        if (WidgetContent.Type.RATING.toString().equals(widgetContentType)) {
            if (mType.equals(WidgetBusiness.WidgetLayoutType.TWO_ROWS.toString())) {
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_rate_two_row_layout);
            } else if (mType.equals(WidgetBusiness.WidgetLayoutType.SINGLE_ROW.toString())) {
                //Inflate the single-row layout
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_rate_single_row_layout);
            } else {
                //Inflate the default layout
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_rate_layout);
            }

        } else if (WidgetContent.Type.APP_LIKE.toString().equals(widgetContentType)) {
            if (mType.equals(WidgetBusiness.WidgetLayoutType.TWO_ROWS.toString())) {
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_share_two_row_layout);
            } else if (mType.equals(WidgetBusiness.WidgetLayoutType.SINGLE_ROW.toString())) {
                //Inflate the single-row layout
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_share_single_row_layout);
            } else {
                //Inflate the default layout
                remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_share_layout);
            }
        } else {
            if (!mType.equals(WidgetBusiness.WidgetLayoutType.DEFAULT.toString())) {
                //Hide the second row of the default layout
                remoteViews.setViewVisibility(R.id.widget_second_row_layout, View.GONE);

                if (mType.equals(WidgetBusiness.WidgetLayoutType.TWO_ROWS.toString())) {
                    //Inflate the two-rows layout
                    remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_single_item_two_rows);
                } else if (mType.equals(WidgetBusiness.WidgetLayoutType.SINGLE_ROW.toString())) {
                    //Inflate the single-row layout
                    remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_single_item_single_row);
                }
            }
        }

        return remoteViews;
    }

    // Default visibility state
    private void setRemoteViewsDefaultVisibility(RemoteViews remoteViews) {
        // Invisible progress bar component.
        remoteViews.setViewVisibility(R.id.widget_pb, View.GONE);

        // Single-row layouts keep the action button and third row as their layout defines them;
        // every other layout shows both.
        if (!mType.equals(WidgetBusiness.WidgetLayoutType.SINGLE_ROW.toString())) {
            remoteViews.setViewVisibility(R.id.widget_action_button, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_third_row_layout, View.VISIBLE);
        }
    }

    /**
     * The caller goes on only when this returns true. Each builder casts to a specific
     * WidgetContent subclass, so a card whose type string disagrees with its runtime class throws
     * ClassCastException.
     */
    private boolean setRemoteViewsFields(RemoteViews remoteViews, WidgetContent widgetContent) {

        if (widgetContent.isOffline()) {
            WidgetContent.Type contentType = WidgetContent.getWidgetContentTypeByName(widgetContent.type());

            switch (contentType) {
                case RECHARGE:
                    return buildRemoteViewsForRechargeContent(remoteViews, widgetContent);
                case SUGGESTION:
                    return buildRemoteViewsForSuggestionContent(remoteViews, widgetContent);
                case RATING:
                    return buildRemoteViewsForRatingContent(remoteViews, widgetContent);
                case APP_LIKE:
                    return buildRemoteViewsForShareContent(remoteViews, widgetContent);
                case URL:
                    return buildRemoteViewsForUrlContent(remoteViews, widgetContent);
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Runs after the type builder, so rating and share cards receive these generic intents in
     * addition to their own button intents.
     */
    private void setRemoteViewsPendingIntents(RemoteViews remoteViews, WidgetContent widgetContent) {
        remoteViews.setOnClickPendingIntent(R.id.widget_refresh_layout, getPendingIntent(
                "PENDING_CHANGE_CARD", widgetContent));

        if (!widgetContent.type().equals(WidgetContent.Type.RECHARGE.toString())) {
            remoteViews.setOnClickPendingIntent(R.id.widget_image_background_image,
                                                getPendingIntent("PENDING_OPEN_ITEM",
                                                                 widgetContent));
        } else {
            remoteViews.setOnClickPendingIntent(R.id.widget_image_background_image, getPendingIntent(
                    "PENDING_SMS_RECHARGE", widgetContent));
        }

        remoteViews.setOnClickPendingIntent(R.id.widget_third_row_layout, getPendingIntent(
                "PENDING_MORE_TOOLS", widgetContent));

        if (!widgetContent.type().equals(WidgetContent.Type.RECHARGE.toString())) {
            remoteViews.setOnClickPendingIntent(R.id.widget_action_button,
                                                getPendingIntent("PENDING_OPEN_ITEM",
                                                                 widgetContent));
        } else {
            remoteViews.setOnClickPendingIntent(R.id.widget_action_button, getPendingIntent(
                    "PENDING_SMS_RECHARGE", widgetContent));
        }
    }

    /**
     * Builds an explicit broadcast to mProvider. PendingIntents are matched on the intent's
     * action, component and other filter fields plus the request code, but not on extras. With
     * mWidgetId as the request code, each widget therefore gets one PendingIntent per action, and
     * FLAG_UPDATE_CURRENT replaces the extras of an existing one, so a click carries the card that
     * was set last. An action not listed here leaves the intent with no action.
     */
    private PendingIntent getPendingIntent(String action, WidgetContent widgetContent) {
        Intent intent = new Intent(mContext, mProvider);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);

        // Check the type of the clicked action.
        switch (action) {
            case "PENDING_OPEN_ITEM":
                intent.setAction("PENDING_OPEN_ITEM");
                intent.putExtra("extra_widget", widgetContent);
                break;
            case "PENDING_SMS_RECHARGE":
                intent.setAction("PENDING_SMS_RECHARGE");
                intent.putExtra("extra_widget", widgetContent);
                break;
            case "PENDING_MORE_TOOLS":
                intent.setAction("PENDING_MORE_TOOLS");
                break;
            case "PENDING_CHANGE_CARD":
                intent.setAction("PENDING_CHANGE_CARD");
                break;
            case "PENDING_SIMILAR_APP_SUGGESTION":
                intent.setAction("PENDING_SIMILAR_APP_SUGGESTION");
                // This action stores the card under app_category instead of extra_widget, so its
                // receiver has to read that key.
                intent.putExtra("app_category", widgetContent);
                break;
            case "PENDING_APP_LIKED":
                intent.setAction("PENDING_APP_LIKED");
                intent.putExtra("extra_widget", widgetContent);
                break;
            case "PENDING_UNINSTALL_APP":
                intent.setAction("PENDING_UNINSTALL_APP");
                intent.putExtra("extra_widget", widgetContent);
                break;
            case "PENDING_APP_SHARE":
                intent.setAction("PENDING_APP_SHARE");
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
                intent.putExtra("extra_widget", widgetContent);
                break;
            case "PENDING_APP_NO_SHARE":
                intent.setAction("PENDING_APP_NO_SHARE");
                intent.putExtra("extra_widget", widgetContent);
                break;
        }

        // The request code differs per widget, so two widgets showing different cards get separate
        // PendingIntents for the same action.
        return PendingIntent
                       .getBroadcast(mContext, mWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Recharge, URL and suggestion cards share one pattern. Both the banner and the icon must come
     * back from getLocalBitmap, and only then are the images and second-row texts written; if
     * either is null, nothing is written and the card is not shown.
     */
    private boolean buildRemoteViewsForRechargeContent(RemoteViews remoteViews, WidgetContent widgetContent) {
        WidgetContentRecharge widgetRecharge = (WidgetContentRecharge) widgetContent;
        boolean readyToShow;

        String title = widgetRecharge.name();
        String category = widgetRecharge.suggestionText();
        String button = getLabelForActionButton(widgetRecharge);
        Bitmap backgroundImage = getLocalBitmap(widgetRecharge.bannerPath());
        Bitmap appIcon = getLocalBitmap(widgetRecharge.iconPath());
        // The label was computed before this check, so its installed-app lookup runs even when an
        // image is missing.
        if (backgroundImage != null && appIcon != null) {
            readyToShow = true;

            remoteViews.setImageViewBitmap(R.id.widget_image_background_image, backgroundImage);
            remoteViews.setImageViewBitmap(R.id.widget_thumbnail_image, appIcon);
            buildSecondRowWithAppSuggestionRemoteView(remoteViews, title, category, button);
        } else {
            readyToShow = false;
        }
        return readyToShow;
    }

    /**
     * The cast requires URL cards to be WidgetContentUrl instances; the remaining steps follow the
     * recharge builder.
     */
    private boolean buildRemoteViewsForUrlContent(RemoteViews remoteViews, WidgetContent widgetContent) {
        WidgetContentUrl widgetContentUrl = (WidgetContentUrl) widgetContent;
        boolean readyToShow;

        String title = widgetContentUrl.name();
        String category = widgetContentUrl.suggestionText();
        String button = getLabelForActionButton(widgetContentUrl);

        Bitmap backgroundImage = getLocalBitmap(widgetContentUrl.bannerPath());
        Bitmap appIcon = getLocalBitmap(widgetContentUrl.iconPath());

        if (backgroundImage != null && appIcon != null) {
            readyToShow = true;

            remoteViews.setImageViewBitmap(R.id.widget_image_background_image, backgroundImage);
            remoteViews.setImageViewBitmap(R.id.widget_thumbnail_image, appIcon);
            buildSecondRowWithAppSuggestionRemoteView(remoteViews, title, category, button);
        } else {
            readyToShow = false;
        }

        return readyToShow;
    }

    /**
     * The cast requires SUGGESTION cards to be WidgetContentSuggestion instances; the remaining
     * steps follow the recharge builder.
     */
    private boolean buildRemoteViewsForSuggestionContent(RemoteViews remoteViews, WidgetContent widgetContent) {
        WidgetContentSuggestion widgetSuggestion = (WidgetContentSuggestion) widgetContent;
        boolean readyToShow;

        String title = widgetSuggestion.name();
        String category = widgetSuggestion.suggestionText();
        String button = getLabelForActionButton(widgetSuggestion);

        Bitmap backgroundImage = getLocalBitmap(widgetSuggestion.bannerPath());
        Bitmap appIcon = getLocalBitmap(widgetSuggestion.iconPath());

        if (backgroundImage != null && appIcon != null) {
            readyToShow = true;

            remoteViews.setImageViewBitmap(R.id.widget_image_background_image, backgroundImage);
            remoteViews.setImageViewBitmap(R.id.widget_thumbnail_image, appIcon);
            buildSecondRowWithAppSuggestionRemoteView(remoteViews, title, category, button);
        } else {
            readyToShow = false;
        }

        return readyToShow;
    }

    /**
     * An empty package name or an app that is not installed returns false, so the card is dropped.
     * If the package is found, the name, the age text and the like, dislike and refresh intents
     * are set even when the icon check fails.
     */
    private boolean buildRemoteViewsForRatingContent(RemoteViews remoteViews, WidgetContent widgetContent) {
        boolean readyToShow = false;
        PendingIntent pendingIntent;

        String packageName = ((WidgetContentRating) widgetContent).packageName();

        if (!TextUtils.isEmpty(packageName)) {
            PackageManager pm = mContext.getPackageManager();

            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                long installTime = packageInfo.lastUpdateTime;
                long now = new Date().getTime();
                // Age is measured from lastUpdateTime, so an app update restarts it, and toDays
                // truncates. Example: 36 hours gives 1 and uses the install_days_ago plural, while
                // anything under 24 hours gives 0 and shows install_today.
                int daysAgo = (int) TimeUnit.MILLISECONDS.toDays(now - installTime);

                Drawable drawable = pm.getApplicationIcon(packageInfo.applicationInfo);
                // Readiness depends on the icon being a BitmapDrawable; an icon of any other
                // Drawable class leaves the card unready.
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap appIcon = bitmapDrawable.getBitmap();
                    remoteViews.setImageViewBitmap(R.id.imageView_app_icon, appIcon);
                    readyToShow = true;
                } else {
                    readyToShow = false;
                }

                remoteViews.setTextViewText(R.id.textView_app_name, pm.getApplicationLabel(packageInfo.applicationInfo));

                remoteViews.setTextViewText(R.id.textView_install_date, (daysAgo > 0 ? mContext.getResources()
                                                                                               .getQuantityString(
                                                                                                       R.plurals.install_days_ago,
                                                                                                       daysAgo, daysAgo) :
                                                                                 mContext.getResources().getString(
                                                                                         R.string.install_today)));

                pendingIntent = getPendingIntent("PENDING_APP_LIKED", widgetContent);
                remoteViews.setOnClickPendingIntent(R.id.imageButton_like, pendingIntent);

                pendingIntent = getPendingIntent("PENDING_UNINSTALL_APP", widgetContent);
                remoteViews.setOnClickPendingIntent(R.id.imageButton_dislike, pendingIntent);

                pendingIntent = getPendingIntent("PENDING_CHANGE_CARD", widgetContent);
                remoteViews.setOnClickPendingIntent(R.id.widget_refresh_image, pendingIntent);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "App with package " + packageName + " not found");
                pendingIntent = getPendingIntent("PENDING_CHANGE_CARD", widgetContent);
            }
        } else {
            pendingIntent = getPendingIntent("PENDING_CHANGE_CARD", widgetContent);
        }

        return readyToShow;
    }

    /**
     * APP_LIKE cards are cast to WidgetContentRating as well, so both types must be built as that
     * class. Unlike the rating builder, readiness also requires the BitmapDrawable to hold a
     * non-null bitmap. The same age text is shown, and the OK and cancel buttons broadcast the
     * share and no-share actions.
     */
    private boolean buildRemoteViewsForShareContent(RemoteViews remoteViews, WidgetContent widgetContent) {
        String packageName = ((WidgetContentRating) widgetContent).packageName();
        boolean readyToShow = false;
        PendingIntent pendingIntent;

        if (!TextUtils.isEmpty(packageName)) {
            PackageManager pm = mContext.getPackageManager();

            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                long installTime = packageInfo.lastUpdateTime;
                long now = new Date().getTime();
                int daysAgo = (int) TimeUnit.MILLISECONDS.toDays(now - installTime);

                Drawable iconDrawable = pm.getApplicationIcon(packageInfo.applicationInfo);
                BitmapDrawable icon = iconDrawable instanceof BitmapDrawable ? (BitmapDrawable) iconDrawable : null;

                if (icon != null && icon.getBitmap() != null) {
                    readyToShow = true;
                    Bitmap appIcon =
                            ((BitmapDrawable) pm.getApplicationIcon(packageInfo.applicationInfo)).getBitmap();
                    remoteViews.setImageViewBitmap(R.id.imageView_app_icon, appIcon);
                    readyToShow = true;
                } else {
                    readyToShow = false;
                }

                remoteViews.setTextViewText(R.id.textView_app_name, pm.getApplicationLabel(packageInfo.applicationInfo));

                remoteViews.setTextViewText(R.id.textView_install_date, (daysAgo > 0 ? mContext.getResources()
                                                                                               .getQuantityString(
                                                                                                       R.plurals.install_days_ago,
                                                                                                       daysAgo, daysAgo) :
                                                                                 mContext.getResources().getString(
                                                                                         R.string.install_today)));

                pendingIntent = getPendingIntent("PENDING_APP_SHARE", widgetContent);
                remoteViews.setOnClickPendingIntent(R.id.imageButton_ok, pendingIntent);

                pendingIntent = getPendingIntent("PENDING_APP_NO_SHARE", widgetContent);
                remoteViews.setOnClickPendingIntent(R.id.imageButton_cancel, pendingIntent);

                pendingIntent = getPendingIntent("PENDING_CHANGE_CARD", widgetContent);
                remoteViews.setOnClickPendingIntent(R.id.widget_refresh_image, pendingIntent);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "App with package " + packageName + " not found");
                pendingIntent = getPendingIntent("PENDING_CHANGE_CARD", widgetContent);
            }
        } else {
            pendingIntent = getPendingIntent("PENDING_CHANGE_CARD", widgetContent);
        }

        return readyToShow;
    }

    /**
     * Starts from the suggestionLabel entry of the content map, which is null when the entry is
     * missing. When the map has a package entry and DataBusiness reports that package installed,
     * the fixed label Abrir is used instead. Both entries are cast to String, so a value of
     * another type throws ClassCastException.
     */
    private String getLabelForActionButton(WidgetContent content) {
        String label;
        boolean appInstalled;

        label = (String) content.content().get("suggestionLabel");

        if (content.content().containsKey("package")) {
            String packageName = (String) content.content().get("package");
            DataBusiness dataBusiness = new DataBusiness();
            appInstalled = dataBusiness.isInstalled(packageName);
            if (appInstalled) {
                label = "Abrir";
            }
        }

        return label;
    }

    /**
     * Writes the title, category and button texts shared by the recharge, URL and suggestion
     * layouts.
     */
    private void buildSecondRowWithAppSuggestionRemoteView(RemoteViews remoteViews, String title, String category,
                                                           String button) {
        remoteViews.setTextViewText(R.id.widget_app_title_text, title);
        remoteViews.setTextViewText(R.id.widget_app_category_text, category);
        remoteViews.setTextViewText(R.id.widget_action_button, button);
    }

    /**
     * localPath is first read as a file path. When no bitmap decodes, it is looked up as the name
     * of a drawable in this app's package; getIdentifier returns 0 for an unknown name, which
     * leaves the result null. Any exception is logged and whatever was decoded so far is returned,
     * so a failed resize returns the unresized bitmap.
     */
    private Bitmap getLocalBitmap(String localPath) {
        Bitmap cardImageBitmap = null;
        try {
            cardImageBitmap = BitmapFactory.decodeFile(localPath);

            if (cardImageBitmap == null) {
                //Try drawables.
                int resourceId = mContext.getResources().getIdentifier(localPath, "drawable", mContext.getPackageName());
                if (resourceId > 0) {
                    Log.d("Get local bitmap: ", "drawable found.");
                    // A decoded drawable that isBitmapValid rejects is resized in memory only.
                    cardImageBitmap = BitmapFactory.decodeResource(mContext.getResources(), resourceId);

                    if (cardImageBitmap != null && !AndroidUtil.isBitmapValid(cardImageBitmap, mContext)) {
                        cardImageBitmap = AndroidUtil.resizeBitmap(cardImageBitmap, mContext);
                    }
                }
            } else if (!AndroidUtil.isBitmapValid(cardImageBitmap, mContext)) {
                // A decoded file that isBitmapValid rejects goes through resizeBitmapAndSave,
                // which takes the path, not the bitmap already decoded.
                cardImageBitmap = AndroidUtil.resizeBitmapAndSave(localPath, mContext);
            }
        } catch (Exception e) {
            Log.e(TAG, "getLocalBitmap", e);
        }

        return cardImageBitmap;
    }

}
