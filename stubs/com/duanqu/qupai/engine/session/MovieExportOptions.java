// Stand-in for the Qupai recorder's export options (com.duanqu.qupai.engine.session.MovieExportOptions),
// which no package registry serves: the encoder settings a recording is exported with.
package com.duanqu.qupai.engine.session;

import java.util.HashMap;

public class MovieExportOptions {

	private final int videoBitrate;
	private final String videoPreset;
	private final int outputVideoLevel;
	private final HashMap<String, String> muxerOptions;

	private MovieExportOptions(Builder b) {
		videoBitrate = b.videoBitrate;
		videoPreset = b.videoPreset;
		outputVideoLevel = b.outputVideoLevel;
		muxerOptions = new HashMap<String, String>(b.muxerOptions);
	}

	public static class Builder {
		private int videoBitrate;
		private String videoPreset;
		private int outputVideoLevel;
		private final HashMap<String, String> muxerOptions = new HashMap<String, String>();

		public Builder setVideoBitrate(int bitrate) {
			videoBitrate = bitrate;
			return this;
		}

		/** A muxer option, e.g. ("movflags", "+faststart"). */
		public Builder configureMuxer(String key, String value) {
			muxerOptions.put(key, value);
			return this;
		}

		public Builder setVideoPreset(String preset) {
			videoPreset = preset;
			return this;
		}

		public Builder setOutputVideoLevel(int level) {
			outputVideoLevel = level;
			return this;
		}

		public MovieExportOptions build() {
			return new MovieExportOptions(this);
		}
	}
}
