package com.priravan.sbb.utils;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice message at a time with a MediaPlayer and reports its state to a listener. The
 * player is made in init(), so its callbacks come on the thread that called init (the main
 * thread).
 */
public class MediaManagerUtil {

    public interface OnMediaStateListener {
        void onPrepared();

        void onPause();

        void onStop();

        void onReset();

        void onCompletion();

        void onSeekUpdate(int current);

        boolean onError();
    }

    private MediaPlayer mediaPlayer;
    private OnMediaStateListener listener;

    public void init() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (listener != null) listener.onPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) listener.onCompletion();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener != null && listener.onError();
            }
        });
    }

    public void setOnMediaStateListener(OnMediaStateListener listener) {
        this.listener = listener;
    }

    /**
     * Stops whatever plays and starts url once it is prepared.
     */
    public void start(String url) throws IOException {
        mediaPlayer.reset();
        mediaPlayer.setDataSource(url);
        mediaPlayer.prepareAsync();
    }

    public void reset() {
        mediaPlayer.reset();
        if (listener != null) listener.onReset();
    }
}
