/*
 * Callbacks through which WidgetFetchClient reports a fetched Widget or a failed request.
 */
package com.drabeza.android.maisapps.widget.remote;

import com.drabeza.android.maisapps.widget.model.Widget;

public interface WidgetDataListener {

    public void onSuccessWidgetData(Widget widget);

    public void onFailureWidgetData();
}
