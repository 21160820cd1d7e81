/*
 * Holds at most one video track and one audio track for an edit. Each create method builds its
 * track on the first call and keeps it. The has and get methods report what has been created so
 * far.
 */
package com.miberen.data;

public class Composition {

    private TrackVideo mTrackVideo = null;
    private TrackAudio mTrackAudio = null;

    /**
     * Only the first call applies width, height, fps and bitrate. A later call returns the
     * existing track unchanged, so asking for 1280x720 after 1920x1080 still yields 1920x1080.
     */
    public TrackVideo createTrackVideo(int width, int height, int fps, int bitrate) {
        if (mTrackVideo == null) {
            mTrackVideo = new TrackVideo();
            mTrackVideo.mWidth = width;
            mTrackVideo.mHeight = height;
            mTrackVideo.mFrameRate = fps;
            mTrackVideo.mBitRate = bitrate;
        }
        return mTrackVideo;
    }

    public TrackAudio createTrackAudio(int sampleRate, int channels, int bitrate) {
        if (mTrackAudio == null) {
            mTrackAudio = new TrackAudio();
            mTrackAudio.mSampleRate = sampleRate;
            mTrackAudio.mChannels = channels;
            mTrackAudio.mBitRate = bitrate;
        }
        return mTrackAudio;
    }

    public boolean hasVideoTrack() {
        return (mTrackVideo != null);
    }

    public boolean hasAudioTrack() {
        return (mTrackAudio != null);
    }

    public TrackVideo getTrackVideo() {
        return mTrackVideo;
    }

    public TrackAudio getTrackAudio() {
        return mTrackAudio;
    }

}
