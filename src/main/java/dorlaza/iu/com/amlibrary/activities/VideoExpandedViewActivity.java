package dorlaza.iu.com.amlibrary.activities;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.activities.fragment.VideoPlayerFragment;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the ad's video over the whole screen, from the position, mute and play state the ad
 * container hands over. Collapsing (the fragment's control) or back returns the same state as
 * the result VideoPlayerFragment.VIDEO_REQUEST_CODE.
 */
public class VideoExpandedViewActivity extends AppCompatActivity implements VideoPlayerFragment.OnFragmentInteractionListener {

    /**
     * How the expanded video was closed, stored in the analytics' VIDEO_EXPAND.videoClosed.
     */
    public enum ExpandVideoCloseType {
        COLLPASE("collapse"),
        BACK("back");

        private final String desc;

        ExpandVideoCloseType(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    private VideoPlayerFragment videoPlayerFragment;
    private AdAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_expanded_view);

        Intent intent = getIntent();
        Ad ad = (Ad) intent.getSerializableExtra("AdObject");
        analytics = (AdAnalytics) intent.getSerializableExtra("AnalyticsObject");
        int elapsedTime = intent.getIntExtra("VideoElapsedTime", 0);
        boolean muteState = intent.getBooleanExtra("MuteState", true);
        boolean playState = intent.getBooleanExtra("PlayState", true);

        videoPlayerFragment = (VideoPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.videoFragment);
        videoPlayerFragment.setAd(ad, analytics);
        // false: the expanded view, which seeks to elapsedTime once the video renders.
        videoPlayerFragment.setVideoInfo(false, elapsedTime, muteState, playState, analytics,
                (RelativeLayout) findViewById(R.id.relativeLayoutVideo));
        videoPlayerFragment.playVideo(ad);
    }

    /**
     * Back closes like the collapse control, with its own close type.
     */
    @Override
    public void onBackPressed() {
        AnalyticsHelper.updateVideoClosed(analytics, ExpandVideoCloseType.BACK.getDesc());
        Intent intent = new Intent();
        intent.putExtra("CurrentDuration", videoPlayerFragment.getCurrentVideoDuratiion());
        intent.putExtra("MuteState", videoPlayerFragment.getMuteState());
        intent.putExtra("PlayState", videoPlayerFragment.getPlayPauseState());
        intent.putExtra("AnalyticsObject", analytics);
        setResult(VideoPlayerFragment.VIDEO_REQUEST_CODE, intent);
        finish();
    }

    @Override
    protected void onPause() {
        // The result is already built when the screen closes, so the player can go.
        if (isFinishing()) {
            videoPlayerFragment.onActivityPause();
        }
        super.onPause();
    }

    @Override
    public void onVideoStartedPlaying() {
        // Nothing covers the video on this screen.
    }

    @Override
    public void onVideoError() {
        // The fragment hides the controls; the collapse control still returns to the ad.
    }
}
