/*
 * A probed file's audio and video formats, both always allocated.
 */
package com.miberen.composer.media;

public final class MediaInfo {

	public AudioFormat 		audio = new AudioFormat();
	public VideoFormat 		video = new VideoFormat();
	
}
