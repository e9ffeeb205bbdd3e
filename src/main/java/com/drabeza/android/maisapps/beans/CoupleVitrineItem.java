/*
 * Pairs two vitrine items, first and second, in one object.
 */
package com.drabeza.android.maisapps.beans;

public class CoupleVitrineItem {
	
	public VitrineItem first;
	public VitrineItem second;
}
