/*
 * Audio stream parameters: duration, sample rate, channels, bit depth and bitrate.
 */
package com.miberen.composer.media;

public final class AudioFormat {

	public float			duration;
	
	public int				sampleRate;
	public int				channels;
	public int				bitDepth;
	public int				bitrate;
};
