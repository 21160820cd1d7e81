/*
 * Layout of one audio range: source format, timeline start and length.
 */
package com.miberen.composer.media;

public final class AudioRangeInfo {
	public AudioFormat format = null;
	public float start = 0.0f;
	public float	duration = 0.0f;
}
