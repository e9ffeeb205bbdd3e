/*
 * Picks the card a home-screen widget shows next and pushes it to that widget. The position in the
 * card sequence is kept in default shared preferences, so it outlives the process and is shared by
 * every instance. loadNextCard fetches the next stored card asynchronously and hands it to
 * finishedFetchingNextCard. That method either renders the card through WidgetCardViewBusiness and
 * AppWidgetManager or falls back to loadNextValidCard, which moves the saved index forward and
 * calls loadNextCard again, or loads embedded content. A static counter slips in a rating card
 * after each run of stored cards, and loadCard and loadCardToInstance push a given card to one
 * widget or to all of them.
 */
package com.drabeza.android.maisapps.widget.business;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.drabeza.android.maisapps.data.dao.AppRatingDAO;
import com.drabeza.android.maisapps.data.dao.DataFetchListener;
import com.drabeza.android.maisapps.data.dao.WidgetDAO;
import com.drabeza.android.maisapps.data.model.AppRating;
import com.drabeza.android.maisapps.widget.business.sms.WidgetRechargeBusiness;
import com.drabeza.android.maisapps.widget.model.WidgetContent;
import com.drabeza.android.maisapps.widget.model.WidgetContentRating;
import com.drabeza.maisapps.showcase.widget.ShowcaseWidgetProvider2Row;
import com.drabeza.maisapps.showcase.widget.ShowcaseWidgetProvider2RowsFixed;
import com.drabeza.maisapps.showcase.widget.ShowcaseWidgetProviderBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WidgetCardBusinessImpl implements WidgetCardBusiness {

    private Context mContext;
    private int mWidgetId;
    private Class<? extends ShowcaseWidgetProviderBase> mProvider;
    /**
     * Created by the first card this instance shows, from that card's timeToShowMillis and widget
     * id; later cards on the same instance reuse it and do not reschedule the alarm.
     */
    private WidgetCardAlarmManager cardAlarmManager;
    private static final String SHARED_PREFS_CURRENT_WIDGET_CONTENT_INDEX = "PREFS_CURRENT_WIDGET_CONTENT_INDEX";
    /**
     * 30 minutes, that is 1,800,000 ms.
     */
    private static final long RATING_CARD_DELAY = TimeUnit.MINUTES.toMillis(30);
    private static final String SHARED_PREFS_LAST_RATING_PACKAGE = "PREFS_LAST_RATING_PACKAGE";
    private static final int MAX_SUGGESTION_CARD = 10;
    /**
     * Static, so every instance in the process shares one count, which restarts at 0 with the
     * process. From 0, calls 1 to 10 of loadNextCard raise it to 10 and fetch stored cards, and
     * call 11 resets it and tries a rating card.
     */
    private static int suggestionCardExibitionCounter = 0;

    final long SEVEN_DAYS_MS = TimeUnit.DAYS.toMillis(7);
    final long TEN_DAYS_MS = TimeUnit.DAYS.toMillis(10);

    public WidgetCardBusinessImpl(Context context, Class<? extends ShowcaseWidgetProviderBase> provider, int widgetId) {
        mContext = context;
        mProvider = provider;
        mWidgetId = widgetId;
    }

    /**
     * Callback of the asynchronous fetch. A card that passes isValidCard has its order saved as
     * the current index even if it is then skipped, so the next lookup starts past it. It is drawn
     * only when showWidgetContent allows it, it has not expired, isOffline is true and the view
     * builder returns non-null views. Every other outcome, a null card included, goes to
     * loadNextValidCard.
     */
    private void finishedFetchingNextCard(WidgetContent widgetContent) {
        WidgetBusiness widgetBusiness = new WidgetBusiness();

        if (isValidCard(widgetContent)) {
            setCurrentWidgetContentIndex(widgetContent.order());

            if (widgetBusiness.showWidgetContent(widgetContent)
                    && !widgetBusiness.contentExpired(widgetContent.expirationDate())
                    && widgetContent.isOffline()) {
                if (cardAlarmManager == null) {
                    cardAlarmManager = new WidgetCardAlarmManager(mContext, mProvider,
                                                                  widgetContent.timeToShowMillis(), mWidgetId);
                    cardAlarmManager.set();
                }

                RemoteViews remoteViews = new WidgetCardViewBusiness(mContext, mProvider, mWidgetId)
                                                  .buildRemoteViews(widgetContent);

                if (remoteViews != null) {
                    AppWidgetManager appWidgetManager =
                            AppWidgetManager.getInstance(mContext);
                    appWidgetManager.updateAppWidget(mWidgetId, remoteViews);
                    return;
                }
            }
        }

        loadNextValidCard();
    }

    /**
     * -1 when no index has been stored yet, so the very first fetch asks the DAO relative to -1.
     */
    private int getCurrentCardIndex() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                       .getInt(SHARED_PREFS_CURRENT_WIDGET_CONTENT_INDEX, -1);
    }

    /**
     * commit writes to disk before returning, unlike the apply used for the rating package; either
     * way the next getCurrentCardIndex sees the new value in memory.
     */
    public void setCurrentWidgetContentIndex(int index) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(SHARED_PREFS_CURRENT_WIDGET_CONTENT_INDEX,
                                                                              index).commit();
    }

    private String getLastRatingPackage() {
        // Empty string until a rating card has been shown.
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                       .getString(SHARED_PREFS_LAST_RATING_PACKAGE, "");
    }

    private void setLastRatingPackage(String packageName) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(SHARED_PREFS_LAST_RATING_PACKAGE,
                                                                                 packageName).apply();
    }

    /**
     * TextUtils.isEmpty treats a null string as empty, so a null banner path, icon path or type
     * also makes the card invalid.
     */
    private boolean isValidCard(WidgetContent widgetContent) {
        if (widgetContent == null || TextUtils.isEmpty(widgetContent.bannerPath()) ||
                TextUtils.isEmpty(widgetContent.iconPath()) || TextUtils.isEmpty(widgetContent.type())) {
            return false;
        }

        return true;
    }

    //Carrega o proximo card
    @Override
    public void loadNextCard() {
        // This method never moves the index itself; only finishedFetchingNextCard,
        // loadNextValidCard and loadCardToInstance store a new one.
        int currentCardIndex = getCurrentCardIndex();

        if (suggestionCardExibitionCounter < MAX_SUGGESTION_CARD) {
            suggestionCardExibitionCounter++;

            WidgetDAO widgetDAO = new WidgetDAO();
            widgetDAO.getNextCardAsync(currentCardIndex, new DataFetchListener<WidgetContent>() {
                @Override
                public void onFetchFinish(WidgetContent widgetContent) {
                    finishedFetchingNextCard(widgetContent);
                }
            });

        } else {
            suggestionCardExibitionCounter = 0;
            // The turn after the suggestion cards asks to rate an unrated app installed at least
            // RATING_CARD_DELAY and at most TEN_DAYS_MS ago; the DAO skips the last one asked
            // unless it is the only match. With none, the next stored card comes as before.
            long now = System.currentTimeMillis();
            List<AppRating> appRatings = new AppRatingDAO().getAppRatingListByRatingAndTime(AppRating.UNRATED,
                    getLastRatingPackage(), now - RATING_CARD_DELAY, now - TEN_DAYS_MS);
            // Only the first match is used. Its package is stored before the card is drawn, so the
            // next rating turn passes it to the DAO.
            if (!appRatings.isEmpty()) {
                Map<String, String> content = new HashMap<>();
                content.put(WidgetContentRating.RatingKey.PACKAGE_NAME, appRatings.get(0).packageName);
                setLastRatingPackage(appRatings.get(0).packageName);
                // loadCardToInstance accepts RATING cards without the banner, icon and expiry
                // checks, so this card needs none of those fields.
                loadCardToInstance(new WidgetContentRating(WidgetContent.Type.RATING.toString(),
                        appRatings.get(0).packageName, null, content, true, 0L, 0L), mWidgetId, mProvider);
                return;
            }
            WidgetDAO widgetDAO = new WidgetDAO();
            widgetDAO.getNextCardAsync(getCurrentCardIndex(), new DataFetchListener<WidgetContent>() {
                @Override
                public void onFetchFinish(WidgetContent widgetContent) {
                    finishedFetchingNextCard(widgetContent);
                }
            });
        }
    }

    @Override
    public void loadNextValidCard() {
        WidgetBusiness widgetBusiness = new WidgetBusiness();
        // A result of -1, or isContentAvailable being false, leads to loadEmbeddedContent.
        // Otherwise the index moves to the returned order and loadNextCard fetches from there;
        // that call also counts toward the suggestion counter.
        int nextValidCardIndex = new WidgetDAO().getNextValidCardOrder(getCurrentCardIndex());

        if (widgetBusiness.isContentAvailable() && nextValidCardIndex != -1) {
            setCurrentWidgetContentIndex(nextValidCardIndex);
            loadNextCard();
        } else {
            widgetBusiness.loadEmbeddedContent(mContext);
        }
    }

    @Override
    public void loadCard(WidgetContent widgetContent) {
        if (widgetContent != null && mContext != null && widgetContent.expirationDate() != null &&
                !new WidgetBusiness().contentExpired(widgetContent.expirationDate())) {
            int[] fixedWidgetIds = new WidgetBusiness().getFixedWidgetIds(mContext);
            int[] resizeableWidgetIds = new WidgetBusiness().getResizableWidgetIds(mContext);

            for (int i : fixedWidgetIds) {
                loadCardToInstance(widgetContent, i, ShowcaseWidgetProvider2RowsFixed.class);
            }

            for (int i : resizeableWidgetIds) {
                loadCardToInstance(widgetContent, i, ShowcaseWidgetProvider2Row.class);
            }
        }
    }

    /**
     * content and its type must be non-null, because type() is read before any check. A
     * non-negative order becomes the saved index. When showWidgetContent or isOffline rejects the
     * card, loadNextCard moves on. Views that fail to build leave the widget unchanged, but a
     * RECHARGE card still sends its impression event.
     */
    @Override
    public void loadCardToInstance(WidgetContent content, int widgetId,
                                   Class<? extends ShowcaseWidgetProviderBase> provider) {
        if (content.type().equals(WidgetContent.Type.RATING.toString())
                || content.type().equals(WidgetContent.Type.APP_LIKE.toString()) ||
                (isValidCard(content) && !new WidgetBusiness().contentExpired(content.expirationDate()))) {
            if (content.order() != null && content.order() >= 0) {
                setCurrentWidgetContentIndex(content.order());
            }

            // check if card should be shown
            if (new WidgetBusiness().showWidgetContent(content) && content.isOffline()) {
                if (cardAlarmManager == null) {
                    cardAlarmManager = new WidgetCardAlarmManager(mContext, provider, content.timeToShowMillis(),
                                                                  widgetId);
                    cardAlarmManager.set();
                }

                AppWidgetManager appWidgetManager =
                        AppWidgetManager.getInstance(mContext);

                RemoteViews remoteViews = new WidgetCardViewBusiness(mContext, provider, widgetId)
                                                  .buildRemoteViews(content);

                if (remoteViews != null) {
                    // Only the views of widgetId are replaced, not every instance of this
                    // provider.
                    appWidgetManager.updateAppWidget(widgetId, remoteViews);
                }

                if (content.type().equals(WidgetContent.Type.RECHARGE.toString())) {
                    new WidgetRechargeBusiness(mContext).sendRechargeImpressionEvent(content.identifier());
                }

            } else {
                //Card nao deve ser exibido, carregue o proximo
                loadNextCard();
            }
        }
    }
}
