/*
 * Shows the terms of use in a WebView, loaded from the bundled termsofuse.html asset.
 */
package com.drabeza.android.maisapps.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.drabeza.android.maisapps.activity.base.BaseActivity;
import com.drabeza.android.maisappscore.R;

public class TermsOfUseActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);
        final WebView webView = (WebView) findViewById(R.id.terms_of_use_webview);
        webView.loadUrl("file:///android_asset/termsofuse.html");
    }
}
