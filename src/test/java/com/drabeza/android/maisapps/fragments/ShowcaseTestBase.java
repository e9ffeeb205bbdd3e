package com.drabeza.android.maisapps.fragments;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.drabeza.android.host.Host;
import com.drabeza.android.maisapps.data.business.WishlistBusiness;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;
import stubs.content.ContentServer;

/** The showcase tests' start: the content stand-in running and the privacy terms accepted. */
public abstract class ShowcaseTestBase {

    protected ContentServer server;

    @Before
    public void setUp() throws Exception {
        // Each test is a fresh process: the screens of the previous one no longer listen.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
                .putBoolean(WishlistBusiness.PREF_ACCEPTED_PRIVACY_POLICY_AND_TERMS_OF_USE, true).commit();
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** Opens the app from the launcher; the last screen is the main one, after the splash's 2 s. */
    protected static Activity open() throws Exception {
        Host.deliver(Host.launcherIntent());
        Thread.sleep(2500);
        Host.settle();
        return Host.screens.get(Host.screens.size() - 1);
    }
}
