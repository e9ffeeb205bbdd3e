/*
 * Drives IUApp's start-up against the local server rule, with the database emptied before each
 * test. init loads the config, makes an IU- device id, registers with the stored push token,
 * schedules the cadence timer and runs the phone-number lookup. A database that cannot be opened
 * still lets the start record the SDK version and request opt-out. A device the server leaves
 * DORMANT re-registers under a new id on its timer's tick. init works in the background, so each
 * check first waits with StandIn.waitUntil for a job, a status or a request.
 */
package dorlaza.iu.com.amlibrary.client;

import static dorlaza.iu.com.amlibrary.StandIn.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import dorlaza.iu.com.amlibrary.StandIn;
import dorlaza.iu.com.amlibrary.config.AppStateManager;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class IUAppTest {
    /**
     * Job id of the cadence timer; pendingJob returns null for it until the timer is scheduled,
     * which is what the first wait polls.
     */
    private static final int CADENCE_TIMER = 543219876;

    @ClassRule
    public static final StandIn.Running server = new StandIn.Running();

    @Before
    public void emptyDatabase() throws Exception {
        StandIn.resetDatabase();
    }

    @Test
    public void initLoadsTheConfigMakesAnIdRegistersWithThePushTokenAndSchedulesTheCadenceTimer() throws Exception {
        IUApp.setFcmToken(context(), "push-token-1");
        IUApp.init(context());
        // init returns before its work ends; waiting for the timer job keeps the reads below from
        // racing it.
        StandIn.waitUntil(() -> StandIn.pendingJob(CADENCE_TIMER) != null);

        assertEquals("drabeza", IUConfigManager.getOrg(context()));
        assertTrue(AppStateManager.getDeviceId(context()).startsWith("IU-"));
        assertEquals("REGISTERED", AppStateManager.getRegistrationStatus(context()));
        // received("device") lists the registration bodies in arrival order; index 0 is the one
        // init sent.
        assertEquals(AppStateManager.getDeviceId(context()),
                StandIn.server.received("device").get(0).get("deviceId").getAsString());
        assertEquals("push-token-1", StandIn.server.received("device").get(0).get("fcmToken").getAsString());
        // The config asks for the phone-number lookup, made after the timer: the server's answer is stored.
        StandIn.waitUntil(() -> !"Initial".equals(AppStateManager.getPhoneNumberApiResultStatus(context())));
        assertEquals("Success", AppStateManager.getPhoneNumberApiResultStatus(context()));
        // The config's oreoTriggerTimerSeconds, 3600.
        assertEquals(3600_000L, StandIn.pendingJob(CADENCE_TIMER).getIntervalMillis());

        // A new token, once registered, is sent at once.
        IUApp.setFcmToken(context(), "push-token-2");
        // Waits for the first "token" request; the new token is checked in the body of that
        // request.
        StandIn.waitUntil(() -> !StandIn.server.received("token").isEmpty());
        assertEquals("push-token-2", StandIn.server.received("token").get(0).get("fcmToken").getAsString());
    }

    @Test
    public void aDatabaseThatCannotBeOpenedAsksForOptOutAndTheStartStillRecordsTheSdkVersion() throws Exception {
        // A folder where the database file belongs: no attempt can open it, nor delete it.
        assertTrue(new File(context().getDatabasePath("dorlaza-db"), "taken").mkdirs());
        IUApp.init(context());
        // -1 is the version before the start records it, so any other value marks that init got
        // this far despite the database failure.
        StandIn.waitUntil(() -> AppStateManager.getSDKVersion(context()) != -1);

        // The failed open shows only through the opt-out request flag; no exception reaches the
        // test.
        assertTrue(AppStateManager.isOptOutRequested(context()));
        assertNotEquals(-1, AppStateManager.getSDKVersion(context()));
    }

    @Test
    public void aDeviceTheServerMakesDormantCallsHomeOnItsTimerAndReRegistersAsANewDevice() throws Exception {
        // The organization passed to register selects the config the server answers with; this one
        // leaves the device DORMANT, as the next line asserts.
        StandIn.register("drabeza-dormant");
        String firstId = AppStateManager.getDeviceId(context());
        assertEquals("DORMANT", AppStateManager.getRegistrationStatus(context()));
        // The config's dormantTimerSeconds, 86400.
        assertEquals(86400_000L, StandIn.pendingJob(CADENCE_TIMER).getIntervalMillis());

        // The timer's tick: the server answers the call home with RE_REGISTER as a new device.
        // The config is read again, so the device registers under the config's organization.
        StandIn.job("AD_FETCH", "TIMER_TRIGGER_FIRED", null);

        // The call home still carries the first id; the new id only shows up in a later device
        // registration.
        assertEquals(firstId, StandIn.server.received("callhome").get(0).get("deviceId").getAsString());
        String newId = AppStateManager.getDeviceId(context());
        assertNotEquals(firstId, newId);
        // anyMatch because the device list also holds the first registration, made under the old
        // id.
        assertTrue(StandIn.server.received("device").stream().anyMatch(d -> d.get("deviceId").getAsString().equals(newId)));
        assertEquals("REGISTERED", AppStateManager.getRegistrationStatus(context()));
        // Back on the registered cadence of 3600 seconds once the device is REGISTERED again.
        assertEquals(3600_000L, StandIn.pendingJob(CADENCE_TIMER).getIntervalMillis());
    }
}
