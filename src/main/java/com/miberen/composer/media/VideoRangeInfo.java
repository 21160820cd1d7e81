/*
 * Layout of one video range: source format, timeline start and length.
 */
package com.miberen.composer.media;

public final class VideoRangeInfo {
	public VideoFormat format = null;
	public float start = 0.0f;
	public float	duration = 0.0f;
}
