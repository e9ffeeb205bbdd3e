/*
 * Fetches an SMS event list by name through the shared API client and maps the events of its first
 * entry to SMSEvent objects, one per non-null entry; null means nothing usable came back.
 */
package com.drabeza.android.maisapps.widget.remote;

import android.content.Context;

import com.contentful.java.cda.model.CDAArray;
import com.contentful.java.cda.model.CDAEntry;
import com.drabeza.android.maisapps.api.MaisAppsClientAPI;
import com.drabeza.android.maisapps.widget.model.SMSEvent;

import java.util.ArrayList;
import java.util.List;

public class SmsEventListClient {

    private static final String SMS_EVENT_LIST_EVENTS = "events";

    private Context mContext;

    public SmsEventListClient(Context context) {
        mContext = context;
    }

    /**
     * <p>Fetches data from a given SMS Event List, returning a List of {@link SMSEvent}.</p>
     *
     * @param smsEventListName name of the SMS Event List to fetch
     * @return a List of {@link SMSEvent}
     */
    public List<SMSEvent> fetch(String smsEventListName) {
        List<SMSEvent> smsEvents = fetchRemoteSmsEventList(smsEventListName);

        // Returns the fetched list as is, null included.
        return (smsEvents != null) ? smsEvents : null;
    }

    private List<SMSEvent> fetchRemoteSmsEventList(String smsEventListName) {
        CDAArray remoteData = MaisAppsClientAPI.getInstance(mContext).fetchSmsEventList(smsEventListName);

        // Only the first item is read; further items are ignored.
        if (remoteData != null && remoteData.getItems().size() > 0) {
            CDAEntry smsEventList = (CDAEntry) remoteData.getItems().get(0);
            // A missing events field leads to a null result, while a list holding only null
            // entries gives an empty list.
            ArrayList<CDAEntry> remoteEntriesList = (ArrayList) smsEventList.getFields().get(SMS_EVENT_LIST_EVENTS);

            if (remoteEntriesList != null && remoteData.getItems() != null) {
                List<SMSEvent> smsEvents = new ArrayList<>();

                for (CDAEntry entry : remoteEntriesList) {
                    if (entry != null) {

                        SMSEvent smsEventData = SMSEvent.fromRemoteData(entry);

                        smsEvents.add(smsEventData);
                    }
                }

                return smsEvents;
            }
        }

        return null;
    }

}
