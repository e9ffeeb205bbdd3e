/*
 * Each test drives the app through Host: delivering the launcher intent runs the app until it is
 * quiet, then the test inspects Host.screens, the activities in launch order. The onboarding test
 * then clicks and calls settle again to follow what the click starts.
 */
package com.drabeza.android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drabeza.android.maisapps.activity.MainActivity;
import com.drabeza.android.maisapps.activity.OnboardingAcceptPrivacyPolicyAndTermsOfUseActivity;
import com.drabeza.android.maisapps.activity.SplashActivity;
import com.drabeza.android.maisapps.data.business.WishlistBusiness;
import com.drabeza.android.maisapps.fragments.TabsFragment;
import com.drabeza.android.maisappscore.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.content.ContentServer;

/** The start: splash, then onboarding or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public final ContentServer.Running content = new ContentServer.Running();

    @Test
    public void firstStartAsksForTheTermsAndAcceptingThemOpensTheMainScreen() throws Exception {
        // deliver starts the providers and settles, so every activity the splash starts is already
        // in Host.screens.
        Host.deliver(Host.launcherIntent());
        assertEquals(SplashActivity.class, Host.screens.get(0).getClass());
        Activity onboarding = last();
        assertEquals(OnboardingAcceptPrivacyPolicyAndTermsOfUseActivity.class, onboarding.getClass());

        onboarding.findViewById(R.id.onboarding_accept).performClick();
        // The click only records the started activity; settle launches it and adds it to the
        // screens.
        Host.settle();
        assertEquals(MainActivity.class, last().getClass());
    }

    @Test
    public void acceptedTermsStartOnTheShowcaseTab() throws Exception {
        // Stored before the first delivery, so the start finds the terms already accepted.
        new WishlistBusiness(Host.app()).savePrivacyPolicyAndTermsOfUseAccepted();
        Host.deliver(Host.launcherIntent());
        MainActivity main = (MainActivity) last();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof TabsFragment);
    }

    /**
     * The most recently launched screen; with no screens, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static Activity last() {
        return Host.screens.get(Host.screens.size() - 1);
    }
}
