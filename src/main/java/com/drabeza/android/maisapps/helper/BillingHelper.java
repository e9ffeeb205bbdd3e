/*
 * Declares an empty public class with no fields or methods.
 */
package com.drabeza.android.maisapps.helper;

public class BillingHelper {
    
}
