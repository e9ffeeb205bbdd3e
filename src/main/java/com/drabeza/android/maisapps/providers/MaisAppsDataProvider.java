/*
 * Content provider stub. onCreate builds a UriMatcher once, with no paths registered, and reports
 * success. Every data operation ignores its arguments and returns a fixed empty answer: zero rows
 * for delete and update, and null for type, insert and query.
 */
package com.drabeza.android.maisapps.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class MaisAppsDataProvider extends ContentProvider {

	private static UriMatcher sURIMatcher;
	
	@Override
	public boolean onCreate() {
		// The matcher is static, so every instance of the provider shares it. The null check keeps
		// the first matcher that was built instead of replacing it on each onCreate.
		if (sURIMatcher == null) {
			sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		}
		
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
