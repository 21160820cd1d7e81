/*
 * Video stream parameters: duration, size, bitrate, frame rate, key-frame interval.
 */
package com.miberen.composer.media;

public final class VideoFormat {

	public float			duration;
	
	public int				width;
	public int				height;
	public int				bitrate;
	public int				frameRate;
	public int				keyFrameInterval;
}
