/*
 * Adapts IRecorder onto one PreviewRecorder per instance, forwarding each argument and returning
 * the recorder's boolean. Input arrives as a SurfaceTexture with its own size and rotation. Output
 * video size, fps and bitrate, and audio format and bitrate, are each set through separate calls.
 * The open, preview, recording and pause calls pass straight through.
 */
package com.miberen.engine;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.widget.FrameLayout;

import com.miberen.composer.PreviewRecorder;
import com.miberen.export.IProcessor;
import com.miberen.export.IRecorder;
import com.miberen.export.IRecorderCallback;

public final class RecorderImpl implements IRecorder {

    private PreviewRecorder recorder;

    /**
     * Built eagerly from the Context.
     */
    public RecorderImpl(Context context) {
        recorder = null;
        recorder = new PreviewRecorder(context);
    }

    /**
     * The rotation is passed as a raw float, with no normalization to a range here.
     */
    @Override
    public final boolean setInputRotate(float rotation) {
        return recorder.setRotation(rotation);
    }

    /**
     * The input width and height travel with the texture and are kept apart from the output size
     * given to setVideoSize.
     */
    @Override
    public final boolean setInputSource(SurfaceTexture surfaceTexture, int width, int height) {
        return recorder.setInputTexture(surfaceTexture, width, height);
    }

    @Override
    public final boolean setAudioEnable(boolean enable) {
        return recorder.setRecordAudio(enable);
    }

    @Override
    public final boolean setMirrorMode(boolean mirror) {
        return recorder.setMirror(mirror);
    }

    /**
     * Maps to setInputSize, passing sampleRate and channel unchanged.
     */
    @Override
    public final boolean setAudioFormat(int sampleRate, int channel) {
        return recorder.setInputSize(sampleRate, channel);
    }

    @Override
    public final boolean setAudioRate(int bitrate) {
        return recorder.setAudioBitrate(bitrate);
    }

    @Override
    public final boolean setProcessor(IProcessor processor) {
        return recorder.setProcessor(processor);
    }

    @Override
    public final boolean setVideoSize(int width, int height) {
        return recorder.setVideoSize(width, height);
    }

    @Override
    public final boolean setVideoFps(int fps) {
        return recorder.setFrameRate(fps);
    }

    @Override
    public final boolean setVideoRate(int bitrate) {
        return recorder.setVideoBitrate(bitrate);
    }

    @Override
    public final boolean open(FrameLayout frameLayout, IRecorderCallback callback) {
        return recorder.open(frameLayout, callback, this);
    }

    @Override
    public final boolean close() {
        return recorder.close();
    }

    @Override
    public final boolean startPreview() {
        return recorder.startPreview();
    }

    @Override
    public final boolean stopPreview() {
        return recorder.stopPreview();
    }

    @Override
    public final boolean startRecording(String filePath) {
        return recorder.startRecording(filePath);
    }

    @Override
    public final boolean stopRecording() {
        return recorder.stopRecording();
    }

    /**
     * A single boolean selects the paused state and is forwarded as given.
     */
    @Override
    public final boolean pausePreview(boolean pause) {
        return recorder.pausePreview(pause);
    }

}
