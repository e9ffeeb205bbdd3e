/*
 * Push data built by PushOnboard, plus a fixed message for a missing id.
 */
package com.drabeza.android.maisapps.push;

public class PushInformationOnboard extends PushInformation {
    public static final String ID_UNDEFINED = "push_onboard_enable doesn't have an id";
}
