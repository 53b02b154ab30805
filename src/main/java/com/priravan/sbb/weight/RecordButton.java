/*
 * Records microphone audio to an AMR file for as long as the button is held. A touch down creates
 * a MediaRecorder that writes to a file named by timestamp in the external cache directory, or in
 * the internal one when that is null, and shows a status dialog. Lifting the finger stops it and
 * passes the path and rounded seconds to the listener. A cancel stops it and deletes the file. A
 * non-null recorder marks a recording in progress, so finishRecording does nothing after a failed
 * start.
 */
package com.priravan.sbb.weight;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.priravan.sbb.R;

import java.io.File;

/**
 * Hold to record audio into a file, release to hand the file's path and the length in seconds to
 * the OnFinishedRecordListener. A dialog shows while recording.
 */
public class RecordButton extends AppCompatButton {
    private OnFinishedRecordListener listener;
    private MediaRecorder recorder;
    private String path;
    private long startTime;
    private Dialog dialog;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moves are ignored; only down, up and cancel change the recording.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                break;
            case MotionEvent.ACTION_UP:
                finishRecording(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                finishRecording(false);
                break;
        }
        // Returning true for every event keeps the rest of the gesture, including ACTION_UP,
        // coming to this view after ACTION_DOWN.
        return true;
    }

    private void startRecording() {
        File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
        path = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then format, then encoder and output file,
            // then prepare, then start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // After a failed setup the recorder is released and set to null, so the later
            // ACTION_UP is ignored and no dialog is shown.
            recorder.release();
            recorder = null;
            return;
        }
        // Taken after start() succeeds, so the measured length leaves out the setup time.
        startTime = System.currentTimeMillis();
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_chat_voice_status);
        ((TextView) dialog.findViewById(R.id.chat_voice_status_text)).setText("松开手指，结束录音");
        dialog.show();
    }

    private void finishRecording(boolean report) {
        if (recorder == null) return;
        if (dialog != null) dialog.dismiss();
        // Rounded to the nearest second: 1499 ms gives 1, 1500 ms gives 2, and 400 ms gives 0.
        int seconds = Math.round((System.currentTimeMillis() - startTime) / 1000f);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when nothing was recorded yet
            report = false;
        }
        recorder.release();
        // Set to null so a second finish call for the same gesture returns at the first check.
        recorder = null;
        if (report && listener != null) {
            listener.onFinishedRecord(path, seconds);
        } else {
            // The file is removed on a cancel, when stop() failed, or when no listener is set.
            new File(path).delete();
        }
    }

    public interface OnFinishedRecordListener {
        /**
         * time is the recorded length in whole seconds.
         */
        void onFinishedRecord(String audioPath, int time);
    }
}
