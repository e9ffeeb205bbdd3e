package dorlaza.iu.com.amlibrary.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;
import dorlaza.iu.com.amlibrary.activities.VideoExpandedViewActivity;
import dorlaza.iu.com.amlibrary.cache.CacheHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.db.DBSingleton;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Executors;

/**
 * Tests VideoPlayerFragment inside AdContainerActivity and VideoExpandedViewActivity. A READY
 * video ad is stored, its clip is cached and the ad is put on deck. The container then plays the
 * clip from the cache, muted, and the test toggles mute and pause and seeks. Expanding passes the
 * position in the intent, and the expanded view resumes there paused with sound. Collapsing
 * returns a result that the container, fed by hand, uses to move its own video to the expanded
 * view's position. render is needed after each activity starts because the controls show only
 * after the looper has run.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the fragment's video renders and its controls show. */
    private static void render(VideoPlayerFragment fragment) {
        // Up to 50 rounds of 100 ms, 5 s of looper time, stopping once the play/pause control is
        // visible; a timeout is not reported here, so the assertions after it fail instead.
        for (int i = 0; i < 50 && fragment.getView().findViewById(R.id.videoPlayPause).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void aVideoAdShowsItsControlsPausesMutesAndExpandsAndCollapsesAtItsPosition() throws Exception {
        Ad ad = new Ad();
        // Created now: the library purges a finished ad created over two days ago.
        ad.setCreatedDate(new Date());
        ad.setAdId("video-1");
        ad.setAdStatus(Ad.AdStatus.READY);
        ad.setAdActionType(Ad.AdActionType.DISPLAY);
        ad.setActionData("https://example.com/offer");
        ad.setContainsVideo(true);
        ad.setVideoCache(true);
        ad.setVideoURL("https://cdn.example/clip.mp4");
        // Room is called off the main thread; element 0 of the generated ids is this ad's id.
        ad.setId(Executors.newSingleThreadExecutor().submit(() -> DBSingleton.getInstance().db(context).adDao().insertAll(ad)[0]).get());
        AdAnalytics analytics = Executors.newSingleThreadExecutor().submit(() -> AnalyticsHelper.loadAnalytics(context, ad)).get();
        // The ad server stand-in's clip (2 s, 32x32), as the library caches it.
        CacheHelper.getCache(context, ad.getCacheStrategy(), CacheHelper.getCacheDirforAd(ad))
                .save("clip.mp4", Files.newInputStream(Paths.get("stubs/server/data/ads/files/video/clip.mp4")));
        // The same strategy and folder are used to get the saved file back, so its URI can be
        // compared with the one the video view plays.
        File video = CacheHelper.getCache(context, ad.getCacheStrategy(), CacheHelper.getCacheDirforAd(ad)).getFile("clip.mp4");
        AppStateManager.setAdOnDeck(context, ad);
        AppStateManager.setAnalyticsOnDeck(context, analytics);

        Intent intent = new Intent(context, AdContainerActivity.class)
                .putExtra("MEDIA_TYPE", "PARTIAL").putExtra("ANIMATION_ENTRY", "ZOOM_IN").putExtra("ANIMATION_EXIT", "ZOOM_OUT");
        AdContainerActivity container = Robolectric.buildActivity(AdContainerActivity.class, intent).setup().get();
        VideoPlayerFragment inContainer = (VideoPlayerFragment) container.getSupportFragmentManager().findFragmentById(R.id.videoFragment);
        render(inContainer); // layout, the entry animation, then the video plays, muted

        // played from the cache, not streamed
        assertEquals(Uri.fromFile(video).toString(), shadowOf(inContainer.videoView).getVideoURIString());
        assertEquals(2000, inContainer.videoView.getDuration());
        assertTrue(inContainer.videoView.isPlaying());
        // Left volume 0 means the video starts muted; one click on videoMute raises it to 1.
        assertEquals(0f, shadowOf(inContainer.mediaPlayer).getLeftVolume(), 0);
        container.findViewById(R.id.videoMute).performClick();
        assertEquals(1f, shadowOf(inContainer.mediaPlayer).getLeftVolume(), 0);
        container.findViewById(R.id.videoPlayPause).performClick();
        // Paused here; 500 ms of looper time later the position must not have moved.
        int paused = inContainer.videoView.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(paused, inContainer.videoView.getCurrentPosition());
        container.findViewById(R.id.videoPlayPause).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(inContainer.videoView.isPlaying());
        // After resuming, the position moves with the looper clock: paused at p, 300 ms later it
        // must be p + 300.
        assertEquals(paused + 300, inContainer.videoView.getCurrentPosition());
        // Paused again before the seek, so 1500 stays the position the expand intent carries.
        container.findViewById(R.id.videoPlayPause).performClick();
        inContainer.videoView.seekTo(1500);
        shadowOf(Looper.getMainLooper()).idle(); // the seek completes

        container.findViewById(R.id.expand).performClick();
        Intent expand = shadowOf(container).getNextStartedActivity();
        assertEquals(VideoExpandedViewActivity.class.getName(), expand.getComponent().getClassName());
        // The default -1 is used only if the VideoElapsedTime extra is missing.
        assertEquals(1500, expand.getIntExtra("VideoElapsedTime", -1));

        // The expanded view goes on where the container was: 1.5 s, paused, sound on.
        VideoExpandedViewActivity expanded = Robolectric.buildActivity(VideoExpandedViewActivity.class, expand).setup().get();
        VideoPlayerFragment inExpanded = (VideoPlayerFragment) expanded.getSupportFragmentManager().findFragmentById(R.id.videoFragment);
        render(inExpanded);
        assertEquals(1500, inExpanded.videoView.getCurrentPosition());
        assertFalse(inExpanded.videoView.isPlaying());
        assertEquals(1f, shadowOf(inExpanded.mediaPlayer).getLeftVolume(), 0);
        // A position different from the container's 1500, so the check after collapsing shows the
        // expanded view's position coming back.
        inExpanded.videoView.seekTo(1200);
        shadowOf(Looper.getMainLooper()).idle();

        expanded.findViewById(R.id.expand).performClick(); // collapse
        // Collapsing finishes with VIDEO_REQUEST_CODE as the result code.
        assertEquals(VideoPlayerFragment.VIDEO_REQUEST_CODE, shadowOf(expanded).getResultCode());
        // Robolectric does not deliver activity results on its own; receiveResult hands the
        // expanded view's code and data to the container against the original expand intent.
        shadowOf(container).receiveResult(expand, shadowOf(expanded).getResultCode(), shadowOf(expanded).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1200, inContainer.videoView.getCurrentPosition());
    }
}
