package com.drabeza.android.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;
import dorlaza.iu.com.amlibrary.activities.VideoExpandedViewActivity;
import dorlaza.iu.com.amlibrary.activities.fragment.VideoPlayerFragment;
import dorlaza.iu.com.amlibrary.client.HostAppCommunicator;
import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.services.AdFetchService;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.ads.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The ad library's example, a host of the library with Robolectric as its device:
 * {@code mvn -B -o test -Dtest=AdLibraryExample -Dsurefire.failIfNoSpecifiedTests=false}.
 * With the ad server stand-in going, it starts the library (IUApp.init), hands it a push token
 * (IUApp.setFcmToken), asks AdFetchService for an ad (CHECK_AND_SHOW_AD), taps the ad's action and
 * prints the statuses the library sends back; then it opens the video ad from its notification,
 * pauses and plays it, turns the sound on, expands it and collapses it back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdLibraryExample {

    private final List<String> statuses = new CopyOnWriteArrayList<>();

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start(AdServer.DEFAULT_PORT);
        try {
            Application app = Host.app();
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    StringBuilder status = new StringBuilder("== host got ").append(intent.getStringExtra(HostAppCommunicator.EXTRA_STATUS));
                    for (String key : intent.getExtras().keySet()) {
                        if (!key.equals(HostAppCommunicator.EXTRA_STATUS)) status.append(' ').append(key).append('=').append(intent.getExtras().get(key));
                    }
                    System.out.println(status);
                    statuses.add(intent.getStringExtra(HostAppCommunicator.EXTRA_STATUS));
                }
            }, new IntentFilter(app.getPackageName() + HostAppCommunicator.ACTION_AD_STATUS), Context.RECEIVER_NOT_EXPORTED);

            // Granted already, so the consent screen (PermissionActivity) asks only for location and the disclosure.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            IUApp.init(app);
            for (int i = 0; i < 100 && !AppStateManager.isRegistered(app) && !AppStateManager.isDormant(app); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The push token the host's messaging service got, handed on to the ad server.
            IUApp.setFcmToken(app, "example-fcm-token");
            Host.settle();
            System.out.println("== library state " + AppStateManager.getRegistrationStatus(app)
                    + ", device " + AppStateManager.getDeviceId(app) + ", push token sent " + server.received("token"));

            Host.deliver(new Intent(app, AdFetchService.class).setAction(AdFetchService.Action.CHECK_AND_SHOW_AD.toString()));
            // The ads are fetched and readied on the service's worker thread: wait for the answer.
            awaitStatus(IUApp.AdCheckStatus.AD_DISPLAY_PROGRESS, IUApp.AdCheckStatus.AD_NOT_AVAILABLE);
            Host.settle();

            Activity container = Host.screens.get(Host.screens.size() - 1);
            if (container.findViewById(R.id.actionButton) != null) {
                System.out.println("== tap on the ad's action");
                container.findViewById(R.id.actionButton).performClick();
                awaitStatus(IUApp.AdCheckStatus.AD_DISPLAY_FINISHED, IUApp.AdCheckStatus.ERROR);
                // The web page the action opens: no browser here, so it is only printed.
                Intent opened = shadowOf(app).getNextStartedActivity();
                System.out.println("== the action opened " + (opened == null ? "nothing" : opened.getData()));
                Host.settle();
            }

            // The video ad, opened from its notification: the container plays its clip (muted) with
            // the controls; pause and play, sound on, then the expanded view and back.
            for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                if ("Jogo de corrida".contentEquals(notification.extras.getCharSequence(Notification.EXTRA_TITLE))) {
                    System.out.println("== tap on the notification of the video ad");
                    notification.contentIntent.send();
                    Host.runService(shadowOf(app).getNextStartedService());
                    AdContainerActivity videoAd = (AdContainerActivity) Host.launch(awaitActivity());
                    VideoPlayerFragment video = (VideoPlayerFragment) videoAd.getSupportFragmentManager().findFragmentById(R.id.videoFragment);
                    play(video, "the video plays", 800);
                    videoAd.findViewById(R.id.videoPlayPause).performClick();
                    play(video, "pause", 500);
                    videoAd.findViewById(R.id.videoPlayPause).performClick();
                    play(video, "play", 300);
                    videoAd.findViewById(R.id.videoMute).performClick();
                    play(video, "sound on", 0);
                    videoAd.findViewById(R.id.expand).performClick();
                    Intent expand = awaitActivity();
                    VideoExpandedViewActivity expanded = (VideoExpandedViewActivity) Host.launch(expand);
                    play((VideoPlayerFragment) expanded.getSupportFragmentManager().findFragmentById(R.id.videoFragment), "expanded", 300);
                    expanded.findViewById(R.id.expand).performClick();
                    shadowOf(videoAd).receiveResult(expand, shadowOf(expanded).getResultCode(), shadowOf(expanded).getResultIntent());
                    play(video, "collapsed", 0);
                    Host.report();
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper for the given time (until the video renders), then prints the video's state. */
    private static void play(VideoPlayerFragment video, String step, int millis) {
        View controls = video.getView().findViewById(R.id.videoPlayPause);
        for (int i = 0; i < 50 && controls.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        System.out.println("== " + step + ": at " + video.videoView.getCurrentPosition() + " of " + video.videoView.getDuration()
                + " ms, " + (video.videoView.isPlaying() ? "playing" : "paused") + ", sound " + (video.getMuteState() ? "off" : "on")
                + ", controls " + (controls.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
    }

    /** The next activity started, by the library's worker threads too. */
    private static Intent awaitActivity() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && (next = shadowOf(Host.app()).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return next;
    }

    private void awaitStatus(IUApp.AdCheckStatus... awaited) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (IUApp.AdCheckStatus status : awaited) {
                if (statuses.contains(status.toString())) return;
            }
            Thread.sleep(100);
        }
    }
}
