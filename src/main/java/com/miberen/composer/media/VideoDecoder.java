package com.miberen.composer.media;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.miberen.MIBEREN;

import java.nio.ByteBuffer;

/**
 * Decodes the first video track of a file into a SurfaceTexture, one frame per decodeUntil. Same
 * call order as AudioDecoder: open, startDecoder, seek, decodeUntil repeatedly, stopDecoder, then
 * release. The SurfaceTexture is created detached; the renderer attaches it to its GL context.
 */
public final class VideoDecoder {

    private String filePath;

    /**
     * Seconds of media time where the last seek began.
     */
    private float currentTime = 0;
    /**
     * Microseconds of the last rendered frame; -1 means no frame shown since the seek.
     */
    private long lastFrameTime = -1;
    private boolean outputEnd = false;
    private boolean inputEnd = false;
    private MediaExtractor extractor = null;
    private int trackIndex = -1;
    private MediaFormat format = null;
    private MediaCodec decoder = null;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private SurfaceTexture surfaceTexture = null;
    private Surface surface = null;

    public VideoDecoder(String path) {
        filePath = path;
    }

    /**
     * Like AudioDecoder.open, a file without a video track still opens; startDecoder then fails.
     */
    public final boolean open()
    {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(filePath);

            int count = extractor.getTrackCount();
            for(int i = 0; i < count; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Lowercased before the prefix test so "Video/" also matches.
                String mime = format.getString(MediaFormat.KEY_MIME).toLowerCase();
                if(mime.startsWith("video/")) {
                    trackIndex = i;
                    this.format = format;
                    extractor.selectTrack(trackIndex);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("MIBEREN", "video track reader error = " + ex.getLocalizedMessage());
            return false;
        }

        surfaceTexture = MIBEREN.createSurface();
        // The decoder renders into this Surface; frames released with render true reach the
        // SurfaceTexture.
        surface = new Surface(surfaceTexture);
        currentTime = 0;
        return true;
    }

    public final boolean startDecoder()
    {
        try {
            // With no video track format is null; the resulting exception is caught and false is
            // returned.
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // Configured with the surface, so output buffers are rendered rather than read as
            // bytes.
            decoder.configure(format, surface, null, 0);
            decoder.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("MIBEREN", "video track decoder error = " + ex.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * Lands on the sync frame at or before beginTime; frames before beginTime are decoded but not
     * shown. duration is not used.
     */
    public final boolean seek(float beginTime, float duration)
    {
        currentTime = beginTime;
        // Cleared so a frame shown before the seek does not make decodeUntil skip.
        lastFrameTime = -1;
        outputEnd = false;
        inputEnd = false;
        extractor.selectTrack(trackIndex);
        // Seconds to microseconds: 1.5 gives 1500000.
        extractor.seekTo((long)(currentTime * 1000000), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        return true;
    }

    /**
     * Decodes until a frame at or past targetTime (seconds of media time) and renders that one
     * frame to the SurfaceTexture. Nothing is decoded while the frame shown is already at or past
     * targetTime, or after the last frame.
     */
    public final boolean decodeUntil(float targetTime)
    {
        // Frames before this time come from the preceding sync frame and are decoded without being
        // shown.
        long beginTime = (long)(currentTime * 1000000);
        long endTime = (long)(targetTime * 1000000);

        if (outputEnd || lastFrameTime >= endTime) {
            return true;
        }

        int idleCount = 0;
        // Each idle pass waits up to 10 ms for output, so 100 in a row give up after about 1 s;
        // the call still returns true.
        while (idleCount < 100) {
            if (!inputEnd) {
                int inputBufferIndex = decoder.dequeueInputBuffer(0);
                if (inputBufferIndex >= 0) {
                    ByteBuffer decoderBuffer = decoder.getInputBuffers()[inputBufferIndex];
                    decoderBuffer.clear();
                    // Read before readSampleData and advance, so the time belongs to this sample.
                    long presentationTimeUs = extractor.getSampleTime();
                    int sampleSize = extractor.readSampleData(decoderBuffer, 0);
                    // readSampleData returns -1 at the end of the track; 0 is also treated as the
                    // end.
                    if (sampleSize > 0) {
                        decoder.queueInputBuffer(inputBufferIndex, 0, sampleSize, presentationTimeUs, 0);
                        extractor.advance();
                    } else {
                        decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputEnd = true;
                    }
                }
            }

            int outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, 10000);
            if (outputBufferIndex >= 0) {
                idleCount = 0;
                boolean last = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                // With target 2.0 s a frame at 1.98 s is dropped and one at 2.01 s shown. The last
                // frame is shown even if it is before the target.
                boolean show = bufferInfo.size > 0 && bufferInfo.presentationTimeUs >= beginTime
                        && (bufferInfo.presentationTimeUs >= endTime || last);
                decoder.releaseOutputBuffer(outputBufferIndex, show);
                if (show) {
                    lastFrameTime = bufferInfo.presentationTimeUs;
                }
                if (last) {
                    outputEnd = true;
                }
                // At most one frame is rendered per call.
                if (show || last) {
                    break;
                }
            } else {
                idleCount++;
            }
        }

        return true;
    }

    public final SurfaceTexture getSurfaceTexture() { return surfaceTexture; }

    public final boolean stopDecoder()
    {
        if(decoder != null ) {
            decoder.stop();
            decoder.release();
            decoder = null;
        }

        return true;
    }

    /**
     * Does not stop the decoder; stopDecoder has to be called first.
     */
    public final boolean release()
    {
        if(extractor != null) {
            extractor.release();
            extractor = null;
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }

        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

        format = null;
        trackIndex = -1;
        currentTime = 0;
        return true;
    }
}
