/*
 * Reacts to any received broadcast by asking the application singleton to reload showcase content
 * from local storage, tagged with the NEW_DATA origin; the intent itself is not read.
 */
package com.drabeza.android.maisapps.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.beans.VitrineUpdateOriginEnum;

/**
 * Recebe atualizacoes de vitrine
 */
public class ContentLoadReceiver extends BroadcastReceiver {

    public static final String VITRINE_CONTENT_UPDATED_ACTION = ".VITRINE_CONTENT_UPDATED";

    @Override
    public void onReceive(Context context, Intent intent) {
        MaisAppsApplication.getInstance().loadLocalContentTask(VitrineUpdateOriginEnum.NEW_DATA);
    }
}
