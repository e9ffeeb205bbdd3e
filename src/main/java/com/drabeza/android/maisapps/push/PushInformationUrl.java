/*
 * Push data carrying a target URL and a map of extra parameters.
 */
package com.drabeza.android.maisapps.push;

import java.util.Map;

public class PushInformationUrl extends PushInformation {
    protected String url;
    protected Map<String,Object> params;
}
