/*
 * Asks for acceptance of the privacy policy and terms of use, then hands over to the main screen.
 * Each link opens a WebViewActivity on a URL constant from SettingsFragment; the terms link falls
 * back to TermsOfUseActivity when AndroidUtil reports no connection. The accept button saves the
 * acceptance through WishlistBusiness before starting MainActivity and finishing.
 * trackScreenAccessedEvent supplies this screen's tracking event to the base class.
 */
package com.drabeza.android.maisapps.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.drabeza.android.maisapps.data.business.WishlistBusiness;
import com.drabeza.android.maisapps.fragments.SettingsFragment;
import com.drabeza.android.maisapps.tracking.base.BaseFlowTrackingActivity;
import com.drabeza.android.maisapps.tracking.event.onboarding.flow.OnboardingAcceptPrivacyPolicyAndTermsOfUseTrackingEvent;
import com.drabeza.android.maisapps.util.AndroidUtil;
import com.drabeza.android.maisappscore.R;

/**
 * First screen until the privacy policy and terms of use are accepted: links to both and an
 * accept button, which records the acceptance and opens the main screen.
 */
public class OnboardingAcceptPrivacyPolicyAndTermsOfUseActivity extends BaseFlowTrackingActivity {

    /**
     * Builds a plain explicit intent for this screen, with no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, OnboardingAcceptPrivacyPolicyAndTermsOfUseActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_terms);

        findViewById(R.id.onboarding_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy link has no offline fallback, unlike the terms link below.
                startActivity(WebViewActivity.createIntent(OnboardingAcceptPrivacyPolicyAndTermsOfUseActivity.this,
                        Uri.parse(SettingsFragment.PRIVACY_POLICY_URL)));
            }
        });

        findViewById(R.id.onboarding_terms_of_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the copy bundled in the assets is shown.
                if (AndroidUtil.hasConection(OnboardingAcceptPrivacyPolicyAndTermsOfUseActivity.this)) {
                    startActivity(WebViewActivity.createIntent(OnboardingAcceptPrivacyPolicyAndTermsOfUseActivity.this,
                            Uri.parse(SettingsFragment.TERMS_OF_USE_URL)));
                } else {
                    startActivity(new Intent(OnboardingAcceptPrivacyPolicyAndTermsOfUseActivity.this, TermsOfUseActivity.class));
                }
            }
        });

        findViewById(R.id.onboarding_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read back by SplashActivity through isPrivacyPolicyAndTermsOfUseAccepted.
                new WishlistBusiness(OnboardingAcceptPrivacyPolicyAndTermsOfUseActivity.this).savePrivacyPolicyAndTermsOfUseAccepted();
                // The acceptance is saved before MainActivity starts; finish removes this screen
                // so back does not return to it.
                startActivity(new Intent(OnboardingAcceptPrivacyPolicyAndTermsOfUseActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void trackScreenAccessedEvent() {
        // Overrides the base class hook; each call sends a new tracking event object.
        new OnboardingAcceptPrivacyPolicyAndTermsOfUseTrackingEvent().send();
    }
}
