/*
 * Plays an ad's video in a VideoView, sizes its container from the video's pixel size once the
 * player is prepared, and records watch progress into an AdAnalytics object. The fragment runs in
 * one of two modes, chosen by setVideoInfo. In the ad-container mode, the expand button opens
 * VideoExpandedViewActivity with the current position, mute state and play state. In the expanded
 * mode, the button hands those values back as the activity result and finishes the activity.
 * setVideoInfo needs the views made in onCreateView, and the prepared callback reads ad,
 * analytics, relativeLayoutVideo and the mode flag, so the host calls setAd and setVideoInfo
 * between onCreateView and preparation.
 */
package dorlaza.iu.com.amlibrary.activities.fragment;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.activities.VideoExpandedViewActivity;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.helpers.AdDisplayHelper;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

/**
 * Acts as the listener for the player controller's pause and resume callbacks and as the click
 * listener of the expand button.
 */
public class VideoPlayerFragment extends Fragment implements VideoPlayController.VideoPlayControllerListener, View.OnClickListener {

    private static final String TAG = VideoPlayerFragment.class.getSimpleName();
    public VideoPlayController videoPlayerController;
    public VideoView videoView;
    MediaPlayer mediaPlayer;
    public View videoFragmentContainer;
    RelativeLayout relativeLayoutVideo;
    /**
     * Start position in milliseconds, set through setVideoInfo. Only the expanded mode seeks to
     * it, once, on the first rendering or buffering-end event.
     */
    int streamedTime;
    /**
     * Handed to the controller's onReady together with isPlaying when rendering starts. The mute
     * and play state reported outward come from the controller, not from these fields.
     */
    boolean isMuted;
    boolean isPlaying;
    VideoStats stats = new VideoStats();
    private int videoActualwidth;
    private int videoActualheight;
    /**
     * True when the video is shown in a band up to 250 dp tall. It is set while the player
     * prepares or the container is sized, and read when the expanded width is recalculated.
     */
    private boolean flagHeight250;
    /**
     * Passed as the result code to setResult when the expanded screen closes.
     */
    public static int VIDEO_REQUEST_CODE = 1000;
    private AdAnalytics analytics;
    private boolean isExpanded = false;
    private Ad ad;
    /**
     * Goes to FAILED on an error and to COMPLETED at the end of playback. No method here moves it
     * back to INITIALIZED.
     */
    private VideoStatus videoStatus = VideoStatus.INITIALIZED;
    boolean isFromAdContainer;
    private ImageView expand;
    private OnFragmentInteractionListener mListener;
    /**
     * Request code for starting the expanded activity. It is started through getActivity(), so the
     * result is delivered to the host activity.
     */
    public static int EXPANDED_ACTIVITY_REQUEST_CODE = 1;

    public VideoPlayerFragment() {
    }

    public void setAd(Ad ad, AdAnalytics analytics) {
        this.ad = ad;
        this.analytics = analytics;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Computes the watched percentage from the player's position and duration. For example, 15000
     * ms into 60000 ms gives 25. If mediaPlayer is still null, or a call on it throws, the catch
     * branch still pushes the stored percentage to analytics and leaves the watched flag as it
     * was.
     */
    public void trackVideo() {
        try {
            stats.videoDuration = (double) mediaPlayer.getDuration();
            stats.videoPosition = mediaPlayer.getCurrentPosition();
            // Once completion has set 100, this guard stops a position read that falls just short
            // of the end from overwriting it.
            if (stats.videoWatchedPercent != 100) {
                stats.videoWatchedPercent = (stats.videoPosition / stats.videoDuration) * 100;
            }
            if (analytics != null) {
                setVideoAnalytics();
                analytics.setVideoWatched(true);
            }
        } catch (Exception e) {
            if (analytics != null) {
                setVideoAnalytics();
                if (analytics.isVideoWatched() == true) {
                    analytics.setVideoWatched(true);
                } else {
                    analytics.setVideoWatched(false);
                }
            }
        }
    }

	/**
	 * Never lowers the percentage stored in analytics. With 80 stored and 25 measured, it stays
	 * 80; with 20 stored and 25 measured, it becomes 25. A negative value, or NaN from a zero
	 * duration, fails both comparisons and is reset to 0.
	 */
	private void setVideoAnalytics() {
		if (analytics.getVideoPercentage() > (float)stats.videoWatchedPercent) {
			analytics.setVideoPercentage(analytics.getVideoPercentage());
		}
		else if (stats.videoWatchedPercent > 0) {
			analytics.setVideoPercentage((float)stats.videoWatchedPercent);
		}
		else {
			stats.videoWatchedPercent = 0;
			analytics.setVideoPercentage((float)stats.videoWatchedPercent);
		}
	}

    /**
     * Uses the ad's own URL, or the helper's URL when the ad is cached. A null URL or a missing
     * videoView does nothing. Playback begins only in the prepared listener, not here.
     */
    public void playVideo(Ad ad) {
        String videoURL = null;
        if (!ad.isVideoCache()) {
            videoURL = ad.getVideoURL();
        } else {
            videoURL = AdDisplayHelper.getVideoURL(getActivity(),ad);
        }
        if (videoURL != null) {
            Uri uri = Uri.parse(videoURL);
            if (videoView != null) {
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoURI(uri);
            }
        }
    }

    /**
     * Tracks progress before stopping, so the last position is recorded. An exception from any
     * step, such as calling release while mediaPlayer is still null, is printed and the remaining
     * steps are skipped.
     */
    public void onActivityPause() {
        if (videoView != null) {
            try {
                trackVideo();
                videoView.stopPlayback();
                videoView.setZOrderOnTop(false);
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideVideo() {

    }

    public void onActivityResume() {
        hideVideo();
    }

    /**
     * videoView, expand and videoFragmentContainer exist only after this runs. setVideoInfo,
     * onResume and the listeners set up below all depend on them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video_player, container, false);
        videoFragmentContainer = view.findViewById(R.id.videoFragmentContainer);
        videoView = (VideoView) view.findViewById(R.id.videoView);
        videoPlayerController = new VideoPlayController(getActivity(), view, videoView, this);
        expand = (ImageView) view.findViewById(R.id.expand);
        expand.setOnClickListener(this);

        setupVideoViewListeners();
        return view;
    }

    public void setVideoInfo(boolean isFromAdContainer, int streamedTime, boolean isMuted, boolean isPlaying, AdAnalytics analytics, RelativeLayout relativeLayoutVideo) {
        this.isFromAdContainer = isFromAdContainer;
        this.streamedTime = streamedTime;
        this.isMuted = isMuted;
        this.isPlaying = isPlaying;
        this.analytics = analytics;
        this.relativeLayoutVideo = relativeLayoutVideo;
        // In the expanded mode, the container stays invisible until the info listener shows it on
        // the first rendered frame.
        if (isFromAdContainer) {
            expand.setImageResource(R.drawable.fullscrren);
        } else {
            videoFragmentContainer.setVisibility(View.INVISIBLE);
            expand.setImageResource(R.drawable.exit_full_screen);
        }
        // Tints the icon white at an alpha of 170 out of 255.
        expand.setColorFilter(Color.argb(170, 255, 255, 255));
    }

    public void setupVideoViewListeners() {
        if (videoView != null) {

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer = mp;
                    videoActualwidth = mp.getVideoWidth();
                    videoActualheight = mp.getVideoHeight();
					// FULL ads are sized by height in the container and by width when expanded.
					// PARTIAL ads only resize when expanded, always with the 250 dp flag set.
					// Other content types keep the layout as inflated.
					if (ad.getImageContentType().equals(Ad.AdImageType.FULL)) {
						if (isFromAdContainer) {
							setVideoFragmentHeight(videoActualheight);
						}
						else {

							// The threshold is 250 dp converted to pixels, so a video exactly 250
							// dp tall still counts as short.
							if (videoActualheight <= dpToPixel(getActivity(), 250)) {
								flagHeight250 = true;
							} else {
								flagHeight250 = false;
							}
							setVideoFragmentWidthExpandView(videoActualwidth);
						}
					} else if (ad.getImageContentType().equals(Ad.AdImageType.PARTIAL)) {
                        flagHeight250 = true;
                        if (!isFromAdContainer) {
                            setVideoFragmentWidthExpandView(videoActualwidth);
                        }
                    }
                    // The controller receives the player before the info listener is installed and
                    // before start() is called.
                    videoPlayerController.setMediaPlayer(mp);
                    // Runs on the first rendered frame and again after every buffering end, so
                    // everything in this block except the one-time seek is repeated.
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        private boolean startPositionRestored = false;

                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            // Other info codes are ignored, and the method still returns true for
                            // them.
                            if ((what == mp.MEDIA_INFO_VIDEO_RENDERING_START) || (what == mp.MEDIA_INFO_BUFFERING_END)) {
                                relativeLayoutVideo.setVisibility(View.VISIBLE);
                                videoPlayerController.onReady(getContext(),isMuted,isPlaying);
                                mListener.onVideoStartedPlaying();
                                videoFragmentContainer.setVisibility(View.VISIBLE);
                                videoView.setVisibility(View.VISIBLE);
                                videoView.setBackgroundColor(Color.TRANSPARENT);
                                analytics.setVideoWatched(true);
                                if (!isFromAdContainer) {
									// startPositionRestored belongs to this listener object. A new
									// prepare installs a new listener, so the seek runs again
									// after re-preparation. In the container mode, a muted
									// controller shows the toast on every matching event.
									if (!startPositionRestored) {
										startPositionRestored = true;
										seekVideoToBuffer(streamedTime);
									}
								}
								else if (videoPlayerController.isMuted()) {
									Toast.makeText(getActivity(), R.string.video_mute, Toast.LENGTH_SHORT).show();
								}
								return true;
                            } else return true;
                        }
                    });
                    // mute() is called before start(). The stored isMuted flag reaches the
                    // controller only later, through onReady.
                    videoPlayerController.mute();
                    mediaPlayer.start();
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // After an error, this handler does nothing, so a failed video is never
                    // counted as completed.
                    if (videoStatus != VideoStatus.FAILED) {
                        // Setting 100 before trackVideo lets the guard inside it keep the full
                        // percentage.
                        stats.videoWatchedPercent = 100;
                        videoStatus = VideoStatus.COMPLETED;
                        trackVideo();
                        videoPlayerController.onCompleted();
                    }
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    videoView.setVisibility(View.VISIBLE);
                    // The percentage is set to 0 here, but setVideoAnalytics keeps any higher
                    // value already stored. Returning true marks the error as handled, so
                    // MediaPlayer does not also call the completion listener.
                    videoStatus = VideoStatus.FAILED;
                    stats.videoWatchedPercent = 0;
                    trackVideo();
                    videoPlayerController.onError();
                    mListener.onVideoError();
                    Log.e(TAG, "Error occurred while playing video what=" + what + " extra=" + extra);
                    return true;
                }
            });
        }
    }

	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener, or attaching throws a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onVideoPause() {
        isPlaying = false;
        trackVideo();
    }

    @Override
    public void onVideoResume() {
        isPlaying = true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.expand) {
            // The container mode marks expand as pressed and starts the expanded activity with the
            // ad, the analytics, the position in milliseconds, and the mute and play state.
            // Outgoing and returning intents use different key names for the position
            // ("VideoElapsedTime" out, "CurrentDuration" back), so each receiver must read its own
            // key.
            if (isFromAdContainer) {
                AnalyticsHelper.updateVideoExpandPressed(analytics, true);
                Intent videoExpandedViewIntent = new Intent(getActivity(), VideoExpandedViewActivity.class);
                videoExpandedViewIntent.putExtra("AdObject", ad);
                videoExpandedViewIntent.putExtra("AnalyticsObject", analytics);
                videoExpandedViewIntent.putExtra("VideoElapsedTime", getCurrentVideoDuratiion());
                videoExpandedViewIntent.putExtra("MuteState", getMuteState());
                videoExpandedViewIntent.putExtra("PlayState", getPlayPauseState());
                getActivity().startActivityForResult(videoExpandedViewIntent, EXPANDED_ACTIVITY_REQUEST_CODE);
            } else {
                // The expanded mode records a collapse close, returns the same state under
                // VIDEO_REQUEST_CODE, then finishes its activity.
                AnalyticsHelper.updateVideoClosed(analytics, VideoExpandedViewActivity.ExpandVideoCloseType.COLLPASE.getDesc());
                Intent intent = new Intent();
                intent.putExtra("CurrentDuration", getCurrentVideoDuratiion());
                intent.putExtra("MuteState", getMuteState());
                intent.putExtra("PlayState", getPlayPauseState());
                intent.putExtra("AnalyticsObject", analytics);
                getActivity().setResult(VIDEO_REQUEST_CODE, intent);
                getActivity().finish();
            }
        }
    }

    /**
     * The position is in milliseconds, as VideoView.seekTo expects.
     */
    public void seekVideoToBuffer(int videoBuffer) {
        if (videoView != null) {
            videoView.seekTo(videoBuffer);
        }
    }

    /**
     * Despite its name, this returns the playback position in milliseconds, not the length. After
     * completion it returns 1 instead of the end position, so a player that seeks to it starts at
     * 1 ms. Without a videoView it returns 0.
     */
    public int getCurrentVideoDuratiion() {
        int duration = 0;
        if (videoView != null) {
            duration = (videoStatus == VideoStatus.COMPLETED ? 1 : videoView.getCurrentPosition());
            return duration;
        } else {
            return duration;
        }
    }

    public boolean getMuteState() {
        return videoPlayerController.isMuted();
    }

    public boolean getPlayPauseState() {
        return videoPlayerController.isPlaying();
    }

    /**
     * Holds the last-read duration and position in milliseconds, and the watched percentage on a 0
     * to 100 scale. The outer class reads and writes these private fields directly.
     */
    public class VideoStats {
        private double videoDuration = 0;
        private double videoPosition = 0;
        private double videoWatchedPercent = 0;

        public VideoStats() {
        }
    }

    public enum VideoStatus {
        INITIALIZED, FAILED, COMPLETED;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Shows the expand button again each time the fragment resumes.
        expand.setVisibility(View.VISIBLE);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onVideoStartedPlaying();

        void onVideoError();
    }

    /**
     * Truncates toward zero. At a density of 2.75, 250 dp gives 687.5, which becomes 687 px.
     */
    private int dpToPixel(Context context, int dp){
        return (int)(dp*context.getResources().getDisplayMetrics().density);
    }

    /**
     * On a 1920 px tall screen at density 3, where 250 dp is 750 px, this picks one of three
     * bands. A 2000 px video fills both dimensions. A 1080 px video takes the middle band. A 480
     * px video gets a 750 px container. A video exactly 750 px tall falls to the last band,
     * because the middle test is strict.
     */
    private void setVideoFragmentHeight(int videoActualheight){
        if(videoActualheight >= getDeviceHeight()){
            videoFragmentContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoFragmentContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            flagHeight250 = false;
        }else if( videoActualheight > dpToPixel(getActivity(),250) && videoActualheight < getDeviceHeight()){
            flagHeight250 = false;

            // A square video wraps its content. Any other shape fills the container, with the
            // video view set to the video's pixel height.
            if(videoActualwidth == videoActualheight) {

                videoFragmentContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoFragmentContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                videoView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }else{

                videoFragmentContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoFragmentContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoView.getLayoutParams().height = videoActualheight;
            }

        }else{
            videoFragmentContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoFragmentContainer.getLayoutParams().height = dpToPixel(getActivity(),250);
            flagHeight250 =true;

        }
        // The layout params above were changed in place, and the new sizes take effect only after
        // requestLayout.
        videoView.requestFocus();
        videoView.requestLayout();
        videoView.invalidate();

        videoFragmentContainer.requestFocus();
        videoFragmentContainer.requestLayout();
        videoFragmentContainer.invalidate();

        Log.e("Video View Height :",videoFragmentContainer.getLayoutParams().height+"");
        Log.e("Video View Width :",videoFragmentContainer.getLayoutParams().width+"");

    }



    /**
     * The parameter carries the same value as the field, which the prepared listener stores first.
     * A video at least as wide as the screen fills it. A narrower one takes the recalculated width
     * with full height.
     */
    private void setVideoFragmentWidthExpandView(int videoActualwidth){
        if(videoActualwidth >= getDeviceWidth()){
            videoFragmentContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoFragmentContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }else {
            videoFragmentContainer.getLayoutParams().width = getRecalulatedWidthForExpandedVideo();
            videoFragmentContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        videoFragmentContainer.requestLayout();
    }


    /**
     * Reads the window's default display metrics in pixels, so the fragment must be attached for
     * getActivity() to return the activity.
     */
    private int getDeviceHeight(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        return height;
    }

    private int getDeviceWidth(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        return width;
    }

    /**
     * All terms are integers, so the division truncates. With flagHeight250 on a 1920 px tall
     * screen, a 640x360 video gives 640 * 1920 / 360 = 3413. Otherwise the width is likewise
     * scaled by screen height over video height: a 1920x1080 video on a 1080 px tall screen gives
     * 1920.
     */
    private int getRecalulatedWidthForExpandedVideo(){
        int width = 0;
        if (!flagHeight250){
            if(getDeviceHeight() <= videoActualwidth) {
                width = videoActualwidth * getDeviceHeight() / videoActualheight;
            }else{
                width = videoActualwidth * getDeviceHeight() / videoActualheight;
            }
        }else {
            width = videoActualwidth * getDeviceHeight() / videoActualheight;
        }
        return width;
    }

}
