package com.drabeza.android.maisapps.beans;

/**
 * Generic type of entry for the vitrine. This is used for the freeApps section of the vitrine.
 */
public interface VitrineEntry {
}
