/*
 * Adapts IAudioRec onto one AudioRecorder per instance, forwarding each call and returning the
 * recorder's boolean. Several names differ between the two sides: open registers the callback,
 * close calls canClose, and startWorker and stopWorker map to the recorder's startPreview and
 * stopPreview.
 */
package com.miberen.engine;

import android.content.Context;

import com.miberen.composer.AudioRecorder;
import com.miberen.export.IAudioRec;
import com.miberen.export.IAudioRecCallback;

public final class AudioRecImpl implements IAudioRec {

    private AudioRecorder audioRecorder;

    /**
     * Builds the recorder eagerly from the Context, so no method here needs a null check.
     */
    public AudioRecImpl(Context context) {
        audioRecorder = null;
        audioRecorder = new AudioRecorder(context);
    }

    @Override
    public final boolean startRecording(String filePath) {
        return audioRecorder.startRecording(filePath);
    }

    @Override
    public final boolean stopRecording() {
        return audioRecorder.stopRecording();
    }

    @Override
    public final boolean setAudioFormat(int sampleRate, int channel) {
        return audioRecorder.setFormat(sampleRate, channel);
    }

    @Override
    public final boolean setAudioRate(int bitrate) {
        return audioRecorder.setBitrate(bitrate);
    }

    @Override
    public final boolean open(IAudioRecCallback callback) {
        return audioRecorder.setCallback(callback, this);
    }

    @Override
    public final boolean close() {
        return audioRecorder.canClose();
    }

    @Override
    public final boolean startWorker() {
        return audioRecorder.startPreview();
    }

    @Override
    public final boolean stopWorker() {
        return audioRecorder.stopPreview();
    }

}
