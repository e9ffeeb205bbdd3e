/*
 * Names the metadata keys that UrlHelper reads from a link's metadata map. UrlHelper also copies
 * every metadata entry into the URL's query string, so these names appear there as query
 * parameters too.
 */
package com.drabeza.android.maisapps.helper;

public class MetadataHelper {

	/**
	 * When this key is present and its package is installed, UrlHelper returns that app's launch
	 * intent instead of opening the URL.
	 */
	public static final String METADATA_WEBVIEW_PACKAGE = "package";
	
	public static final String METADATA_LINK_URL_CATEGORY = "category";
	public static final String METADATA_LINK_URL_PRICE = "price";

	//collection data
	public static final String METADATA_LINK_COLLECTION_TITLE = "title";
	public static final String METADATA_LINK_COLLECTION_BG_COLOR = "bgColor";
	public static final String METADATA_LINK_COLLECTION_TEXT_COLOR = "textColor";
	public static final String METADATA_LINK_COLLECTION_DESCRIPTION = "description";
	public static final String METADATA_LINK_COLLECTION_ICON_URL = "iconUrl";
	public static final String METADATA_LINK_COLLECTION_BANNER_URL = "bannerUrl";

	/**
	 * UrlHelper reads this with Boolean.valueOf, so only the text "true", in any letter case,
	 * turns it on.
	 */
	public static final String METADATA_LINK_URL_OPEN_EXTERNAL = "openExternal";
	public static final String METADATA_LINK_URL_SHOW_IF_INSTALLED = "showIfInstalled";
}
