/*
 * Push data type whose constant formats to "permission_sms or permission_location does not have an
 * id".
 */
package com.drabeza.android.maisapps.push;

public class PushInformationPermission extends PushInformation {
    public static final String ID_UNDEFINED = String.format("%s or %s does not have an id",
            "permission_sms", "permission_location");
}
