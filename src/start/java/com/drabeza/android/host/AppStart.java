package com.drabeza.android.host;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.content.ContentServer;

/**
 * The app's start, with Robolectric as its host:
 * {@code mvn -B -o test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dintent=URI]}.
 * Without an intent it launches the manifest's launcher activity; with one (Intent.parseUri form)
 * it delivers that intent as the system would. The content stand-in (stubs/) runs on port 8089
 * meanwhile, where the app's settings point.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String uri = System.getProperty("intent", "");
        ContentServer content = ContentServer.start(ContentServer.DEFAULT_PORT);
        try {
            Host.deliver(uri.isEmpty() ? Host.launcherIntent() : Intent.parseUri(uri, Intent.URI_INTENT_SCHEME));
        } finally {
            content.stop();
        }
    }
}
