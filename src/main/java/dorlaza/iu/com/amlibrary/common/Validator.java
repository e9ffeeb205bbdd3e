/*
 * Static string checks; isValidPackageName reuses isNull, so any string that is not blank counts
 * as a valid package name.
 */
package dorlaza.iu.com.amlibrary.common;

import android.util.Patterns;
import android.webkit.URLUtil;

public class Validator {

	public static boolean isNull(String value) {
		// True for null, for empty or whitespace-only text such as "  ", or for the literal text
		// "null".
		return value == null || value.equals("") || value.trim().length() == 0 || value.equals("null");
	}

	public static boolean isValidURL(String url) {
		return URLUtil.isValidUrl(url);
	}

	public static boolean isAppStoreURL(String url) {
		return URLUtil.isValidUrl(url) && url.contains("google.com");
	}

	public static boolean isValidPackageName(String packageName) {
		return !isNull(packageName);
	}

	public static boolean isPhoneNumber(final String phoneNumber){
		return Patterns.PHONE.matcher(phoneNumber).matches();
	}
}
