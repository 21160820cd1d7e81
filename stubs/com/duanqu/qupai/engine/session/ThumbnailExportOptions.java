// Stand-in for the Qupai recorder's thumbnail options
// (com.duanqu.qupai.engine.session.ThumbnailExportOptions), which no package registry serves: how many
// thumbnails a recording is exported with.
package com.duanqu.qupai.engine.session;

public class ThumbnailExportOptions {

	private final int count;

	private ThumbnailExportOptions(Builder b) {
		count = b.count;
	}

	public static class Builder {
		private int count;

		public Builder setCount(int count) {
			this.count = count;
			return this;
		}

		public ThumbnailExportOptions get() {
			return new ThumbnailExportOptions(this);
		}
	}
}
