// Stand-in for the Qupai recorder's session settings
// (com.duanqu.qupai.engine.session.VideoSessionCreateInfo), which no package registry serves:
// watermark, camera, beauty filter and export options of a recording session.
package com.duanqu.qupai.engine.session;

/**
 * Builder collects session settings and build copies each into a final field; export option
 * objects are shared by reference, and settings never set stay null, 0 or false.
 */
public class VideoSessionCreateInfo {

	private final String waterMarkPath;
	private final int waterMarkPosition;
	private final int cameraFacing;
	private final int beautyProgress;
	private final boolean beautySkinOn;
	private final MovieExportOptions movieExportOptions;
	private final ThumbnailExportOptions thumbnailExportOptions;

	private VideoSessionCreateInfo(Builder b) {
		waterMarkPath = b.waterMarkPath;
		waterMarkPosition = b.waterMarkPosition;
		cameraFacing = b.cameraFacing;
		beautyProgress = b.beautyProgress;
		beautySkinOn = b.beautySkinOn;
		movieExportOptions = b.movieExportOptions;
		thumbnailExportOptions = b.thumbnailExportOptions;
	}

	public static class Builder {
		private String waterMarkPath;
		private int waterMarkPosition;
		private int cameraFacing;
		private int beautyProgress;
		private boolean beautySkinOn;
		private MovieExportOptions movieExportOptions;
		private ThumbnailExportOptions thumbnailExportOptions;

		public Builder setWaterMarkPath(String path) {
			waterMarkPath = path;
			return this;
		}

		public Builder setWaterMarkPosition(int position) {
			waterMarkPosition = position;
			return this;
		}

		public Builder setCameraFacing(int facing) {
			cameraFacing = facing;
			return this;
		}

		public Builder setBeautyProgress(int progress) {
			beautyProgress = progress;
			return this;
		}

		public Builder setBeautySkinOn(boolean on) {
			beautySkinOn = on;
			return this;
		}

		public Builder setMovieExportOptions(MovieExportOptions options) {
			movieExportOptions = options;
			return this;
		}

		public Builder setThumbnailExportOptions(ThumbnailExportOptions options) {
			thumbnailExportOptions = options;
			return this;
		}

		public VideoSessionCreateInfo build() {
			return new VideoSessionCreateInfo(this);
		}
	}
}
