package dorlaza.iu.com.amlibrary.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The prepared and first-frame callbacks the platform player would give. */
    private void render(VideoPlayerFragment fragment) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("clip"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("clip");
        player.prepare();
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", 640);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", 360);
        shadowOf(fragment.videoView).getOnPreparedListener().onPrepared(player);
        shadowOf(fragment.mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    @Test
    public void playsTheCachedVideoAndExpandAndCollapseKeepThePosition() throws Exception {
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
        ad.setId(Executors.newSingleThreadExecutor().submit(() -> DBSingleton.getInstance().db(context).adDao().insertAll(ad)[0]).get());
        AdAnalytics analytics = Executors.newSingleThreadExecutor().submit(() -> AnalyticsHelper.loadAnalytics(context, ad)).get();
        CacheHelper.getCache(context, ad.getCacheStrategy(), CacheHelper.getCacheDirforAd(ad))
                .save("clip.mp4", new ByteArrayInputStream(new byte[]{0, 0, 0, 24}));
        File video = CacheHelper.getCache(context, ad.getCacheStrategy(), CacheHelper.getCacheDirforAd(ad)).getFile("clip.mp4");
        AppStateManager.setAdOnDeck(context, ad);
        AppStateManager.setAnalyticsOnDeck(context, analytics);

        Intent intent = new Intent(context, AdContainerActivity.class)
                .putExtra("MEDIA_TYPE", "PARTIAL").putExtra("ANIMATION_ENTRY", "ZOOM_IN").putExtra("ANIMATION_EXIT", "ZOOM_OUT");
        AdContainerActivity container = Robolectric.buildActivity(AdContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // layout, then the entry animation
        VideoPlayerFragment inContainer = (VideoPlayerFragment) container.getSupportFragmentManager().findFragmentById(R.id.videoFragment);

        // played from the cache, not streamed
        assertEquals(Uri.fromFile(video).toString(), shadowOf(inContainer.videoView).getVideoURIString());
        render(inContainer);
        inContainer.videoView.seekTo(1500);

        container.findViewById(R.id.expand).performClick();
        Intent expand = shadowOf(container).getNextStartedActivity();
        assertEquals(VideoExpandedViewActivity.class.getName(), expand.getComponent().getClassName());
        assertEquals(1500, expand.getIntExtra("VideoElapsedTime", -1));

        VideoExpandedViewActivity expanded = Robolectric.buildActivity(VideoExpandedViewActivity.class, expand).setup().get();
        VideoPlayerFragment inExpanded = (VideoPlayerFragment) expanded.getSupportFragmentManager().findFragmentById(R.id.videoFragment);
        render(inExpanded);
        assertEquals(1500, inExpanded.videoView.getCurrentPosition());
        inExpanded.videoView.seekTo(2500);

        expanded.findViewById(R.id.expand).performClick(); // collapse
        assertEquals(VideoPlayerFragment.VIDEO_REQUEST_CODE, shadowOf(expanded).getResultCode());
        shadowOf(container).receiveResult(expand, shadowOf(expanded).getResultCode(), shadowOf(expanded).getResultIntent());
        assertEquals(2500, inContainer.videoView.getCurrentPosition());
    }
}
