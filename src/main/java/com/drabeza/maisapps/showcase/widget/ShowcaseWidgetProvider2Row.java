/*
 * Widget provider that adds nothing to the base class, so it keeps the default resizable setting.
 */
package com.drabeza.maisapps.showcase.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

public class ShowcaseWidgetProvider2Row extends ShowcaseWidgetProviderBase {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
