/*
 * Records audio to a file through a ComposerWorker. Public methods check state on the caller's
 * side and post numbered messages; onMessage and onTick, called through the Worker interface,
 * create the AudioEncoder, drive it by accumulated time and report through IAudioRecCallback. The
 * expected order is startPreview, then startRecording and stopRecording pairs, then stopPreview
 * once no recording is pending. Encoder settings must be set before a recording starts. Static
 * helpers also read track formats from a media file into a MediaInfo.
 */
package com.miberen.composer;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.miberen.audio.timer.ComposerWorker;
import com.miberen.audio.timer.Worker;
import com.miberen.composer.media.AudioEncoder;
import com.miberen.composer.media.AudioFormat;
import com.miberen.composer.media.MediaInfo;
import com.miberen.composer.media.VideoFormat;
import com.miberen.export.IAudioRec;
import com.miberen.export.IAudioRecCallback;

public class AudioRecorder  implements Worker {

    /**
     * Stored by setCallback. Every report passes audioRec as the handle for this recorder.
     */
    private IAudioRecCallback       callback        = null;
    private IAudioRec               audioRec        = null;
    /**
     * Read when message 1 prepares the AudioEncoder, so changes apply only to recordings started
     * later.
     */
    private AudioFormat        config          = new AudioFormat();

    /**
     * Non-null between startPreview and stopPreview. Its presence gates startRecording,
     * stopRecording, stopPreview, setCallback and canClose.
     */
    private ComposerWorker      previewTimer    = null;
    /**
     * Created on message 1 and released when a stopped recording finishes. While it is non-null,
     * setBitrate and setFormat are refused.
     */
    private AudioEncoder  recorder        = null;

    /**
     * Set on message 1 and cleared after the finish callback or a failed start. A non-null value
     * marks a pending recording for startRecording, stopRecording and stopPreview, and _onTick
     * touches the encoder only while it is set.
     */
    private String              audioPath       = null;
    private float               elapsed         = 0;
    /**
     * Message 1 sets 1 after a successful start, message 2 moves 1 to 2, the next tick moves 2 to
     * 3, and the tick on which the encoder reports finished returns it to 0.
     */
    private int                 state           = 0;

    // audio state
    // 0 not in recording
    // 1 recording
    // 2 for stopping
    // 3 stopping

    public AudioRecorder(
            Context context
    ) {

    }

    /**
     * The callback, if one is set, receives the error first, and the error is always logged.
     */
    private void reportError(String error) {
        if (callback != null)
            callback.onRecordingError(audioRec, error);
        
        Log.e("MIBEREN", error);
    }

    private void _onStart() {
        Log.d("MIBEREN", "recorder timer start with thread = " + Thread.currentThread().getId());
    }

    /**
     * Message 1 carries the path from startRecording and message 2 comes from stopRecording. Other
     * message numbers are ignored.
     */
    private void _onMessage(int message, Object object) {
        switch (message) {
            case 1: { // handler for start recording
                audioPath = String.valueOf(object);
                elapsed = 0;

                String audioPath = this.audioPath;
                // An existing encoder is kept as is. A new one is prepared with config and
                // started, or released and dropped if prepare fails.
                if (recorder == null) {
                    recorder = new AudioEncoder();
                    if (!recorder.prepare(audioPath, config)) {
                        Log.e("MIBEREN", String.format("cannot create recorder with audio path = %s", audioPath));
                        recorder.release();
                        recorder = null;
                    } else {
                        Log.i("MIBEREN", "recording start !!!");
                        recorder.start();
                    }
                }

                // Clearing audioPath after a failed start lets startRecording be retried and
                // stopPreview succeed.
                if (recorder == null) {
                    this.audioPath = null;
                    reportError("start recording failure !!!");
                }
                else {
                    state = 1;
                    if (callback != null) {
                        callback.onRecordingStart(audioRec);
                    }
                }
                break;
            }

            // Only requests the stop. Draining and release happen later in _onTick.
            case 2: {
                if (state != 1)
                    reportError("invalid status for stop recording !!!");
                else
                    state = 2;
                break;
            }
        }
    }

    private void _onTick(float delta) {
        // Grows on every tick, even with no recording, and is reset to 0 by message 1 and on
        // finish.
        elapsed += delta;

        if (audioPath != null) {
            if (state == 1) {
                // Encodes up to the accumulated time: once tick deltas sum to 1.0 s, the encoder
                // is asked for audio up to 1.0 s. Progress reports the encoder's own elapsed
                // value.
                recorder.encodeUntil(elapsed);
                if (callback != null)
                    callback.onRecordingProgress(audioRec, recorder.getElapsed());
            }

            // State 2 falls through to the state 3 check on the same tick, so completion is
            // checked at once.
            if (state == 2) {
                state = 3;
            }

            if (state == 3) {
                // While the encoder is still finishing, only progress is reported. Once finished,
                // it is released, state and elapsed are reset, and onRecordingFinish receives the
                // path before audioPath is cleared.
                if (!recorder.isFinished()) {
                    if (callback != null)
                        callback.onRecordingProgress(audioRec, recorder.getElapsed());
                } 
                else {
                    Log.i("MIBEREN", "recording finish !!!");
                    if (recorder != null) {
                        recorder.release();
                        recorder = null;
                    }

                    state = 0;
                    elapsed = 0;

                    if (callback != null)
                        callback.onRecordingFinish(audioRec, audioPath);
                    audioPath = null;
                }
            }
        }
    }

    /**
     * Unlike the MIBEREN helpers, there is no catch here, so a failing key read propagates and
     * readMediaInfo returns null.
     */
    public static void fillVideoFormat(MediaFormat format, VideoFormat video_format) {
        // A missing frame rate defaults to 30. A float-stored rate throws ClassCastException on
        // getInteger and is rounded instead, e.g. 23.976 becomes 24.
        if(format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            try {
                video_format.frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            } catch (ClassCastException e) {
                video_format.frameRate = Math.round(format.getFloat(MediaFormat.KEY_FRAME_RATE));
            }
        }
        else
            video_format.frameRate = 30;

        if(format.containsKey(MediaFormat.KEY_WIDTH))
            video_format.width = format.getInteger(MediaFormat.KEY_WIDTH);
        if(format.containsKey(MediaFormat.KEY_HEIGHT))
            video_format.height = format.getInteger(MediaFormat.KEY_HEIGHT);
        // Microseconds to seconds, e.g. 90000000 becomes 90.0.
        if(format.containsKey(MediaFormat.KEY_DURATION))
            video_format.duration = 1.0f * format.getLong(MediaFormat.KEY_DURATION) / 1000000L;
    }

    public static void fillAudioFormat(MediaFormat format, AudioFormat audio_format) {
        if(format.containsKey(MediaFormat.KEY_SAMPLE_RATE))
            audio_format.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        if(format.containsKey(MediaFormat.KEY_CHANNEL_COUNT))
            audio_format.channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        if(format.containsKey(MediaFormat.KEY_DURATION))
            audio_format.duration = 1.0f * format.getLong(MediaFormat.KEY_DURATION) / 1000000L;

        // A missing bit-width throws and is only printed, so bitDepth keeps its prior value.
        try {
            audio_format.bitDepth = format.getInteger("bit-width");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // With no depth yet, pcm-encoding 3 gives 8 bits, 2 gives 16, and any other value
            // gives 32. A missing key leaves 0, which the last step turns into 16.
            if (audio_format.bitDepth == 0) {
                int encoding = format.getInteger("pcm-encoding");
                if (encoding == 3) audio_format.bitDepth = 8; else
                if (encoding == 2) audio_format.bitDepth = 16; else
                audio_format.bitDepth = 32;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (audio_format.bitDepth == 0)
            audio_format.bitDepth = 16;
    }

    /**
     * Returns null if opening the file or reading a track throws, including failures inside
     * fillVideoFormat or fillAudioFormat. The extractor is released on both paths.
     */
    public static MediaInfo readMediaInfo(String videoFile) {
        MediaInfo mediaInfo = new MediaInfo();

        MediaExtractor extractor = null;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(videoFile);

            boolean hasVideo = false;
            boolean hasAudio = false;
            // Stops once a track of each kind has been seen. After the loop, a near-zero duration
            // on one side is copied from the other, e.g. an audio-only 3.2 s file reports a video
            // duration of 3.2.
            for (int i = 0, nt = extractor.getTrackCount(); i < nt; i++) {
                MediaFormat fmt = extractor.getTrackFormat(i);

                if (fmt.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    fillVideoFormat(fmt, mediaInfo.video);
                    hasVideo = true;
                }
                else
                if (fmt.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    fillAudioFormat(fmt, mediaInfo.audio);
                    hasAudio = true;
                }

                if(hasVideo && hasAudio)
                    break;
            }

            // 兼容处理
            if (mediaInfo.audio.duration < 0.00001)
                mediaInfo.audio.duration = mediaInfo.video.duration;
            else
            if (mediaInfo.video.duration < 0.00001)
                mediaInfo.video.duration = mediaInfo.audio.duration;

        }
        catch (Exception ex) {
            mediaInfo = null;
            ex.printStackTrace();
        }
        finally {
            if (extractor != null)
                extractor.release();
        }

        return mediaInfo;
    }

    @Override
    public final void onStart() {
        _onStart();
    }

    @Override
    public final void onStop() {

    }

    @Override
    public final void onMessage(int message, Object object) {
        _onMessage(message, object);
    }

    @Override
    public final void onTick(float delta) {
        _onTick(delta);
    }

    public final boolean startPreview() {
            if (previewTimer != null) {
                reportError("preview is running !!!");
                return false;
            }

            // The worker's setup receives 0.025 and this object as its Worker, so the onStart,
            // onMessage and onTick overrides here are what it calls.
            previewTimer = new ComposerWorker();
            previewTimer.setup(0.025f, this);
            previewTimer.start();
            return true;
        }

    public final boolean setBitrate(int bitrate) {
        if (recorder != null) {
            reportError("recording is running !!!");
            return false;
        }

        config.bitrate = bitrate;
        return true;
    }

    /**
     * Sample rate and channel count come from the caller, while bit depth is always set to 16.
     */
    public final boolean setFormat(int pcm_sample, int channel) {
        if (recorder != null) {
                reportError("recording is running !!!");
                return false;
            }

            config.channels = channel;
            config.sampleRate = pcm_sample;
            config.bitDepth = 16;
            return true;
        }

    /**
     * The callback and handle are stored before the preview check, so they are replaced even when
     * false is returned.
     */
    public final boolean setCallback(IAudioRecCallback cb, IAudioRec hdl) {
        callback = cb;
        audioRec = hdl;
        if (previewTimer != null) {
                reportError("preview is running !!!");
                return false;
            }
            
            return true;
        }

    public final boolean startRecording(String path) {
            if (previewTimer == null) {
                reportError("preview is not running !!!");
                return false;
            }

            // Refused while a recording's path is set, which lasts from message 1 until its finish
            // tick.
            if (audioPath != null) {
                reportError("recording is running !!!");
                return false;
            }

            previewTimer.post(1, path);
            return true;
        }

    public final boolean stopPreview() {
            if (previewTimer == null) {
                reportError("preview is not running !!!");
                return false;
            }

            // A recording must finish and clear audioPath before the worker is stopped, reset and
            // dropped.
            if (audioPath != null) {
                reportError("recording is running !!!");
                return false;
            }

            previewTimer.stop();
            previewTimer.reset();
            previewTimer = null;

            return true;
        }

    public final boolean stopRecording() {
            if (previewTimer == null) {
                reportError("preview is not running !!!");
                return false;
            }

            if (audioPath == null) {
                reportError("recording is not running !!!");
                return false;
            }

            // State must be exactly 1, so a second stop request while already stopping is refused.
            if (state != 1) {
                reportError("recording is not running !!!");
                return false;
            }

            previewTimer.post(2);
            return true;
        }

    /**
     * Returns true only after stopPreview has cleared the worker.
     */
    public final boolean canClose() {
            if (previewTimer != null) {
                reportError("can not close when recorder worker running !!");
                return false;
            }
            
            return true;
        }
}
