// Stand-in for the Qupai recorder's project options (com.duanqu.qupai.engine.session.ProjectOptions),
// which no package registry serves: video size, frame rate and allowed duration of a recording.
package com.duanqu.qupai.engine.session;

public class ProjectOptions {

	private final int videoWidth;
	private final int videoHeight;
	private final int videoFrameRate;
	private final int durationMin;
	private final int durationMax;

	private ProjectOptions(Builder b) {
		videoWidth = b.videoWidth;
		videoHeight = b.videoHeight;
		videoFrameRate = b.videoFrameRate;
		durationMin = b.durationMin;
		durationMax = b.durationMax;
	}

	public static class Builder {
		private int videoWidth;
		private int videoHeight;
		private int videoFrameRate;
		private int durationMin;
		private int durationMax;

		public Builder setVideoSize(int width, int height) {
			videoWidth = width;
			videoHeight = height;
			return this;
		}

		public Builder setVideoFrameRate(int fps) {
			videoFrameRate = fps;
			return this;
		}

		public Builder setDurationRange(int min, int max) {
			durationMin = min;
			durationMax = max;
			return this;
		}

		public ProjectOptions get() {
			return new ProjectOptions(this);
		}
	}
}
