/*
 * Shows a web page in a WebView with JavaScript enabled and routes navigation away from it. Play
 * store links go to the market app, non-web schemes are resolved as intents and started, and
 * downloads are handed to a viewer app. When the intent carries both subscription page extras,
 * every web navigation instead goes through manageSubscriptionFlow, which sends tracking events
 * and sets the activity result before finishing. The market app is started for a result, and
 * onActivityResult closes this screen once it returns.
 */
package com.drabeza.android.maisapps.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.drabeza.android.maisapps.tracking.base.BaseFlowTrackingActivity;
import com.drabeza.android.maisapps.tracking.event.onboarding.OnboardingErrorTrackingEvent;
import com.drabeza.android.maisapps.tracking.event.onboarding.OnboardingPincodeConfirmedTrackingEvent;
import com.drabeza.android.maisappscore.R;

import java.net.URISyntaxException;
import java.util.List;

public class WebViewActivity extends BaseFlowTrackingActivity {

	private ProgressBar mProgressBar;

	/**
	 * Substrings matched against each web URL; the subscription flow is active only when both are
	 * non-empty.
	 */
	private String mSubscriptionSuccessPage;
	private String mSubscriptionErrorPage;

	/**
	 * Counts loads of URLs containing the PIN input suffix; only the second and later loads are
	 * reported as errors.
	 */
	private int pinInputPageDisplayedCount = 0;

	private static final String SUBSCRIPTION_PIN_INPUT_ERROR_PAGE_SUFFIX = "pin_input";

	private static final String TAG = WebViewActivity.class.getSimpleName();

	public static final String EXTRA_URI = "uri";
	public static final String EXTRA_SUBSCRIPTION_SUCCESS_PAGE = "extra_subscription_success_page";
	public static final String EXTRA_SUBSCRIPTION_ERROR_PAGE = "extra_subscription_error_page";

	public static final int START_SUBSCRIPTION_REQUEST_CODE = 10;

	/** 
	 * Creates an intent that opens the WebViewActivity.
	 * 
	 * @return Intent properly created to open the WebViewActivity that is configured to open the requested page.
	 */
	public static Intent createIntent(Context context, Uri webviewUri) {
		Intent intent = new Intent(context, WebViewActivity.class);
		Bundle bundle = new Bundle();
		// Only the URI is set here, so without the two page extras added separately
		// isSubscriptionWebview stays false.
		bundle.putParcelable(EXTRA_URI, webviewUri);
		intent.putExtras(bundle);
		return intent;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		mProgressBar = (ProgressBar) findViewById(R.id.web_view_pb);

		// Runs before the first loadUrl so the WebView client already has these fields when a
		// navigation reaches it.
		loadSubscriptionExtras();

		// Assumes the intent carries extras, as createIntent guarantees; loadSubscriptionExtras
		// above relies on the same.
		Uri uri = getIntent().getExtras().getParcelable(EXTRA_URI);		
		// A store link is opened in the market app at once, and the same URI is still loaded in
		// the WebView below.
		if(isMarketRedirect(uri))
			openMarket(uri.toString());

		WebView webView = (WebView) findViewById(R.id.web_view);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());
		// Any download is handed to whichever app views its URL, and this screen closes.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				finish();
			}
		});
		webView.loadUrl(uri.toString());
	}

	private void loadSubscriptionExtras() {
		Bundle extras = getIntent().getExtras();
		if(extras.containsKey(EXTRA_SUBSCRIPTION_SUCCESS_PAGE)) {
			mSubscriptionSuccessPage = extras.getString(EXTRA_SUBSCRIPTION_SUCCESS_PAGE);
		}
		if(extras.containsKey(EXTRA_SUBSCRIPTION_ERROR_PAGE)) {
			mSubscriptionErrorPage = extras.getString(EXTRA_SUBSCRIPTION_ERROR_PAGE);
		}
	}

	/**
	 * True for the market scheme, or for an http or https link whose host is play.google.com; null
	 * gives false.
	 */
	private boolean isMarketRedirect(Uri uri) {
		if(uri != null) {
			String scheme = uri.getScheme();
			if("market".equals(scheme))
				return true;
			if( ("http".equals(scheme) || "https".equals(scheme))
					&& uri.getHost().equals("play.google.com")) {
				return true;
			}
		}
		return false;
	}

	private boolean isWebRequest(Uri uri) {
		boolean isWeb = false;
		if(uri != null) {
			String scheme = uri.getScheme();
			isWeb = "http".equals(scheme) || "https".equals(scheme);
		}
		return isWeb;
	}
	
	private boolean openMarket(String url) {
		try {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse("market://" + url.substring(url.lastIndexOf("/") + 1)) );
			startActivityForResult(marketIntent, 1);
			return true;
		} catch (ActivityNotFoundException activityNotFoundException) {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW);
			viewIntent.setData(Uri.parse(url));
			try {
				startActivity(viewIntent);
			} catch (ActivityNotFoundException viewNotFoundException) {
				Log.e(TAG, "No activity found to view url", viewNotFoundException);
			}
			return false;
		}
	}

	/**
	 * Any returning result, including the market launch with request code 1, closes this screen.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}

	/**
	 * Returning true stops the WebView from loading the URL itself; returning false lets it load.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Non-web URLs are handed to the system as intents
			if(url != null) {
				Uri uri = Uri.parse(url).buildUpon().build();
				if(isWebRequest(uri)) {
					// In subscription mode every web URL goes through manageSubscriptionFlow, so
					// the market check below is skipped.
					if(isSubscriptionWebview()) {
						return manageSubscriptionFlow(url);
					}
					if(isMarketRedirect(uri)) {
						// Only when the market app started is an empty URL loaded in place of the
						// store page.
						if(openMarket(url))
							view.loadUrl("");
					} else {
						return false;
					}
				} else {
					try {
						Intent deepLink = Intent.parseUri(url, 0);
						deepLink.addCategory(Intent.CATEGORY_BROWSABLE);
						// With the browsable category added and component and selector cleared,
						// the intent resolves only through browsable intent filters, not to an
						// explicitly named component.
						deepLink.setComponent(null);
						deepLink.setSelector(null);
						List<ResolveInfo> possibleIntents = getPackageManager().queryIntentActivities(deepLink, 0);
						// Started only when at least one activity resolves it; otherwise nothing
						// happens, yet the navigation is still consumed by returning true.
						if(possibleIntents != null && !possibleIntents.isEmpty()) {
							startActivity(deepLink);
							view.loadUrl("");
							finish();
						}
					} catch (URISyntaxException e) {
						Log.e(TAG, "Error parsing deep link", e);
					}      
				}
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hidden after any page finishes; this class never makes it visible again.
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/** Screen access tracking is disabled for this screen */
    @Override
    protected void trackScreenAccessedEvent() {}

	@Override
	public void onBackPressed() {
		// Closes the screen directly; the WebView's back history is never walked.
		finish();
	}

	private boolean isSubscriptionWebview() {
		// Both extras must be present and non-empty; one alone leaves the WebView in plain
		// browsing mode.
		return !TextUtils.isEmpty(mSubscriptionSuccessPage) && !TextUtils.isEmpty(mSubscriptionErrorPage);
	}

	/**
	 * Success is tested first, so a URL containing both page strings counts as success. Always
	 * returns false so the WebView loads the URL, while the success and error branches also finish
	 * the screen.
	 */
	private boolean manageSubscriptionFlow(String url) {
		// When the url has this shape, that means subcription was successful
		if(url.contains(mSubscriptionSuccessPage)) {
			new OnboardingPincodeConfirmedTrackingEvent().send();
			setResult(Activity.RESULT_OK);
			finish();
		} 
		// When the url has this shape, that means a general error ocurred when trying to create the subscription
		else if(url.contains(mSubscriptionErrorPage)) {
			new OnboardingErrorTrackingEvent().send();
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		// PIN input page to confirm the subscription
		else if(url.contains(SUBSCRIPTION_PIN_INPUT_ERROR_PAGE_SUFFIX)) {
			// The PIN input page showing again counts as an error
			pinInputPageDisplayedCount++;
			// Count 1 sends nothing; counts 2, 3 and so on each send an error event.
			if(pinInputPageDisplayedCount > 1) {
				new OnboardingErrorTrackingEvent().send();
			}
		}
		return false;
	}

}
