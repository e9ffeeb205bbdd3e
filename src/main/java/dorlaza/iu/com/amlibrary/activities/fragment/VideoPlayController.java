package dorlaza.iu.com.amlibrary.activities.fragment;

import dorlaza.iu.com.amlibrary.R;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

/**
 * The play/pause and mute controls over the video of VideoPlayerFragment. The controls show once
 * the video renders and hide after an error.
 */
public class VideoPlayController implements View.OnClickListener {

    /**
     * Told when the user pauses or resumes the video.
     */
    public interface VideoPlayControllerListener {
        void onVideoPause();

        void onVideoResume();
    }

    private final VideoView videoView;
    private final VideoPlayControllerListener listener;
    private final ImageView playPauseButton;
    private final ImageView muteButton;
    private MediaPlayer mediaPlayer;
    private boolean muted;
    private boolean playing;
    /**
     * Set by the first onReady; later calls (after buffering) keep the user's choices.
     */
    private boolean ready;

    public VideoPlayController(FragmentActivity activity, View view, VideoView videoView, VideoPlayControllerListener listener) {
        this.videoView = videoView;
        this.listener = listener;
        playPauseButton = view.findViewById(R.id.videoPlayPause);
        muteButton = view.findViewById(R.id.videoMute);
        playPauseButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * The video has started rendering (it was started muted): the first call applies the mute and
     * play state handed over by the other view of the video, then the controls show.
     */
    public void onReady(Context context, boolean isMuted, boolean isPlaying) {
        if (!ready) {
            ready = true;
            if (isMuted) {
                mute();
            } else {
                setVolume(1f);
                muted = false;
            }
            playing = true;
            if (!isPlaying) {
                pauseVideo();
            }
        }
        playPauseButton.setVisibility(View.VISIBLE);
        muteButton.setVisibility(View.VISIBLE);
        updateButtons();
    }

    public void mute() {
        setVolume(0f);
        muted = true;
        updateButtons();
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Playback reached the end; play starts it again from the beginning.
     */
    public void onCompleted() {
        playing = false;
        updateButtons();
    }

    public void onError() {
        playing = false;
        playPauseButton.setVisibility(View.GONE);
        muteButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == playPauseButton) {
            if (playing) {
                pauseVideo();
                listener.onVideoPause();
            } else {
                videoView.start();
                playing = true;
                listener.onVideoResume();
            }
        } else if (view == muteButton) {
            if (muted) {
                setVolume(1f);
                muted = false;
            } else {
                mute();
            }
        }
        updateButtons();
    }

    private void pauseVideo() {
        videoView.pause();
        playing = false;
    }

    private void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    private void updateButtons() {
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        muteButton.setImageResource(muted ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
    }
}
