/*
 * Widget provider that sets mIsResizable to false in its constructor and before each update and
 * options change. The base class therefore picks the non-resizable provider class and passes false
 * as EXTRA_IS_RESIZABLE.
 */
package com.drabeza.maisapps.showcase.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;

public class ShowcaseWidgetProvider2RowsFixed extends ShowcaseWidgetProviderBase {

    public ShowcaseWidgetProvider2RowsFixed() {
        mIsResizable = false;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        mIsResizable = false;
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        mIsResizable = false;
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }
}
