package dorlaza.iu.com.amlibrary.common;

import dorlaza.iu.com.amlibrary.R;

import java.util.concurrent.TimeUnit;

/**
 * Every delay here is in milliseconds except MAX_LOCATION_DELAY_BOUND_SECONDS, an int of 7200
 * seconds. IU_FIFTEEN_MINUTES holds 1,800,000 ms, which is 30 minutes. USE_ADVERTISING_ID is not
 * final, so it can be switched at runtime.
 */
public class IUConstants {

	/**
	 * if you do not want to use google advertising Id, please make this flag to false
	 */
	public static boolean USE_ADVERTISING_ID = true;

	//2 days in milli seconds
	public static final long LOCATION_PURGE_DAYS = TimeUnit.DAYS.toMillis(2);

	/**
	 * notification theme image for light theme.
	 */
	public static final int THEME_LIGHT_1_BG_IMAGE = R.drawable.light_background_notification;

	/**
	 * notification theme image for dark theme.
	 */
	public static final int THEME_DARK_1_BG_IMAGE = R.drawable.dark_background_notification;

	/**
	 * IU API call to register phone number ID per 15 days
	 */
	public static final long IU_PHONENUMBER_API_CALL_TIME = TimeUnit.DAYS.toMillis(15);

	//2 hours in milli seconds
	public static final long MIN_LOCATION_DELAY_MILLIS = TimeUnit.HOURS.toMillis(2);

	//2 hours in time unit SECONDS
	public static final int MAX_LOCATION_DELAY_BOUND_SECONDS = (int) TimeUnit.HOURS.toSeconds(2);

	//30 minutes in milli Seconds
	public static final long IU_FIFTEEN_MINUTES = TimeUnit.MINUTES.toMillis(30);

}
