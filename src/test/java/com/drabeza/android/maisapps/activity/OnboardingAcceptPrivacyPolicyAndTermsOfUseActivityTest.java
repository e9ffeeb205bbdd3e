/*
 * Checks that tapping accept on the onboarding screen stores the acceptance, as read back through
 * WishlistBusiness. The tap must also start MainActivity and finish the onboarding screen.
 * Providers are started before each test.
 */
package com.drabeza.android.maisapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.drabeza.android.maisapps.data.business.WishlistBusiness;
import com.drabeza.android.maisappscore.R;

import com.drabeza.android.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Accepting the privacy policy and terms of use is remembered and leads to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingAcceptPrivacyPolicyAndTermsOfUseActivityTest {

    @Before
    public void startProcess() throws Exception {
        Host.startProviders();
    }

    @Test
    public void acceptingRecordsItAndOpensMainActivity() {
        OnboardingAcceptPrivacyPolicyAndTermsOfUseActivity activity =
                Robolectric.buildActivity(OnboardingAcceptPrivacyPolicyAndTermsOfUseActivity.class).setup().get();
        // Reads the same stored flag, which must start false so that the click is what sets it.
        WishlistBusiness wishlistBusiness = new WishlistBusiness(activity);
        assertFalse(wishlistBusiness.isPrivacyPolicyAndTermsOfUseAccepted());

        activity.findViewById(R.id.onboarding_accept).performClick();

        assertTrue(wishlistBusiness.isPrivacyPolicyAndTermsOfUseAccepted());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The onboarding screen closes after handing over to MainActivity.
        assertTrue(activity.isFinishing());
    }
}
