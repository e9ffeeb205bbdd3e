/*
 * Deletes the stored social feed file from private storage through FileHelper.
 */
package com.drabeza.android.maisapps.helper;

import android.content.Context;

public class SocialHelper {

	 private static final String SOCIAL_LIST_FILENAME = "socialList.txt";

	public synchronized static void deleteSocialFeed(final Context context) {
		FileHelper.deleteFile(SOCIAL_LIST_FILENAME, context);
	}

}
