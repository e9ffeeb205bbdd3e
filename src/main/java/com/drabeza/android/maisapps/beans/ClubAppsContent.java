/*
 * Holds a list of vitrine items that starts empty rather than null.
 */
package com.drabeza.android.maisapps.beans;

import java.util.ArrayList;
import java.util.List;

public class ClubAppsContent {
	
	public List<VitrineItem> contents = new ArrayList<>();
}
