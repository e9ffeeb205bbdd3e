/*
 * Base AppWidgetProvider for the showcase widgets. It shows one card per widget instance and
 * routes taps on a card to the matching action. onUpdate loads the embedded content, then updates
 * each id. updateWidget checks remote data and asks a per-id WidgetCardBusinessImpl, kept in a
 * static map shared by all subclasses, to load the next card. onReceive dispatches on the
 * PENDING_* actions: it starts activities, reports recharge clicks, or redraws a liked app's card,
 * and passes mIsResizable on as EXTRA_IS_RESIZABLE.
 */
package com.drabeza.maisapps.showcase.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drabeza.android.maisapps.activity.AppShareActivity;
import com.drabeza.android.maisapps.activity.AppSuggestionActivity;
import com.drabeza.android.maisapps.activity.AppUninstallDialogActivity;
import com.drabeza.android.maisapps.activity.MoreToolsActivity;
import com.drabeza.android.maisapps.data.dao.AppRatingDAO;
import com.drabeza.android.maisapps.data.model.AppRating;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.helper.UrlHelper;
import com.drabeza.android.maisapps.widget.business.WidgetBusiness;
import com.drabeza.android.maisapps.widget.business.WidgetCardBusinessImpl;
import com.drabeza.android.maisapps.widget.business.sms.WidgetRechargeBusiness;
import com.drabeza.android.maisapps.widget.model.WidgetContent;
import com.drabeza.android.maisapps.widget.model.WidgetContentRating;
import com.drabeza.android.maisapps.widget.model.WidgetContentRecharge;
import com.drabeza.android.maisapps.widget.model.WidgetContentSuggestion;
import com.drabeza.android.maisapps.widget.model.WidgetContentUrl;

import java.util.HashMap;
import java.util.Map;

public class ShowcaseWidgetProviderBase extends AppWidgetProvider {

    /**
     * Intent actions matched in onReceive; each one selects a single branch there.
     */
    public static final String PENDING_REFRESH = "PENDING_REFRESH";
    public static final String PENDING_CHANGE_CARD = "PENDING_CHANGE_CARD";
    public static final String PENDING_MORE_TOOLS = "PENDING_MORE_TOOLS";
    public static final String PENDING_OPEN_ITEM = "PENDING_OPEN_ITEM";
    public static final String PENDING_SMS_RECHARGE = "PENDING_SMS_RECHARGE";
    public static final String PENDING_APP_SHARE = "PENDING_APP_SHARE";
    public static final String PENDING_APP_NO_SHARE = "PENDING_APP_NO_SHARE";
    public static final String PENDING_APP_LIKED = "PENDING_APP_LIKED";
    public static final String PENDING_SIMILAR_APP_SUGGESTION = "PENDING_SIMILAR_APP_SUGGESTION";
    public static final String PENDING_UNINSTALL_APP = "PENDING_UNINSTALL_APP";

    /**
     * Extra keys read from incoming intents or written into the intents this provider starts.
     */
    public static final String EXTRA_WIDGET_CONTENT = "extra_widget";
    public static final String EXTRA_WIDGET_TRACKER = "is_tracker";
    public static final String EXTRA_WIDGET_APP_PACKAGE = "app_package";
    public static final String EXTRA_WIDGET_APP_CATEGORY = "app_category";
    public static final String EXTRA_IS_RESIZABLE = "is_isResizable";

    /**
     * Passed to WidgetBusiness.getProvider to choose the provider class and forwarded as
     * EXTRA_IS_RESIZABLE. Subclasses may set it to false.
     */
    protected boolean mIsResizable = true;   // Resizable widget
    /**
     * Static because the system creates a new receiver instance for each broadcast, so card state
     * must live outside the instance. Keyed by app widget id and created lazily in updateWidget.
     */
    protected static Map<Integer, WidgetCardBusinessImpl> cardBusinessMap;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetBusiness widgetBusiness = new WidgetBusiness();
        // Runs once per update batch, before the loop over widget ids.
        widgetBusiness.loadEmbeddedContent(context);

        for (int widgetId : appWidgetIds) {
            updateWidget(widgetId, context);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Keeps one WidgetCardBusinessImpl per widget id, so repeated calls go on to that widget's
     * next card rather than starting over. The first call for an id creates the object with the
     * provider class chosen from mIsResizable at that moment. checkRemoteData runs on every call,
     * so once for each widget.
     */
    private void updateWidget(int appWidgetId, Context context) {
        if (cardBusinessMap == null) {
            cardBusinessMap = new HashMap<>();
        }
        WidgetBusiness widgetBusiness = new WidgetBusiness();
        Class clazz = widgetBusiness.getProvider(mIsResizable);
        widgetBusiness.checkRemoteData(context);
        // Entries are not removed in this class, so an id stays mapped for the life of the
        // process. A later change of mIsResizable does not affect an entry that already exists.
        if (!cardBusinessMap.containsKey(appWidgetId)) {
            cardBusinessMap.put(appWidgetId, new WidgetCardBusinessImpl(context, clazz, appWidgetId));
        }
        cardBusinessMap.get(appWidgetId).loadNextCard();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // A refresh covers only the widgets of this concrete subclass, because the ComponentName
        // is built from getClass().
        if (intent.getAction().equals(PENDING_REFRESH)) {
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context, getClass());
            final int[] appWidgetIds = mgr.getAppWidgetIds(cn);
            for (int widgetId : appWidgetIds) {
                updateWidget(widgetId, context);
            }
        } else if (intent.getAction().equals(PENDING_CHANGE_CARD)) {
            // When the extra is absent the id defaults to 0, and id 0 then gets its own map entry.
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            updateWidget(widgetId,context);
        } else if (intent.getAction().equals(PENDING_MORE_TOOLS)) {
            Intent showcaseIntent =  new Intent(context, MoreToolsActivity.class);
            showcaseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(showcaseIntent);
        } else if (intent.getAction().equals(PENDING_OPEN_ITEM)) {
            // The content is handed to onCardContentClicked, which acts only on URL and suggestion
            // content.
            WidgetContent newContent = (WidgetContent) intent.getSerializableExtra(EXTRA_WIDGET_CONTENT);
            onCardContentClicked(newContent, context);
        } else if (intent.getAction().equals(PENDING_SMS_RECHARGE)) {
            WidgetRechargeBusiness rechargeBusiness = new WidgetRechargeBusiness(context);
            WidgetContentRecharge newContent = (WidgetContentRecharge) intent.getSerializableExtra(EXTRA_WIDGET_CONTENT);
            // A null action is reported as "undefined", and then the recharge itself is handled.
            final String clickedEvent = newContent.action() != null ? newContent.action() : "undefined";
            rechargeBusiness.sendRechargeClickedEvent(clickedEvent);
            rechargeBusiness.rechargeContentClicked(newContent);
        } else if (intent.getAction().equals(PENDING_APP_SHARE)) {
            WidgetContentRating widgetContent = (WidgetContentRating) intent.getSerializableExtra(EXTRA_WIDGET_CONTENT);
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            String packageName = widgetContent.packageName();
            Intent shareIntent =  new Intent(context, AppShareActivity.class);
            // NEW_TASK is required to start an activity from a receiver context. Adding CLEAR_TASK
            // makes the share activity start in a fresh task.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shareIntent.putExtra(EXTRA_WIDGET_APP_PACKAGE, packageName);
            shareIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            shareIntent.putExtra(EXTRA_IS_RESIZABLE, mIsResizable);
            context.startActivity(shareIntent);
        } else if (intent.getAction().equals(PENDING_APP_NO_SHARE)) {
            WidgetContentRating widgetContent = (WidgetContentRating) intent.getSerializableExtra(EXTRA_WIDGET_CONTENT);
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            String packageName = widgetContent.packageName();
            Intent shareIntent =  new Intent(context, AppShareActivity.class);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shareIntent.putExtra(EXTRA_WIDGET_APP_PACKAGE, packageName);
            // Differs from PENDING_APP_SHARE only in setting EXTRA_WIDGET_TRACKER to true, which
            // lets AppShareActivity tell the two taps apart.
            shareIntent.putExtra(EXTRA_WIDGET_TRACKER, true);
            shareIntent.putExtra(EXTRA_IS_RESIZABLE, mIsResizable);
            shareIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            context.startActivity(shareIntent);
        } else if (intent.getAction().equals(PENDING_APP_LIKED)) {
            WidgetContentRating widgetContent = (WidgetContentRating) intent.getSerializableExtra(EXTRA_WIDGET_CONTENT);
            // The type is changed to APP_LIKE before the card is reloaded below, so the content is
            // drawn as APP_LIKE content.
            widgetContent.type = WidgetContent.Type.APP_LIKE.toString();
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            String packageName = widgetContent.packageName();

            WidgetBusiness widgetBusiness = new WidgetBusiness();
            Class clazz = widgetBusiness.getProvider(mIsResizable);
            // A new WidgetCardBusinessImpl is built here instead of using cardBusinessMap.
            // loadCardToInstance draws this same content on the given widget rather than moving on
            // to the next card.
            WidgetCardBusinessImpl business = new WidgetCardBusinessImpl(context, clazz, widgetId);
            business.loadCardToInstance(widgetContent, widgetId, clazz);

            AppRatingDAO appRatingDAO = new AppRatingDAO();
            AppRating appRating = appRatingDAO.getAppRatingByPackageName(packageName);
            // The stored rating becomes LIKE only if a record already exists for the package; no
            // new record is created.
            if (appRating != null) {
                appRating.currentRating = AppRating.LIKE;
                appRatingDAO.saveOrUpdate(appRating, true);
            }
        } else if (intent.getAction().equals(PENDING_SIMILAR_APP_SUGGESTION)) {
            // The category comes straight from the click intent; no content object is read in this
            // branch.
            String appCategory = intent.getStringExtra(EXTRA_WIDGET_APP_CATEGORY);

            Intent suggestionIntent =  new Intent(context, AppSuggestionActivity.class);
            suggestionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            suggestionIntent.putExtra(EXTRA_WIDGET_APP_CATEGORY, appCategory);
            context.startActivity(suggestionIntent);
        } else if (intent.getAction().equals(PENDING_UNINSTALL_APP)) {
            WidgetContentRating widgetContent = (WidgetContentRating) intent.getSerializableExtra(EXTRA_WIDGET_CONTENT);
            String packageName = widgetContent.packageName();

            Intent uninstallIntent =  new Intent(context, AppUninstallDialogActivity.class);
            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            uninstallIntent.putExtra(EXTRA_WIDGET_APP_PACKAGE, packageName);
            uninstallIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            uninstallIntent.putExtra(EXTRA_IS_RESIZABLE, mIsResizable);
            context.startActivity(uninstallIntent);
        }
    }

    /**
     * URL content is opened through UrlHelper, carrying over the optional package and openExternal
     * values from the content map. Suggestion content opens the app by package and name through
     * AndroidHelper. Other content types, and URL content with an empty url, do nothing.
     */
    private void onCardContentClicked(WidgetContent newContent, Context context) {
        if (newContent instanceof WidgetContentUrl) {
            final WidgetContentUrl url = (WidgetContentUrl) newContent;
            if (!TextUtils.isEmpty(url.url())) {
                Intent intent;
                Map<String, Object> extraParams = new HashMap<String, Object>();
                // These map values must be CharSequences for the cast. Missing or empty values are
                // left out of extraParams.
                if (!TextUtils.isEmpty((CharSequence) newContent.content().get("package"))) {
                    extraParams.put("package", newContent.content().get("package"));
                }
                if (!TextUtils.isEmpty((CharSequence) newContent.content().get("openExternal"))) {
                    extraParams.put("openExternal", newContent.content().get("openExternal"));
                }
                intent = new UrlHelper(url.url(), extraParams, context, "widget", false,
                        newContent.identifier(), null, new HashMap<>()).openUrl(false);
                // NEW_TASK is needed because the activity is started from a receiver's context,
                // not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else if (newContent instanceof WidgetContentSuggestion) {
            // A missing package or name stays null and is passed on as null.
            String packageName = newContent.content().get("package") != null ? (String) newContent.content().get("package") : null;
            String appName = newContent.content().get("name") != null ? (String) newContent.content().get("name") : null;
            AndroidHelper.openApplication(context, "widget", appName, packageName,
                    newContent.content());
        }
    }
}
