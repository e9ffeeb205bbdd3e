package com.drabeza.android.maisapps.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.beans.VitrineUpdateOriginEnum;

/**
 * Recebe quando quando o status da conexão muda e atualizar a vitrine caso necessário
 */
public class VitrineConnectionReceiver extends BroadcastReceiver {

    private static final String TAG = VitrineConnectionReceiver.class.getSimpleName();

    /**
     * Runs on every connection change, but the remote fetch starts only when the application
     * reports an update is due; otherwise the broadcast is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //se for necessário realizar esta atualização...
        if (MaisAppsApplication.getInstance().shouldCheckForRemoteUpdate()) {
            Log.d(TAG, "Connection restored. Starting remote content fetch.");
            //realiza uma atualização remota da Vitrine
            MaisAppsApplication.getInstance().loadRemoteContentTask(VitrineUpdateOriginEnum.NEW_DATA);
        }
    }
}
