/*
 * Stores the widget's cards and tool entries in the local database through DBFlow queries and
 * reads them back as widget models. `updateWidget` drives the write path: it snapshots the current
 * card and tool rows, saves the new ones, deletes the snapshotted rows, records the last-update
 * time on the application object, and then deletes image files no stored card path refers to.
 * Cards are read one at a time. `getNextCardAsync` moves to the next offline card order, wrapping
 * to the first, and loads that card through a join of its subtype table with the shared base
 * table. Tools are rebuilt from section entries that carry the tools section name. SMS matching
 * looks up the first recharge card whose sender and message fragments fit the message.
 */
package com.drabeza.android.maisapps.data.dao;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.data.business.DataBusiness;
import com.drabeza.android.maisapps.data.database.DatabaseTransaction;
import com.drabeza.android.maisapps.data.entity.AppEntity;
import com.drabeza.android.maisapps.data.entity.CollectionEntity;
import com.drabeza.android.maisapps.data.entity.CollectionEntity_Table;
import com.drabeza.android.maisapps.data.entity.SectionEntryEntity;
import com.drabeza.android.maisapps.data.entity.SectionEntryEntity_Table;
import com.drabeza.android.maisapps.data.entity.UrlEntity;
import com.drabeza.android.maisapps.data.entity.UrlEntity_Table;
import com.drabeza.android.maisapps.data.entity.WidgetContentEntity;
import com.drabeza.android.maisapps.data.entity.WidgetContentEntity_Table;
import com.drabeza.android.maisapps.data.entity.WidgetContentRatingEntity;
import com.drabeza.android.maisapps.data.entity.WidgetContentRatingEntity_Table;
import com.drabeza.android.maisapps.data.entity.WidgetContentRechargeEntity;
import com.drabeza.android.maisapps.data.entity.WidgetContentRechargeEntity_Table;
import com.drabeza.android.maisapps.data.entity.WidgetContentSuggestionEntity;
import com.drabeza.android.maisapps.data.entity.WidgetContentSuggestionEntity_Table;
import com.drabeza.android.maisapps.data.entity.WidgetContentUrlEntity;
import com.drabeza.android.maisapps.data.entity.WidgetContentUrlEntity_Table;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.Collection;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.data.model.Url;
import com.drabeza.android.maisapps.util.AndroidUtil;
import com.drabeza.android.maisapps.widget.model.Widget;
import com.drabeza.android.maisapps.widget.model.WidgetContent;
import com.drabeza.android.maisapps.widget.model.WidgetContentRating;
import com.drabeza.android.maisapps.widget.model.WidgetContentRecharge;
import com.drabeza.android.maisapps.widget.model.WidgetContentSuggestion;
import com.drabeza.android.maisapps.widget.model.WidgetContentUrl;
import com.raizlabs.android.dbflow.sql.language.Join;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.shiro.util.CollectionUtils;

public class WidgetDAO extends Dao {

    /**
     * Section name written on every tool row by the save visitor. Each tools query filters on it,
     * so changing it hides rows saved under the old value.
     */
    public static final String SECTION_WIDGET_TOOLS = "widgetTools";
    /**
     * Tag for the warnings in the save paths. `TAG` below holds the same value and is used only by
     * `getNextValidCardOrder`.
     */
    private static final String LOG_TAG = WidgetDAO.class.getSimpleName();
    private static final String TAG = WidgetDAO.class.getSimpleName();

    public WidgetDAO() {
        // Same database name that every `DatabaseTransaction` in this class opens.
        super("maisapps_db");
    }

    /**
     * A null widget does nothing. Image cleanup runs last because it keeps only files whose paths
     * appear in the card tables. Running it before the cards are saved would delete files that
     * only the new rows refer to.
     */
    public void updateWidget(Widget widget) {
        if(widget != null) {
            updateCards(widget.data());
            updateTools(widget.tools());
            saveLastUpdate(widget.lastUpdate());
            cleanImageDir();
        }
    }

    private void updateCards(ArrayList<WidgetContent> data) {
        // Shiro's `isEmpty` is true for null or empty, so an empty update leaves the stored cards
        // as they are.
        if(!CollectionUtils.isEmpty(data)) {
            // The old rows are read before the save so that the later deletion removes exactly
            // these objects and not the rows just written.
            List<WidgetContentEntity> oldCardsOrdering = getAll(WidgetContentEntity.class);
            List<WidgetContentRechargeEntity> oldRechargesWidgetData = getAll(WidgetContentRechargeEntity.class);
            List<WidgetContentSuggestionEntity> oldSuggestionsWidgetData = getAll(WidgetContentSuggestionEntity.class);
            List<WidgetContentUrlEntity> oldUrlsWidgetData = getAll(WidgetContentUrlEntity.class);

            // Sorts the caller's list in place using `WidgetContent`'s natural ordering before the
            // rows are written.
            Collections.sort(data);

            // Each card is saved in its own transaction, so one failed card is logged and the rest
            // are still written.
            saveWidgetContentOnDatabase(data);

            // The old rows are deleted only when at least one offline-flagged card exists after
            // the save.
            if(localDbContainsData()) {
                deleteAllWidgetData(oldCardsOrdering, oldRechargesWidgetData, oldSuggestionsWidgetData, oldUrlsWidgetData);
            }
        }
    }

    private void updateTools(List<ShowcaseItem> tools) {
        // A null or empty tools list keeps the stored tools unchanged.
        if(!CollectionUtils.isEmpty(tools)) {
            // Snapshot of the current tool rows of every type, taken before new rows are added.
            List<SectionEntryEntity> oldTools = getAllWidgetTools();

            saveAllWidgetTools(tools);

            // The visitor appends new rows, so the count rises only if the save wrote something.
            // Example: 3 old rows and 3 new items give 6 > 3, and the 3 old rows are removed. If
            // the transaction fails and nothing is added, the count stays 3 and the old tools are
            // kept.
            if(getAllWidgetTools().size() > oldTools.size()) {
                deleteOldTools(oldTools);
            }
        }

    }

    //Deleting old tools from database
    private void deleteOldTools(List<SectionEntryEntity> oldTools) {
        // Each delete is guarded on its own, so one failing row is logged and the loop goes on
        // with the next.
        for (SectionEntryEntity oldTool : oldTools) {
            try {
                oldTool.delete();
            } catch (Exception e) {
                Log.e("Error deleting old widget tools:", "Failed to delete section entry entity.");
            }
        }
    }

    //Deleting from database old data
    private void deleteAllWidgetData(List<WidgetContentEntity> oldCardsOrdering, List<WidgetContentRechargeEntity> oldRechargesWidgetData,
                                     List<WidgetContentSuggestionEntity> oldSuggestionsWidgetData, List<WidgetContentUrlEntity> oldUrlsWidgetData) {

        // Four separate loops, one per snapshot list. A failure in one list does not stop deletion
        // in the others.
        for (WidgetContentEntity oldContentEntity : oldCardsOrdering) {
            try {
                oldContentEntity.delete();
            } catch (Exception e) {
                Log.e("Error deleting old widget data:", "Failed to delete card entity.");
            }
        }

        for (WidgetContentRechargeEntity oldRechargeEntity : oldRechargesWidgetData) {
            try {
                oldRechargeEntity.delete();
            } catch (Exception e) {
                Log.e("Error deleting old widget data:", "Failed to delete recharge card entity.");
            }
        }

        for (WidgetContentSuggestionEntity oldSuggestionEntity : oldSuggestionsWidgetData) {
            try {
                oldSuggestionEntity.delete();
            } catch (Exception e) {
                Log.e("Error deleting old widget data:", "Failed to delete suggestion card entity.");
            }
        }

        for (WidgetContentUrlEntity oldUrlEntity : oldUrlsWidgetData) {
            try {
                oldUrlEntity.delete();
            } catch (Exception e) {
                Log.e("Error deleting old widget data:", "Failed to delete URL card entity.");
            }
        }

    }

    //Fetching tools from database
    private List<SectionEntryEntity> getAllWidgetTools() {
        // Returns the section entry rows of the tools section for every entry type. It feeds both
        // the snapshot and the count comparison in `updateTools`.
        return new Select()
                .from(SectionEntryEntity.class)
                .where(SectionEntryEntity_Table.sectionName.is(SECTION_WIDGET_TOOLS))
                .queryList();
    }

    //Deletes the files in the widget-image directory that are not referenced in the local database
    public void cleanImageDir() {
        // `getDir` gives the app-private directory with this name and creates it when it is
        // missing.
        ContextWrapper contextWrapper = new ContextWrapper(MaisAppsApplication.getInstance());
        File imgDirectory = contextWrapper.getDir("widget-image", Context.MODE_PRIVATE);

        //If the directory exists and has children...
        if (imgDirectory.exists() && imgDirectory.listFiles().length > 0) {

            //Creates a list with all images on directory and checks if they exist in the local database
            for (File f : Arrays.asList(imgDirectory.listFiles())) {
                // The absolute path is compared for exact equality with the stored banner and icon
                // paths, so saved paths must use the same absolute form. A subdirectory is judged
                // by its own path and removed whole when it does not match.
                if (!pathExistsOnLocalDatabase(f.getAbsolutePath())) {

                    //Deletes directory files and sub-files
                    AndroidUtil.deleteDirRecursively(f);
                }
            }
        }
    }

    //Verifying is some content path is on local database
    private boolean pathExistsOnLocalDatabase(String regex) {

        // Despite the parameter name, each query is a plain equality test on the banner or icon
        // column. `querySingle` yields the first matching row or null.
        WidgetContentSuggestionEntity widgetContentSuggestionEntity = new Select()
                .from(WidgetContentSuggestionEntity.class)
                .where(WidgetContentSuggestionEntity_Table.contentSuggestionBannerPath.eq(regex))
                .or(WidgetContentSuggestionEntity_Table.contentSuggestionIconPath.eq(regex))
                .querySingle();

        WidgetContentRechargeEntity widgetContentRechargeEntity = new Select()
                .from(WidgetContentRechargeEntity.class)
                .where(WidgetContentRechargeEntity_Table.contentRechargeBannerPath.eq(regex))
                .or(WidgetContentRechargeEntity_Table.contentRechargeIconPath.eq(regex))
                .querySingle();

        WidgetContentUrlEntity widgetContentUrlEntity = new Select()
                .from(WidgetContentUrlEntity.class)
                .where(WidgetContentUrlEntity_Table.contentUrlBannerPath.eq(regex))
                .or(WidgetContentUrlEntity_Table.contentUrlIconPath.eq(regex))
                .querySingle();

        // A path counts as referenced when any one of the three card tables holds it in either
        // column.
        return widgetContentSuggestionEntity != null || widgetContentRechargeEntity != null || widgetContentUrlEntity != null;

    }

    /**
     * The timestamp is kept on the application object, not in a database table, and is passed
     * through unchanged, including null.
     */
    public void saveLastUpdate(Long lastUpdate) {
        MaisAppsApplication.getInstance().setWidgetLastUpdate(lastUpdate);
    }

    public Long getWidgetLastUpdate() {
        return MaisAppsApplication.getInstance().getWidgetLastUpdate();
    }

    //Check if we have any offline data available.
    public boolean localDbContainsData() {
        // Only rows flagged offline count. Stored cards without the flag make this return false.
        List<WidgetContentEntity> dataCache = new Select()
                .from(WidgetContentEntity.class)
                .where(WidgetContentEntity_Table.widgetContentIsOffline.eq(true))
                .queryList();

        return !CollectionUtils.isEmpty(dataCache);
    }

    //Check if we have any widget tools data available
    public boolean localDbContainsToolsData() {
        // Any tool row of any type in the tools section makes this true.
        List<SectionEntryEntity> dataCache = new Select()
                .from(SectionEntryEntity.class)
                .where(SectionEntryEntity_Table.sectionName.is(SECTION_WIDGET_TOOLS))
                .queryList();

        return !CollectionUtils.isEmpty(dataCache);
    }

    //Saving on database new widget tools
    private void saveAllWidgetTools(final List<ShowcaseItem> widgetToolAppsList) {
        try {
            // The whole tools list is written inside one transaction on the same database.
            new DatabaseTransaction("maisapps_db") {

                @Override
                public void transact() {
                    // One visitor serves the whole list, so its counter keeps running across items
                    // and numbers every saved entry in visit order.
                    ShowcaseItem.Visitor visitor = new WidgetSectionSaveVisitor(SECTION_WIDGET_TOOLS);
                    for (ShowcaseItem showcaseItem : widgetToolAppsList) {
                        showcaseItem.accept(visitor);
                    }
                }
            }.execute();
        } catch (DatabaseTransaction.TransactionFailedException e) {
            // The failure is logged and not rethrown, so `updateTools` goes on to compare counts
            // with whatever is stored.
            Log.w(LOG_TAG, "Failed to save widget tools to database: " + SECTION_WIDGET_TOOLS);
        }
    }


    private void saveWidgetContentOnDatabase(List<WidgetContent> widgetContentList) {
            // Each card is converted and then saved separately. An unknown type gives a null
            // entity, which the save step skips.
            for (WidgetContent widgetContent: widgetContentList) {
                saveWidgetContentEntityOnDatabase(createEntity(widgetContent));
            }
        }

    private void saveWidgetContentEntityOnDatabase(final BaseModel widgetContent) {
        try {
            // Each entity gets its own transaction, so a failure affects only this card.
            new DatabaseTransaction("maisapps_db") {

                @Override
                public void transact() {

                    // Null comes from `createEntity` when the type string matches no known kind.
                    // Nothing is written for it.
                    if (widgetContent != null) {
                        widgetContent.save();
                    }
                }
            }.execute();
        } catch (DatabaseTransaction.TransactionFailedException e) {
            // The failure is logged and swallowed, and the caller's loop moves on to the next
            // card.
            Log.w(LOG_TAG, "Failed to save WidgetContentRecharge to database");
        }
    }

    /**
     * Builds the subtype entity around a base WidgetContentEntity that carries type, order,
     * offline flag, identifier, display time and expiration. The type string decides the cast, so
     * it must be non-null and match the object's class. Any other type returns null, and the save
     * step then writes nothing.
     */
    private BaseModel createEntity(WidgetContent widgetContent) {

        // The type string is compared with the enum's `toString()`. A null type throws here,
        // before any cast.
        String widgetContentType = widgetContent.type();

        if (widgetContentType.equals(WidgetContent.Type.RECHARGE.toString())) {
            WidgetContentRecharge widgetContentRecharge = (WidgetContentRecharge) widgetContent;

            // The base entity is nested inside the subtype entity. `getWidgetRechargeContent`
            // later reads it back through `widgetContent()`.
            return new WidgetContentRechargeEntity(
                    new WidgetContentEntity(
                            widgetContentRecharge.type(),
                            widgetContentRecharge.order(),
                            widgetContentRecharge.isOffline(),
                            widgetContentRecharge.identifier(),
                            widgetContentRecharge.timeToShowMillis(),
                            widgetContentRecharge.expirationDate()),
                    widgetContentRecharge.action(),
                    widgetContentRecharge.receivedMessage(),
                    widgetContentRecharge.receivedLa(),
                    widgetContentRecharge.smsMessage(),
                    widgetContentRecharge.smsNumber(),
                    widgetContentRecharge.bannerUrl(),
                    widgetContentRecharge.bannerPath(),
                    widgetContentRecharge.url(),
                    widgetContentRecharge.autoSend(),
                    widgetContentRecharge.iconUrl(),
                    widgetContentRecharge.iconPath(),
                    widgetContentRecharge.suggestionLabel(),
                    widgetContentRecharge.suggestionText(),
                    widgetContentRecharge.name(),
                    widgetContentRecharge.appName(),
                    widgetContentRecharge.packageName());
        } else if (widgetContentType.equals(WidgetContent.Type.SUGGESTION.toString())) {
            WidgetContentSuggestion widgetContentSuggestion = (WidgetContentSuggestion) widgetContent;

            return new WidgetContentSuggestionEntity(
                    new WidgetContentEntity(
                            widgetContentSuggestion.type(),
                            widgetContentSuggestion.order(),
                            widgetContentSuggestion.isOffline(),
                            widgetContentSuggestion.identifier(),
                            widgetContentSuggestion.timeToShowMillis(),
                            widgetContentSuggestion.expirationDate()),
                    widgetContentSuggestion.name(),
                    widgetContentSuggestion.packageName(),
                    widgetContentSuggestion.iconUrl(),
                    widgetContentSuggestion.bannerUrl(),
                    widgetContentSuggestion.iconPath(),
                    widgetContentSuggestion.bannerPath(),
                    widgetContentSuggestion.suggestionLabel(),
                    widgetContentSuggestion.suggestionText(),
                    widgetContentSuggestion.showIfInstalled());
        } else if (widgetContentType.equals(WidgetContent.Type.URL.toString())) {
            WidgetContentUrl widgetContentUrl = (WidgetContentUrl) widgetContent;

            return new WidgetContentUrlEntity(
                    new WidgetContentEntity(
                            widgetContentUrl.type(),
                            widgetContentUrl.order(),
                            widgetContentUrl.isOffline(),
                            widgetContentUrl.identifier(),
                            widgetContentUrl.timeToShowMillis(),
                            widgetContentUrl.expirationDate()),
                    widgetContentUrl.name(),
                    widgetContentUrl.packageName(),
                    widgetContentUrl.iconUrl(),
                    widgetContentUrl.bannerUrl(),
                    widgetContentUrl.iconPath(),
                    widgetContentUrl.bannerPath(),
                    widgetContentUrl.suggestionLabel(),
                    widgetContentUrl.suggestionText(),
                    widgetContentUrl.showIfInstalled(),
                    widgetContentUrl.url(),
                    widgetContentUrl.openExternal());
        } else if (widgetContentType.equals(WidgetContent.Type.RATING.toString())) {
            WidgetContentRating widgetContentRating = (WidgetContentRating) widgetContent;

            // A rating card carries only the base fields. Its single extra constructor argument is
            // passed as null.
            return new WidgetContentRatingEntity(
                    new WidgetContentEntity(
                            widgetContentRating.type(),
                            widgetContentRating.order(),
                            widgetContentRating.isOffline(),
                            widgetContentRating.identifier(),
                            widgetContentRating.timeToShowMillis(),
                            widgetContentRating.expirationDate()),
                    null);
        }
        return null;
    }

    //Fetching widget tools from database
    public List<ShowcaseItem> getWidgetTools() {
        return fetchWidgetToolsSection();
    }

    //Method that returns widget content type by order number
    public String getWidgetContentTypeByIndex(int orderNumber) {
        // When several rows share the order number, `querySingle` returns only the first. With no
        // row the method returns null.
        WidgetContentEntity widgetContentEntity = new Select()
                .from(WidgetContentEntity.class)
                .where(WidgetContentEntity_Table.widgetContentOrder.eq(orderNumber))
                .querySingle();

        return widgetContentEntity != null ? widgetContentEntity.type() : null;
    }

    //Get WidgetContent from database by cursor
    private WidgetContent getWidgetContentByCursor(int currentOrderIndex) {
        // Finds the order after `currentOrderIndex`, looks up that card's type, and runs the join
        // query for the matching subtype table. `WidgetContent.fromCursor` builds the model from
        // the resulting cursor.
        Cursor cursor = null;
        try {
            int orderNumber = getNextOrderIndex(currentOrderIndex);
            String widgetContentType = getWidgetContentTypeByIndex(orderNumber);

            //Selecting current type
            WidgetContent.Type type = WidgetContent.getWidgetContentTypeByName(widgetContentType);

            // An order of -1 comes back only when -1 was passed in and no offline card has an
            // order, because `getNextOrderIndex` returns its input when it finds nothing.
            if (orderNumber != -1 && type != null) {

                switch (type) {
                    case RATING:
                        cursor = getWidgetContentByCursor(WidgetContentRatingEntity.class, WidgetContentRatingEntity_Table.fWidgetContentId, orderNumber);
                        break;
                    case URL:
                        cursor = getWidgetContentByCursor(WidgetContentUrlEntity.class, WidgetContentUrlEntity_Table.fWidgetContentId, orderNumber);
                        break;
                    case SUGGESTION:
                        cursor = getWidgetContentByCursor(WidgetContentSuggestionEntity.class, WidgetContentSuggestionEntity_Table.fWidgetContentId, orderNumber);
                        break;
                    case RECHARGE:
                        cursor = getWidgetContentByCursor(WidgetContentRechargeEntity.class, WidgetContentRechargeEntity_Table.fWidgetContentId, orderNumber);
                        break;
                }
            }
        } catch (Exception e) {
            Log.e("Failed to get cursor for widgetcontent.", String.valueOf(e));
            if (cursor != null) {
                cursor.close();
            }
        }

        // The cursor is still null here when no card was found or the type was unknown, and it is
        // handed to `fromCursor` as it is.
        return WidgetContent.fromCursor(cursor);
    }

    //Method for getting cursor with data by each WidgetContent type
    private Cursor getWidgetContentByCursor(Class fromClass, Property<Long> widgetDataColumn, int orderNumber) {
        // The subtype table is joined to the base table on the base id equal to the subtype's
        // foreign key. Both columns are table-qualified so identically named columns do not clash.
        // The base table's order column then selects the card.
        return new Select()
                .from(fromClass)
                .innerJoin(WidgetContentEntity.class)
                .on(WidgetContentEntity_Table.widgetContentId.withTable().eq(widgetDataColumn.withTable()))
                .where(WidgetContentEntity_Table.widgetContentOrder.eq(orderNumber))
                .query();
    }

    //Method to fetch order indexes from database based on cursor
    private int getNextOrderIndex(int currentIndex) {
        // Lists only the order column of offline cards with a non-null order, sorted ascending.
        // This is the cycle the widget steps through.
        Cursor cursor = new Select(WidgetContentEntity_Table.widgetContentOrder)
                .from(WidgetContentEntity.class)
                .where(WidgetContentEntity_Table.widgetContentOrder.isNotNull())
                .and(WidgetContentEntity_Table.widgetContentIsOffline.eq(true))
                .orderBy(WidgetContentEntity_Table.widgetContentOrder, true)
                .query();

        // If no offline card is found, or `currentIndex` is not among the orders, the input is
        // returned unchanged. Example: orders 1,3,5 and input 4 give 4.
        int orderIndex = currentIndex;

        if (cursor != null) {
            // The column is found by its raw name because the select lists just this one column.
            int orderColumnIndex = cursor.getColumnIndex(WidgetContentEntity_Table.widgetContentOrder.getNameAlias().nameRaw());

            if (cursor.moveToFirst()) {
                // -1 means no card shown yet, and the first order in the list is used. Example:
                // orders 1,3,5 give 1.
                if (currentIndex != -1) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        int order = cursor.getInt(orderColumnIndex);
                        if (currentIndex == order) {
                            // For an order found in the list, the next order is returned, wrapping
                            // to the first at the end. Example: orders 1,3,5 give 3 to 5 and 5 to
                            // 1.
                            if (!cursor.isLast()) {
                                cursor.moveToNext();
                                orderIndex = cursor.getInt(orderColumnIndex);
                            } else {
                                cursor.moveToFirst();
                                orderIndex = cursor.getInt(orderColumnIndex);
                            }
                            break;
                        } else {
                            cursor.moveToNext();
                        }
                    }
                } else {
                    orderIndex = cursor.getInt(orderColumnIndex);
                }
            }
        }

        // The cursor is closed on every path that reaches this point, found or not.
        if (cursor != null) {
            cursor.close();
        }

        return orderIndex;
    }

    /**
     * The lookup runs on an `AsyncTask` background thread, and the listener is called on the main
     * thread with the result, which may be null. The listener must be non-null.
     */
    public void getNextCardAsync(final int currentOrderIndex, final DataFetchListener<WidgetContent> dataFetchListener) {
        new AsyncTask<Void, Void, WidgetContent>() {

            @Override
            protected WidgetContent doInBackground(Void... voids) {
                return getWidgetContentByCursor(currentOrderIndex);
            }

            @Override
            protected void onPostExecute(WidgetContent content) {
                dataFetchListener.onFetchFinish(content);
            }
        }.execute();
    }

    public WidgetContentRecharge getWidgetRechargeContent(String smsBody, String sender) {

        // Reads every recharge row, offline or not. Rows are scanned in the order the query
        // returns them.
        List<WidgetContentRechargeEntity> rechargeWidgetContent = new Select()
                .from(WidgetContentRechargeEntity.class).queryList();

        boolean receivedMessageFound;

        if (rechargeWidgetContent != null && rechargeWidgetContent.size() > 0) {
            for (WidgetContentRechargeEntity rechargeWidgetData : rechargeWidgetContent) {
                // Reset for each row, so a failed match on one row does not carry over to the
                // next.
                receivedMessageFound = true;

                // Rows without a sender or message are skipped. The sender must equal `sender`
                // exactly.
                if (rechargeWidgetData.receivedLa() == null) continue;
                if (rechargeWidgetData.receivedLa().equals(sender)) {
                    if (rechargeWidgetData.receivedMessage() == null) continue;
                    // The stored message is split on single spaces, and every piece must occur as
                    // a case-sensitive substring of `smsBody`, in any order. Example: "credit
                    // added" matches "Your credit was added". `smsBody` must be non-null once a
                    // sender matches.
                    for (String fragment : rechargeWidgetData.receivedMessage().split(" ")) {
                        receivedMessageFound = smsBody.contains(fragment);

                        if (!receivedMessageFound) {
                            break;
                        }
                    }
                    if (receivedMessageFound) {
                        // A row without its base entity is skipped because identifier, show time
                        // and expiration come from there.
                        if (rechargeWidgetData.widgetContent() == null) continue;
                        // Copies the recharge fields into a map under these keys for the
                        // `WidgetContentRecharge` constructor. The package name is stored under
                        // "package".
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("smsMessage", rechargeWidgetData.smsMessage());
                        data.put("smsNumber", rechargeWidgetData.smsNumber());
                        data.put("receivedLa", rechargeWidgetData.receivedLa());
                        data.put("receivedMessage", rechargeWidgetData.receivedMessage());
                        data.put("action", rechargeWidgetData.action());
                        data.put("url", rechargeWidgetData.url());
                        data.put("autoSend", rechargeWidgetData.autoSend());
                        data.put("bannerUrl", rechargeWidgetData.bannerUrl());
                        data.put("bannerPath", rechargeWidgetData.bannerPath());
                        data.put("iconUrl", rechargeWidgetData.iconUrl());
                        data.put("iconPath", rechargeWidgetData.iconPath());
                        data.put("suggestionLabel", rechargeWidgetData.suggestionLabel());
                        data.put("suggestionText", rechargeWidgetData.suggestionText());
                        data.put("name", rechargeWidgetData.name());
                        data.put("package", rechargeWidgetData.packageName());

                        WidgetContentEntity widgetContentEntity = rechargeWidgetData.widgetContent();

                        // A row missing any of these three base values is skipped, and the scan
                        // goes on with the next row.
                        boolean allRequiredValuesAreNotNull = widgetContentEntity.identifier() != null
                                && widgetContentEntity.timeToShowInMillis() != null
                                && widgetContentEntity.expirationDate() != null;

                        if (!allRequiredValuesAreNotNull) {
                            continue;
                        }

                        WidgetContentRecharge theWidgetContent = new WidgetContentRecharge(
                                WidgetContent.Type.RECHARGE.toString(),
                                rechargeWidgetData.widgetContent().identifier(),
                                null,
                                data,
                                rechargeWidgetData.widgetContent().isOffline(),
                                rechargeWidgetData.widgetContent().timeToShowInMillis(),
                                rechargeWidgetData.widgetContent().expirationDate()
                        );
                        // Returns the first row that passes every check. When none passes, the
                        // method returns null, as it also does for an empty table.
                        return theWidgetContent;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    private List<ShowcaseItem> fetchWidgetToolsSection() {
        // Each kind is queried and filtered separately and then merged. The final order comes from
        // the sort below, not from the queries.
        final List<App> apps = fetchAppsForWidgetSection();
        final List<Collection> collections = fetchCollectionsForWidgetSection();
        final List<Url> urls = fetchUrlsForWidgetSection();

        List<ShowcaseItem> items = new ArrayList<>();

        items.addAll(apps);
        items.addAll(collections);
        items.addAll(urls);

        // Sorts with `ShowcaseItem`'s natural ordering, so apps, collections and URLs come back
        // interleaved as that ordering places them.
        Collections.sort(items);

        return items;
    }

    /**
     * @return List of {@link App}
     */
    private List<App> fetchAppsForWidgetSection() {
        // The aliases "C" and "S" qualify columns because both joined tables are read. Only
        // tools-section entries of type APP are kept. There is no `orderBy`, since
        // `fetchWidgetToolsSection` sorts afterwards.
        final List<CollectionEntity> AppsEntities = new Select().from(CollectionEntity.class)
                .as("C")
                .innerJoin(SectionEntryEntity.class)
                .as("S")
                .on(CollectionEntity_Table.fSectionEntryId
                        .withTable(NameAlias.builder("C").build())
                        .eq(SectionEntryEntity_Table.sectionEntryId.withTable(NameAlias.builder("S").build())))
                .where(SectionEntryEntity_Table.sectionName.withTable(NameAlias.builder("S").build()).eq(SECTION_WIDGET_TOOLS))
                .and(SectionEntryEntity_Table.sectionEntryType.withTable(NameAlias.builder("S").build()).eq(ShowcaseItem.Type.APP.toString()))
                .queryList();

        List<App> result = new ArrayList<>();

        DataBusiness dataBusiness = new DataBusiness();

        // Each joined row holds one app. Rows without an app are skipped, and the rest are
        // filtered by `DataBusiness.showAppItem` using the entry's flag and the package name.
        for (CollectionEntity apps : AppsEntities) {
            SectionEntryEntity entry = apps.sectionEntry();
            AppEntity app = apps.app();
            if (app != null) {
                if (dataBusiness.showAppItem(entry.showIfInstalled(), app.packageName())) {
                    // Metadata, external name, image URL and order come from the section entry.
                    // Every other field comes from the app row.
                    App appEntity = new App(
                            app.packageName(),
                            app.name(),
                            app.iconUrl(),
                            app.price(),
                            app.isFree(),
                            app.category(),
                            app.description(),
                            app.screenshots(),
                            app.developer(),
                            app.apkUrl(),
                            entry.metadata(),
                            entry.name(),
                            entry.imageUrl(),
                            app.showIfInstalled(),
                            app.showOnClub(),
                            app.versionDate(),
                            entry.order());
                    result.add(appEntity);
                }
            }
        }
        return result;
    }

    /**
     * @return List of {@link Collection}
     */
    private List<Collection> fetchCollectionsForWidgetSection() {
        // Ordering by section entry id places the rows of one collection next to each other, which
        // the grouping in `collectionsFromCollectionsEntities` depends on.
        final List<CollectionEntity> collectionsEntities = new Select().from(CollectionEntity.class)
                .as("C")
                .join(SectionEntryEntity.class, Join.JoinType.INNER)
                .as("S")
                .on(CollectionEntity_Table.fSectionEntryId
                        .withTable(NameAlias.builder("C").build())
                        .eq(SectionEntryEntity_Table.sectionEntryId.withTable(NameAlias.builder("S").build())))
                .where(SectionEntryEntity_Table.sectionName.withTable(NameAlias.builder("S").build()).eq(SECTION_WIDGET_TOOLS))
                .and(SectionEntryEntity_Table.sectionEntryType.withTable(NameAlias.builder("S").build()).eq(ShowcaseItem.Type.COLLECTION.toString()))
                .orderBy(CollectionEntity_Table.fSectionEntryId, true)
                .queryList();

        return collectionsFromCollectionsEntities(collectionsEntities);
    }

    /**
     * Groups consecutive rows with the same section entry id into one `Collection`. Example: entry
     * ids 7,7,9 give a collection of two apps for 7 and one of one app for 9. Input that is not
     * grouped this way would split a collection into several.
     */
    private List<Collection> collectionsFromCollectionsEntities(List<CollectionEntity> collections) {
        if (null == collections || collections.isEmpty()) {
            // Returns the shared immutable empty list, so callers must not add to it.
            return Collections.emptyList();
        }
        List<Collection> collectionList = new ArrayList<>();
        List<App> apps = new ArrayList<>();
        // Order, metadata, name, image and flag track the current group and are overwritten at
        // each new entry id.
        Integer order = 0;

        DataBusiness dataBusiness = new DataBusiness();
        Map<String, Object> metadata = null;
        String name = null;
        String imageUrl = null;
        long internalSectionId = -1;
        boolean showIfInstalled =true;

        for (CollectionEntity entry : collections) {

            SectionEntryEntity entryApp = entry.sectionEntry();
            final AppEntity appEntry = entry.app();

            // A new entry id closes the previous group, but not on the first row, where the id is
            // still the -1 sentinel. The fields are then reset from the new entry.
            if (entryApp.id() != internalSectionId) {
                if (internalSectionId != -1) {
                    Collection collection = new Collection(apps, metadata, name, imageUrl, order, showIfInstalled);
                    collectionList.add(collection);
                }
                internalSectionId = entryApp.id();
                metadata = entryApp.metadata();
                name = entryApp.name();
                imageUrl = entryApp.imageUrl();
                order = entryApp.order();
                apps = new ArrayList<>();
                showIfInstalled = entryApp.showIfInstalled();
            }
            // Apps are filtered per row. A collection whose apps are all filtered out is still
            // added, with an empty app list.
            if (dataBusiness.showAppItem(entryApp.showIfInstalled(), appEntry.packageName())) {
                // Apps inside a collection get null metadata, name and image and order 0. Those
                // values live on the collection itself.
                App appEntity = new App(
                        appEntry.packageName(),
                        appEntry.name(),
                        appEntry.iconUrl(),
                        appEntry.price(),
                        appEntry.isFree(),
                        appEntry.category(),
                        appEntry.description(),
                        appEntry.screenshots(),
                        appEntry.developer(),
                        appEntry.apkUrl(),
                        null,
                        null,
                        null,
                        appEntry.showIfInstalled(),
                        appEntry.showOnClub(),
                        appEntry.versionDate(),
                        0);
                apps.add(appEntity);
            }
        }
        //add last collection
        Collection collection = new Collection(apps, metadata, name, imageUrl, order, showIfInstalled);
        collectionList.add(collection);
        return collectionList;
    }

    /**
     * @return List of {@link Url}
     */
    private List<Url> fetchUrlsForWidgetSection() {
        // Every URL row linked to a tools-section entry is read, without a type filter and without
        // ordering.
        final List<UrlEntity> urlsEntities = new Select().from(UrlEntity.class)
                .as("U")
                .join(SectionEntryEntity.class, Join.JoinType.INNER)
                .as("S")
                .on(UrlEntity_Table.fSectionEntryId
                        .withTable(NameAlias.builder("U").build())
                        .eq(SectionEntryEntity_Table.sectionEntryId.withTable(NameAlias.builder("S").build())))
                .where(SectionEntryEntity_Table.sectionName.withTable(NameAlias.builder("S").build())
                .eq(SECTION_WIDGET_TOOLS))
                .queryList();

        List<Url> result = new ArrayList<>();

        if (urlsEntities != null && urlsEntities.size() > 0) {

            final DataBusiness dataBusiness = new DataBusiness();

            for (final UrlEntity entry : urlsEntities) {
                SectionEntryEntity entryApp = entry.sectionEntry();
                // Visibility is decided by `DataBusiness.showUrlItem` from the entry's metadata
                // and show-if-installed flag.
                if (dataBusiness.showUrlItem(entryApp.metadata(), entryApp.showIfInstalled())) {
                    Url urlEntity = new Url(
                            entry.url(),
                            entryApp.metadata(),
                            entryApp.name(),
                            entryApp.imageUrl(),
                            entryApp.order(),
                            entryApp.showIfInstalled(),
                            entryApp.adsUrl()
                    );
                    result.add(urlEntity);
                }
            }
        }
        return result;
    }

    /**
     * Returns the smallest offline card order above `orderNumber`, or -1 when none is found or the
     * query fails. When `orderNumber` exceeds the number of offline cards, it returns the lowest
     * order instead.
     */
    public int getNextValidCardOrder(int orderNumber) {

        try {

            List<WidgetContentEntity> widgetContentEntities =
                    new Select().from(WidgetContentEntity.class)
                            .where(WidgetContentEntity_Table.widgetContentIsOffline.eq(true))
                            .orderBy(WidgetContentEntity_Table.widgetContentOrder, true)
                            .queryList();

            if (!CollectionUtils.isEmpty(widgetContentEntities)) {
                // The test compares against the card count, not the largest order. Example: orders
                // 2,4,6 with input 3 give 4, but input 6 is above the count of 3 and gives 2.
                // Orders 1,2,3 with input 3 find nothing and give -1.
                if (orderNumber > widgetContentEntities.size()) {
                    return widgetContentEntities.get(0).order();
                }
                for (WidgetContentEntity widgetContentEntity : widgetContentEntities) {
                    if (widgetContentEntity.order() > orderNumber) {
                        return widgetContentEntity.order();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and the method falls through to -1.
            Log.e(TAG, "Failed to get next valid card order.", e);
        }
        return -1;
    }

    //Visitor that saves the widget tools on database
    private class WidgetSectionSaveVisitor implements ShowcaseItem.Visitor {

        /**
         * Section name stamped on every entry this visitor builds.
         */
        private final String mSection;
        /**
         * Running count passed to each `SectionEntryEntity.Builder`. It starts at 0 for each
         * visitor and grows by one per saved row.
         */
        private int mCount;

        public WidgetSectionSaveVisitor(String section) {
            mSection = section;
            mCount = 0;
        }

        @Override
        public void visit(App app) {
            // An app gets its own section entry carrying its external name, image and metadata.
            SectionEntryEntity entry = new SectionEntryEntity.Builder(mSection, mCount)
                    .type(ShowcaseItem.Type.APP.toString())
                    .imageUrl(app.imageExternalUrl)
                    .name(app.externalName)
                    .metadata(app.metadata)
                    .showIfInstalled(app.showIfInstalled)
                    .build();

            AppEntity appEntity = new AppEntity.Builder(app.packageName)
                    .name(app.name)
                    .price(app.price)
                    .isFree(app.isFree)
                    .category(app.category)
                    .description(app.description)
                    .apkUrl(app.apkUrl)
                    .developer(app.developer)
                    .iconUrl(app.iconUrl)
                    .screenshots(app.screenshots)
                    .versionDate(app.versionDate)
                    .showIfInstalled(app.showIfInstalled)
                    .showOnClub(app.showOnClub)
                    .build();

            // The entry and the app entity are saved together through the `CollectionEntity` that
            // links them.
            CollectionEntity collectionEntity = new CollectionEntity(entry, appEntity);
            collectionEntity.save();

            incrementCounter();
        }

        @Override
        public void visit(Collection collection) {
            // A single entry built with the count at the start is shared by all apps of the
            // collection.
            SectionEntryEntity entry = new SectionEntryEntity.Builder(mSection, mCount)
                    .type(ShowcaseItem.Type.COLLECTION.toString())
                    .imageUrl(collection.imageExternalUrl)
                    .name(collection.externalName)
                    .metadata(collection.metadata)
                    .showIfInstalled(collection.showIfInstalled)
                    .build();

            // The counter rises once per app, so a three-app collection moves the next item's
            // count up by 3. An empty collection saves nothing and leaves the counter unchanged.
            for (App app : collection.apps) {
                AppEntity appEntity = new AppEntity.Builder(app.packageName)
                        .name(app.name)
                        .price(app.price)
                        .isFree(app.isFree)
                        .category(app.category)
                        .description(app.description)
                        .apkUrl(app.apkUrl)
                        .iconUrl(app.iconUrl)
                        .developer(app.developer)
                        .screenshots(app.screenshots)
                        .showIfInstalled(app.showIfInstalled)
                        .showOnClub(app.showOnClub)
                        .versionDate(app.versionDate)
                        .build();

                CollectionEntity collectionEntity = new CollectionEntity(entry, appEntity);
                collectionEntity.save();

                incrementCounter();
            }
        }

        @Override
        public void visit(Url url) {
            // A URL gets one section entry and one `UrlEntity` that holds its address.
            SectionEntryEntity entry = new SectionEntryEntity.Builder(mSection, mCount)
                    .type(ShowcaseItem.Type.URL.toString())
                    .imageUrl(url.imageExternalUrl)
                    .name(url.externalName)
                    .metadata(url.metadata)
                    .showIfInstalled(url.showIfInstalled)
                    .build();

            UrlEntity urlEntity = new UrlEntity(entry, url.url);
            urlEntity.save();

            incrementCounter();
        }

        private void incrementCounter() {
            // The single place the counter changes, called once after each row is saved.
            ++mCount;
        }
    }
}
