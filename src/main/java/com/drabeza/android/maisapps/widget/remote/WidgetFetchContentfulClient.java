package com.drabeza.android.maisapps.widget.remote;

import android.content.Context;
import android.util.Log;

import com.contentful.java.cda.model.CDAArray;
import com.contentful.java.cda.model.CDAEntry;
import com.drabeza.android.maisapps.api.MaisAppsClientAPI;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.data.remote.RemoteShowcaseItemData;
import com.drabeza.android.maisapps.widget.business.WidgetBusiness;
import com.drabeza.android.maisapps.widget.model.SMSEvent;
import com.drabeza.android.maisapps.widget.model.Widget;
import com.drabeza.android.maisapps.widget.model.WidgetContent;
import com.drabeza.android.maisapps.widget.model.WidgetContentRecharge;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.shiro.util.CollectionUtils;

/**
 * Builds a Widget from the first item of a named Contentful entry: its cards, tool links and
 * last-update time.
 */
public class WidgetFetchContentfulClient {

    private static final String KEY_ENTRY_CARDS_CONTENT = "content";
    private static final String KEY_ENTRY_SMS_EVENTS = "smsEvents";
    private static final String KEY_ENTRY_MORE_TOOLS = "links";
    private static final String KEY_UPDATED_AT = "updatedAt";

    private final static String LOG_TAG = WidgetFetchContentfulClient.class.getSimpleName();
    /**
     * One shared SimpleDateFormat, which is not thread-safe. The pattern has no zone, so times
     * parse in the device's default zone. Any text after the seconds, such as a fraction or a zone
     * suffix, is ignored.
     */
    private final static SimpleDateFormat CONTENTFUL_SDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private Context mContext;


    public WidgetFetchContentfulClient(Context context) {
        mContext = context;
    }

    /**
     * When no entry is found, all three Widget fields are null. The null last update is what makes
     * the fetching service stop.
     */
    public Widget fetchWidgetContent(String WidgetEntryName) {

        ArrayList<WidgetContent> widgetCards = null;
        Long lastUpdatedTime = null;
        ArrayList<ShowcaseItem> moreTools = null;

        CDAArray remoteData = MaisAppsClientAPI.getInstance(mContext).fetchNewWidgetContentByName(WidgetEntryName);

        // Only the first item of the response is used.
        if (remoteData != null && !remoteData.getItems().isEmpty()) {
            CDAEntry widgetContent = (CDAEntry) remoteData.getItems().get(0);

            if (widgetContent != null && widgetContent.getRawFields() != null) {
                widgetCards = getWidgetCards(widgetContent);
                moreTools = getTools((ArrayList<CDAEntry>) widgetContent.getRawFields().get(KEY_ENTRY_MORE_TOOLS));
                lastUpdatedTime = getLastUpdate(widgetContent);
            }
        }

        return new Widget(lastUpdatedTime, widgetCards, moreTools);
    }

    /**
     * Transform Contentful's last update date in a Long time in milliseconds
     *
     * @param content entry from Contentful
     * @return the last update time in milliseconds, or 0 if it can't be parsed
     */
    private Long getLastUpdate(CDAEntry content) {
        // Parse failures give 0 rather than null. A missing updatedAt value throws instead.
        Long lastUpdatedTime = 0L;

        try {
            String lastUpdated = content.getSys().get(KEY_UPDATED_AT).toString();
            lastUpdatedTime = CONTENTFUL_SDF.parse(lastUpdated).getTime();
        } catch (ParseException pe) {
            Log.e(LOG_TAG, "ParseException with Contentful's last update: " + pe.getMessage());
        }

        return lastUpdatedTime;
    }

    /**
     * Get all {@link WidgetContent} cards from {@link CDAEntry}: recharge cards followed by default cards.
     *
     * @param widgetContent entry from Contentful
     * @return the list of {@link WidgetContent}
     */
    private ArrayList<WidgetContent> getWidgetCards(CDAEntry widgetContent) {
        ArrayList<WidgetContent> listWidgetCards = new ArrayList<>();

        // Recharge cards always come before default cards.
        listWidgetCards.addAll(getRechargeCards((ArrayList<CDAEntry>) widgetContent.getRawFields().get(KEY_ENTRY_SMS_EVENTS)));
        listWidgetCards.addAll(getDefaultCards((ArrayList<CDAEntry>) widgetContent.getRawFields().get(KEY_ENTRY_CARDS_CONTENT)));

        return listWidgetCards;
    }

    /**
     * Get the list of {@link ShowcaseItem} from Contentful's itemData.
     *
     * @param moreToolsRemoteData from Contentful
     * @return the list of {@link ShowcaseItem}
     */
    private ArrayList<ShowcaseItem> getTools(ArrayList<CDAEntry> moreToolsRemoteData) {
        ArrayList<ShowcaseItem> showcaseItems = new ArrayList<>();

        if (!CollectionUtils.isEmpty(moreToolsRemoteData)) {
            for (int i = 0; i < moreToolsRemoteData.size(); i++) {
                // The list's element type is unchecked, so the instanceof test also skips nulls
                // and non-entries.
                if (moreToolsRemoteData.get(i) instanceof CDAEntry) {
                    CDAEntry itemData = (CDAEntry) moreToolsRemoteData.get(i);

                    ShowcaseItem item = ShowcaseItem.fromRemoteData(new RemoteShowcaseItemData(itemData));
                    if(item != null)showcaseItems.add(item);
                }
            }
        }

        return showcaseItems;
    }

    /**
     * Get a list of valid default {@link WidgetContent} cards from Contentful's entries. Each card's order
     * is its position in the list, starting at 1.
     *
     * @param remoteData entries from Contentful
     * @return the list of {@link WidgetContent}
     */
    private ArrayList<WidgetContent> getDefaultCards(ArrayList<CDAEntry> remoteData) {
        ArrayList<WidgetContent> cardList = new ArrayList<>();
        WidgetBusiness business = new WidgetBusiness();

         if (!CollectionUtils.isEmpty(remoteData)) {
             // Order follows the raw position, so skipped entries leave gaps. If the second of
             // three entries is invalid, the kept cards get orders 1 and 3.
             for (int i = 0; i < remoteData.size(); i++) {
                 try {
                     CDAEntry entry = remoteData.get(i);

                     if(entry == null)continue;

                     WidgetContent widgetCard = WidgetContent.fromRemoteData(new RemoteWidgetContentData(entry, i+1));

                     if (widgetCard != null && business.isValidCard(widgetCard)) {
                         cardList.add(widgetCard);
                     }
                 } catch (ClassCastException cce) {
                     Log.e(LOG_TAG, "Error creating widget cards from remote data: " + cce);
                 }
            }
         }

        return cardList;
    }

    /**
     * Get a list of {@link WidgetContentRecharge} from Contentful's itemData.
     *
     * @param rechargeSMSEventsRemoteData from Contentful
     * @return the list of {@link WidgetContentRecharge}
     */
    public ArrayList<WidgetContent> getRechargeCards(ArrayList<CDAEntry> rechargeSMSEventsRemoteData) {
        ArrayList<WidgetContent> cardList = new ArrayList<>();
        WidgetBusiness business = new WidgetBusiness();

        if (!CollectionUtils.isEmpty(rechargeSMSEventsRemoteData)) {
            for (CDAEntry entry : rechargeSMSEventsRemoteData) {
                SMSEvent event = SMSEvent.fromRemoteData(entry);
                if (event != null && business.isValidRechargeCard(event)) {
                    // Copies the event's own order, timing and expiration into the card.
                    cardList.add(new WidgetContentRecharge(event.type(), event.action(), event.order(),
                        event.content(), event.isOffline(), event.timeToShowInMillis(), event.expirationDate()));
                }
            }
        }

        return cardList;
    }
}
