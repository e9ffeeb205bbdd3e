/*
 * Full-screen player for the "url" intent extra. It streams the URL in a VideoView with a
 * MediaController and logs the URL to analytics. The activity closes itself when playback
 * completes or fails, and stops playback on back, stop and destroy. With a missing or empty URL it
 * shows the layout with nothing playing.
 */
package com.drabeza.android.maisapps.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.drabeza.android.maisapps.activity.base.BaseActivity;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisappscore.R;

public class VideoActivity extends BaseActivity {

    private static final String LOG_TAG = VideoActivity.class.getSimpleName();

    /**
     * Stays null when no URL was given, which is why stopVideoIfPlaying null-checks it.
     */
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Remove a barra de titulo para colocar em
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // full screen

        setContentView(R.layout.activity_video);

        // Strictly greater than ICE_CREAM_SANDWICH (API 14), so this applies from API 15.
        // LOW_PROFILE dims the system bars rather than hiding them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            decorView.setSystemUiVisibility(uiOptions);
        }

        Intent intent = getIntent();
        String videoUrl = intent.getStringExtra("url");

        if (videoUrl != null && !videoUrl.isEmpty()) {
            configAndPlayVideo(videoUrl);
        }
    }

    private void configAndPlayVideo(String videoUrl) {
        videoView = (VideoView) findViewById(R.id.playvideo);

        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int oErrorType, int oErrorExtra) {
                // Returning true marks the error as handled, so the completion listener is not
                // also called.
                finish(); // Em caso de erro no video, encerramos a view
                return true;
            }
        });
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish(); // Encerramos quando o video finaliza
            }
        });

        playVideoStream(videoUrl);

        // Logged as soon as playback is requested, before the stream has prepared or started.
        AnalyticsWrapper.track("Push Video URL", "url", videoUrl);
    }

    // Abre URL do video para stream
    private void playVideoStream(String url) {
        if (url != null) {
            MediaController mediaController = new MediaController(this);
            // Anchoring to the video view places the playback controls over the video.
            mediaController.setAnchorView(videoView);
            Uri videoUri = Uri.parse(url);

            videoView.setMediaController(mediaController);
            videoView.setVideoURI(videoUri);
            videoView.start();
        }
    }

    @Override
    public void onBackPressed() {
        stopVideoIfPlaying();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // onStop, onDestroy and back all call this, so stopPlayback can run more than once for one
        // screen.
        stopVideoIfPlaying();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        stopVideoIfPlaying();
        super.onDestroy();
    }

    private void stopVideoIfPlaying() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
