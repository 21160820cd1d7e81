/*
 * Plain data holder for a media source: flags for which streams exist, plus audio and video
 * parameter objects allocated at construction.
 */
package com.miberen.format;

public class NXMediaFormat {
	public boolean has_video = false;
	public boolean has_audio = false;
	
	public NXAudioFormat audio_format = new NXAudioFormat();
	public NXVideoFormat video_format = new NXVideoFormat();

	public static class NXAudioFormat {
		public float duration;
		public int sample_rate;
		public int channels;
		public int sample_bits;
	}

	public static class NXVideoFormat {
		public float duration;
		public int width;
		public int height;
		public int frame_rate;
	}
}
