package com.drabeza.android.host;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The host's video view: Robolectric's records the URI and never creates a player, where a device
 * opens a MediaPlayer on it, prepares it from the file and plays it. This one does that with
 * Robolectric's MediaPlayer: it reads the file (or stream), takes the duration and picture size
 * from the MP4's header boxes (mvhd, tkhd; no frame is decoded), delivers onPrepared and, once
 * playback starts, MEDIA_INFO_VIDEO_RENDERING_START; a source it cannot read as an MP4 gives
 * onError, as on a device. Playback calls go through that player.
 */
@Implements(VideoView.class)
public class PlayingVideoView extends ShadowVideoView {

    @RealObject private VideoView real;
    private MediaPlayer player;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int seekWhenPrepared;

    @Implementation
    @Override
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        open(Uri.parse(path));
    }

    @Implementation
    @Override
    protected void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        open(uri);
    }

    private void open(Uri uri) {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (getOnPreparedListener() != null) getOnPreparedListener().onPrepared(mp);
            if (seekWhenPrepared != 0) mp.seekTo(seekWhenPrepared);
            if (startWhenPrepared) mp.start();
        });
        player.setOnInfoListener((mp, what, extra) -> {
            MediaPlayer.OnInfoListener listener = ReflectionHelpers.getField(real, "mOnInfoListener");
            return listener != null && listener.onInfo(mp, what, extra);
        });
        player.setOnCompletionListener(mp -> {
            if (getOnCompletionListener() != null) getOnCompletionListener().onCompletion(mp);
        });
        player.setOnErrorListener((mp, what, extra) ->
                getOnErrorListener() != null && getOnErrorListener().onError(mp, what, extra));
        try (InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : "content".equals(uri.getScheme()) || "android.resource".equals(uri.getScheme())
                ? real.getContext().getContentResolver().openInputStream(uri)
                : new URL(uri.toString()).openStream()) {
            byte[] mp4 = in.readAllBytes();
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(
                    (int) (field(mp4, "mvhd", 20) * 1000 / field(mp4, "mvhd", 16)), 0);
            // The first frame: Robolectric's player fires an event once playback passes its offset.
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(real.getContext(), uri), info);
            player.setDataSource(real.getContext(), uri);
            // The picture size of the first track that has one, in 16.16 fixed point.
            ReflectionHelpers.setField(Shadow.extract(player), "videoWidth", (int) (field(mp4, "tkhd", 80) >> 16));
            ReflectionHelpers.setField(Shadow.extract(player), "videoHeight", (int) (field(mp4, "tkhd", 84) >> 16));
            player.prepareAsync();
        } catch (Exception e) {
            // Not readable, or not an MP4: the device's player fails to prepare it.
            MediaPlayer failed = player;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (getOnErrorListener() != null) {
                    getOnErrorListener().onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
                }
            });
        }
    }

    /** The 32-bit field at offset from the name of the first box of that name where it is not 0 (version-0 boxes). */
    private static long field(byte[] mp4, String box, int offset) {
        for (int at = 0; at + offset + 4 <= mp4.length; at++) {
            if (new String(mp4, at, 4, StandardCharsets.ISO_8859_1).equals(box)) {
                long value = ByteBuffer.wrap(mp4, at + offset, 4).getInt() & 0xffffffffL;
                if (value != 0) return value;
            }
        }
        throw new IllegalArgumentException("no " + box + " box");
    }

    private void release() {
        if (player != null) player.release();
        player = null;
        prepared = false;
        startWhenPrepared = false;
        seekWhenPrepared = 0;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        if (prepared) player.start();
        else startWhenPrepared = true;
    }

    @Implementation
    @Override
    protected void pause() {
        super.pause();
        if (prepared && player.isPlaying()) player.pause();
        startWhenPrepared = false;
    }

    @Implementation
    @Override
    protected void stopPlayback() {
        super.stopPlayback();
        release();
    }

    @Implementation
    @Override
    protected boolean isPlaying() {
        return prepared ? player.isPlaying() : super.isPlaying();
    }

    @Implementation
    @Override
    protected void seekTo(int msec) {
        super.seekTo(msec);
        if (prepared) player.seekTo(msec);
        else seekWhenPrepared = msec;
    }

    @Implementation
    @Override
    protected int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : super.getCurrentPosition();
    }

    @Implementation
    @Override
    protected int getDuration() {
        return prepared ? player.getDuration() : super.getDuration();
    }
}
