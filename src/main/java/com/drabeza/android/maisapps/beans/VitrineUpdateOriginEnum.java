/*
 * Names what triggered a showcase refresh: a new instance, new data, or resuming.
 */
package com.drabeza.android.maisapps.beans;

public enum VitrineUpdateOriginEnum {
    NEW_INSTANCE, NEW_DATA, RESUME;//update origin.
}
