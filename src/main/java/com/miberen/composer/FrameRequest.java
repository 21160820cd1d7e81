/*
 * Holds one batch of frames to extract: a start time and a duration in seconds, split evenly into
 * frameCount frames.
 */
package com.miberen.composer;

final class FrameRequest {

    public float startTime;
    public float duration;
    public int frameCount;

    public FrameRequest(FrameRetriever owner, float startTime, float duration, int frameCount) {

        this.startTime = startTime;
        this.duration = duration;
        this.frameCount = frameCount;
    }
}
