/*
 * Checks LoadRandomizer's registration delay. The first readiness check picks a delay below the
 * maximum given to the constructor and keeps it on later checks. An overridden delay, given in
 * seconds, counts from the first attempt time stored in preferences.
 */
package dorlaza.iu.com.amlibrary.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import dorlaza.iu.com.amlibrary.config.AppConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadRandomizerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstCheckChoosesADelayBelowTheMaximumAndKeepsIt() {
        LoadRandomizer randomizer = new LoadRandomizer(context, 3_600_000);
        randomizer.isReadyForRegistration();
        int delay = LoadRandomizer.getRegistrationDelay(context);
        // For a maximum of 3 600 000 the delay lies in [0, 3 600 000).
        assertTrue(delay >= 0 && delay < 3_600_000);
        randomizer.isReadyForRegistration();
        // A second check returns the same delay, so it is chosen once and stored, not drawn again.
        assertEquals(delay, LoadRandomizer.getRegistrationDelay(context));
    }

    @Test
    public void readyOnceTheOverriddenDelayHasPassedSinceTheFirstAttempt() {
        LoadRandomizer randomizer = new LoadRandomizer(context, 1000);
        randomizer.initialize();
        LoadRandomizer.overRideRegistrationDelay(context, 60);
        // The override takes seconds and stores milliseconds: 60 becomes 60 000.
        assertEquals(60_000, LoadRandomizer.getRegistrationDelay(context));
        // initialize has just stored the first attempt as now, so the 60 000 ms have not passed.
        assertFalse(randomizer.isReadyForRegistration());

        // Moving the first attempt 61 000 ms back puts it 1 000 ms past the delay, so the check
        // turns ready.
        AppConfigManager.setPrefLong(context, "PREF_LR_FIRST_ATTEMPT", System.currentTimeMillis() - 61_000);
        assertTrue(randomizer.isReadyForRegistration());
    }
}
