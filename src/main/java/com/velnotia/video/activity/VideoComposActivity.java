/*
 * Previews recorded clips joined end to end and, on request, renders them into one output file and
 * returns frame thumbnails to the caller. On the first resume, the clip paths from the launching
 * intent become a Composition with one video range and one audio range per playable clip. The
 * editor's audio track or a frame processor may be added, and a composer plays the result inside a
 * frame sized to the first clip's shape. The start button builds the output file; when the build
 * finishes, a retriever pulls frames from it and saves each as an image path. On completion the
 * paths, duration and output path go into the result intent and the activity finishes, while
 * composer callbacks keep the seek bar and time labels current through view posts.
 */
package com.velnotia.video.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnotia.video.utils.ProcessorUtils;
import com.velnotia.xpai.R;
import com.miberen.MIBEREN;
import com.miberen.data.Composition;
import com.miberen.data.RangeAudio;
import com.miberen.data.RangeVideo;
import com.miberen.data.TrackAudio;
import com.miberen.export.IComposer;
import com.miberen.export.IComposerCallback;
import com.miberen.export.IProcessor;
import com.miberen.export.IRetriever;
import com.miberen.export.IRetrieverCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener for both the composer and the retriever, so their callbacks arrive in the
 * methods below.
 */
public class VideoComposActivity extends Activity implements IComposerCallback, IRetrieverCallback {

	private FrameLayout mComposVideo;
	private SeekBar mComposSeek;
	private TextView mComposText;
	private Button mComposAdd;
	private Button mComposPlay;
	private Button mComposPause;
	private ImageView mComposStart;
	private TextView mComposProgress;
	private TextView mTvCancel, mTvTimeStart, mTvTimeEnd;

	/**
	 * Created once in initDatas; stopped and closed in onDestroy.
	 */
	private IComposer mComposer = null;
	private IProcessor mProcessor = null;
	/**
	 * Read again by the load and update callbacks to show the range count of each track.
	 */
	private Composition datasource = null;
	private IRetriever mRetriever = null;

	private List<String> mVideoPaths = new ArrayList<>();

	private int mVideoHeight = 0;
	private int mVideoWidth = 0;
	private int mVideoRotation = 0;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	/**
	 * Milliseconds: on build finish it is whole seconds times 1000, so a 12.9 s output gives
	 * 12000.
	 */
	private long mVideoDuration;
	private ProgressDialog mProgressDialog;
	private boolean isDone = false;
	/**
	 * Registered as the result in onCreate, so extras put on this same object later are returned
	 * when finish runs.
	 */
	private Intent mIntent;
	private float COMPRESS_PROPORTION = 0;
	/**
	 * Ten slots, filled by the retriever's frame index with saved image paths.
	 */
	String[] mVideoThumbanil = new String[10];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager manager = this.getWindowManager();
		Display display = manager.getDefaultDisplay();
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();
		// Both window settings come before setContentView, which requestWindowFeature requires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_compos_activity);

		mIntent = new Intent();
		// Setting the result up front means leaving by cancel or back still returns code 1234 with
		// whatever extras mIntent holds then.
		setResult(1234, mIntent);
		initViews();
	}

	private void initViews() {
		this.mComposVideo = (FrameLayout) findViewById(R.id.compos_video);
		this.mComposSeek = (SeekBar) findViewById(R.id.compos_seek);
		this.mComposText = (TextView) findViewById(R.id.compos_text);
		this.mComposAdd = (Button) findViewById(R.id.compos_add);
		this.mComposPlay = (Button) findViewById(R.id.compos_play);
		this.mComposPause = (Button) findViewById(R.id.compos_pause);
		this.mComposStart = (ImageView) findViewById(R.id.compos_start);
		this.mComposProgress = (TextView) findViewById(R.id.compos_progress);

		this.mTvCancel = (TextView) findViewById(R.id.tv_cancel);
		this.mTvTimeStart = (TextView) findViewById(R.id.tv_time_start);
		this.mTvTimeEnd = (TextView) findViewById(R.id.tv_time_end);

		mTvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VideoComposActivity.this.finish();
			}
		});

		mComposStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mComposer == null) {
					return;
				}
				isDone = false;
				// The dialog stays up until a build failure, retriever completion or the handler
				// dismisses it.
				mProgressDialog = ProgressDialog.show(VideoComposActivity.this, "", "正在处理请稍后");
				// The output path matches the "video" extra put into the result later.
				mComposer.build(VideoRecordActivity.RECORD_PATH + "target.MP4");
			}
		});

		this.mComposSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Last seek bar position in milliseconds, kept for use when the drag ends.
			int pro = 0;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mComposer == null) {
					return;
				}

				// Dividing by 1000 turns milliseconds into whole seconds, so a position of 2750
				// seeks to 2.
				mComposer.seek(pro / 1000);

				mComposer.play();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

				if (mComposer != null) {
					// Playback pauses while the thumb is dragged and restarts in
					// onStopTrackingTouch.
					mComposer.pause();
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				pro = progress;

			}
		});
		// Created here but opened only after a build finishes.
		mRetriever = MIBEREN.createRetriever(this);

	}

	private void initDatas() {

		// Reads the paths on the first resume; onPause only pauses the composer.
		mVideoPaths = getIntent().getStringArrayListExtra("path");
		Log.e("ww", mVideoPaths.toString());
		// With no paths no composer is created, which is why onPause, the delayed play, the start
		// button and the seek bar check for null.
		if (mVideoPaths.size() == 0) {
			return;
		}

		// Only the first clip's size is read; the preview and the video track both use it for
		// every clip.
		getVideoHeightAndWith(mVideoPaths.get(0));

		setPreViewParams();

		datasource = new Composition();

		datasource.createTrackVideo(mVideoWidth, mVideoHeight, 25, 5000000);
		datasource.createTrackAudio(44100, 2, 128000);

		for (int i = 0; i < mVideoPaths.size(); i++) {

			// Index 0 reports the video stream and index 1 the audio stream. A clip is added only
			// when both pass, so the two tracks keep the same clips in the same order.
			int[] support = MIBEREN.checkPlatformSupport(mVideoPaths.get(i));
			if (support[0] == MIBEREN.CHECK_SUPPORT_TYPE_SUPPORT) {
				Log.i("XDEMO", "The file video can decode at this platform !!!");
				/* 视频文件可以被硬编硬解 */

				if (support[1] == MIBEREN.CHECK_SUPPORT_TYPE_SUPPORT) {
					Log.i("XDEMO", "The file audio can decode at this platform !!!");
					/* 音频文件可以被硬编硬解 */
					RangeVideo rangeV = new RangeVideo(mVideoPaths.get(i));
					rangeV.setInputRect(0, 0, 1f, 1f);
					rangeV.setStart(0.0f);
					// Each range starts at 0 and spans the clip's length in whole seconds from
					// getVideoLength.
					rangeV.setDuration(getVideoLength(mVideoPaths.get(i)));
					datasource.getTrackVideo().addRange(rangeV);

					RangeAudio rangeA = new RangeAudio(mVideoPaths.get(i));

					rangeA.setStart(0.0f);
					rangeA.setDuration(getVideoLength(mVideoPaths.get(i)));
					datasource.getTrackAudio().addRange(rangeA);

				} else {
					Log.e("XDEMO", "The file audio can not decode at this platform !!!");
				}

			} else {

				Log.e("XDEMO", "The file video can not decode at this platform !!!");
			}

		}
		// 添加了配音或音乐时，声音轨换成配音界面预览时排好的那一条
		if (VideoEditorActivity.isAddAudio || VideoEditorActivity.isAddMusic) {
			TrackAudio added = VideoEditorActivity.sMAddAudio.mTrackAudio;
			// Empties the track before copying the editor's ranges, so the clips' own sound is
			// replaced rather than mixed.
			while (datasource.getTrackAudio().getRangeCount() > 0) {
				datasource.getTrackAudio().removeIndex(0);
			}
			for (int i = 0; i < added.getRangeCount(); i++) {
				datasource.getTrackAudio().addRange(added.getRangeIndex(i));
			}
		}
		// 加了贴纸或滤镜时，像字幕界面预览那样由贴纸处理器画出每一帧
		ProcessorUtils processor = ProcessorUtils.getInstance(this);
		processor.setFilter(VideoEditorActivity.sFilter);
		// Without frames or a nonzero filter, mProcessor stays null and the composer gets no
		// processor.
		if (processor.hasFrames() || VideoEditorActivity.sFilter != 0) {
			mProcessor = processor;
		}
		// The composer is opened on the preview frame, given its source and processor, and then
		// its worker is started before the source is loaded.
		mComposer = MIBEREN.createComposer(this);
		mComposer.open(mComposVideo, this);
		mComposer.setDataSource(datasource);
		mComposer.setProcessor(mProcessor);
		mComposer.startWorker();
		mComposer.loadSource();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mComposer == null) {
			initDatas();
		}
		// A new Timer is made on each resume; play runs 50 ms later on the timer's thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// no composer exists when no video paths were passed in
				if (mComposer != null) {
					mComposer.play();
				}
			}
		}, 50);

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mComposer != null) {
			mComposer.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mComposer != null) {
			// The worker is stopped before the composer is closed.
			mComposer.stopWorker();
			mComposer.close();
		}
	}

	public void setPreViewParams() {
		// The cast requires the preview frame's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mComposVideo.getLayoutParams();

		// On a 1080-wide screen, a 1920x1080 clip gets 1080x607 with proportion 1. A 1080x1920
		// clip gets 607x1080 with proportion 2, and a square clip fills 1080x1080.
		if (mVideoWidth == mVideoHeight) {
			params.width = mScreenWidth;
			params.height = mScreenWidth;
			mIntent.putExtra("videoproportion", 2);
		}

		if (mVideoWidth > mVideoHeight) {
			params.width = mScreenWidth;
			params.height = mScreenWidth * mVideoHeight / mVideoWidth;
			mIntent.putExtra("videoproportion", 1);
		}

		if (mVideoWidth < mVideoHeight) {
			params.width = mScreenWidth * mVideoWidth / mVideoHeight;
			params.height = mScreenWidth;
			mIntent.putExtra("videoproportion", 2);
		}

		mComposVideo.setLayoutParams(params);
	}

	public void getVideoHeightAndWith(String path) {

		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		retr.setDataSource(path);
		String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		String rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		Log.e("ww", height + "\t" + width + "\t" + rotation);
		// If the metadata is missing, parseInt throws.
		mVideoHeight = Integer.parseInt(height);
		mVideoWidth = Integer.parseInt(width);
		// A clip recorded with the phone upright is stored turned a quarter and shows with its
		// sides swapped.
		if ("90".equals(rotation) || "270".equals(rotation)) {
			// A 1920x1080 clip tagged 90 ends up as width 1080 and height 1920.
			mVideoWidth = mVideoHeight;
			mVideoHeight = Integer.parseInt(width);
		}
	}

	public long getVideoLength(String videoPath) {
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		retr.setDataSource(videoPath);
		String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		// Truncates milliseconds to whole seconds, so 12900 gives 12.
		long sec = Integer.parseInt(duration) / 1000;

		return sec;
	}

	@Override
	public void onComposerError(IComposer cmp, String error) {

	}

	@Override
	public void onComposerWorkerStart(IComposer cmp) {
		Log.e("NXDEMO", "onComposerWorkerStart");

	}

	@Override
	public void onComposerWorkerStop(IComposer cmp) {
		Log.e("NXDEMO", "onComposerWorkerStop");

	}

	@Override
	public void onComposerLoadSource(final IComposer cmp, final float duration) {
		// Posting runs each view update on the UI thread, whatever thread the callback arrives on.
		mComposText.post(new Runnable() {

			public void run() {
				mComposText.setText(String.format("图像片段:%d, 声音片段:%d", datasource.getTrackVideo().getRangeCount(), datasource.getTrackAudio().getRangeCount()));
			}
		});

		mComposSeek.post(new Runnable() {

			public void run() {
				// The seek bar works in milliseconds, so a 12.5 s composition gives a max of
				// 12500.
				mComposSeek.setMax((int) (duration * 1000.0f));
				mComposSeek.setProgress(0);
			}
		});

		// Truncated seconds: 125.6 gives 125, shown as "02:05".
		final int pro = (int) duration;

		mTvTimeStart.post(new Runnable() {

			@Override
			public void run() {
				mTvTimeStart.setText(String.format("%02d:%02d", 0, 0));
			}
		});

		mTvTimeEnd.post(new Runnable() {

			@Override
			public void run() {
				mTvTimeEnd.setText(String.format("%02d:%02d", pro / 60, pro % 60));
			}
		});

	}

	@Override
	public void onComposerUnloadSource(IComposer cmp) {

	}

	@Override
	public void onComposerUpdateSource(final IComposer cmp, final float duration) {
		mComposText.post(new Runnable() {
			public void run() {
				mComposText.setText(String.format("图像片段:%d, 声音片段:%d", datasource.getTrackVideo().getRangeCount(), datasource.getTrackAudio().getRangeCount()));
			}
		});

		mComposSeek.post(new Runnable() {

			public void run() {
				mComposSeek.setMax((int) (duration * 1000.0f));
				mComposSeek.setProgress(0);
			}
		});

	}

	@Override
	public void onComposerPlayerStatus(IComposer cmp, int status) {

	}

	@Override
	public void onComposerPlayerProgress(final IComposer cmp, final float progress) {
		mComposSeek.post(new Runnable() {

			@Override
			public void run() {
				// Progress in seconds is scaled to the seek bar's milliseconds, so 3.2 becomes
				// 3200.
				mComposSeek.setProgress((int) (progress * 1000.0f));

			}
		});

		mTvTimeStart.post(new Runnable() {

			@Override
			public void run() {
				int pro = (int) progress;
				// 75 seconds shows as "01:15".
				mTvTimeStart.setText(String.format("%02d:%02d", pro / 60, pro % 60));
			}
		});

	}

	@Override
	public void onComposerPlayerAudio(IComposer cmp, boolean audio) {

	}

	@Override
	public void onComposerPlayerEnd(IComposer cmp) {
		// Restarts from the beginning, so the preview loops.
		cmp.seek(0);
		cmp.play();
	}

	@Override
	public void onComposerBuildBegin(IComposer cmp) {
		Log.e("MIBEREN", "onComposerBuildBegin");

	}

	@Override
	public void onComposerBuildProgress(IComposer cmp, float percent) {

		Log.e("MIBEREN", "onComposerBuildProgress:" + percent);

	}

	@Override
	public void onComposerBuildFinish(IComposer cmp, String outfile) {
		Log.e("www", "onComposerBuildFinish");
		// Whole seconds times 1000, so a 12.9 s file gives 12000.
		mVideoDuration = getVideoLength(outfile) * 1000;

		mRetriever.open(outfile, this);
		mRetriever.start();
		// Passes a quarter of the length, the full length and 10, the same count as the thumbnail
		// slots.
		mRetriever.retriever(getVideoLength(outfile) / 4, getVideoLength(outfile), 10);

	}

	@Override
	public void onComposerBuildFailure(IComposer cmp) {
		Log.e("MIBEREN", "onComposerBuildFailure");
		// The dialog is dismissed on failure and the activity stays open.
		mProgressDialog.dismiss();

	}

	/**
	 * Steps through the file in tenths of its metadata duration. It saves a frame at each step,
	 * fills the result extras, then sets isDone and messages the handler to dismiss the dialog.
	 */
	private Bitmap createVideoThumbnail(File file) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		FileInputStream inputStream = null;
		Bitmap bitmap = null;
		try {
			inputStream = new FileInputStream(file);
			retriever.setDataSource(inputStream.getFD());
			long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			mVideoDuration = duration;
			int index = 0;
			long smallTime = duration / 10;
			for (long time = 0; time < duration;) {
				// Rounds the time down to a multiple of 500, so 1234 becomes 1000; the rounded
				// value also names the image.
				bitmap = retriever.getFrameAtTime(time - time % 500);
				mVideoThumbanil[index] = bitmap2File(bitmap, "image" + (time - time % 500) + "");
				index++;
				if (mVideoThumbanil.length >= 10) {
					mProgressDialog.dismiss();
					mIntent.putExtra("thum", mVideoThumbanil);
					mIntent.putExtra("duration", mVideoDuration);
					mIntent.putExtra("video", VideoRecordActivity.RECORD_PATH + "target.MP4");
				}
				time = time + smallTime;

			}
			Log.e("ww", "执行到此");
			isDone = true;
			// isDone is set before the message, so the handler sees it and dismisses the dialog.
			mHandler.sendEmptyMessage(1);
			Log.e("ww", "消失跳转");

		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The retriever is released whether or not extraction succeeded.
				retriever.release();
			} catch (RuntimeException | IOException ex) {
				Log.e("test", "jpg错误");
			}
		}
		return bitmap;
	}

	/**
	 * Returns "" for a null bitmap, null if writing fails, and otherwise the absolute path. Any
	 * existing file at the path is deleted first, and the bitmap is compressed as JPEG at quality
	 * 80 into a name ending ".png".
	 */
	public static String bitmap2File(Bitmap bm, String name) {
		String path = VideoRecordActivity.RECORD_PATH + name + ".png";
		if (bm == null)
			return "";
		else {
			Log.e("test", "path:" + path);
			File f = new File(path);
			if (f.exists()) {
				f.delete();
			}
			try {
				FileOutputStream fOut = null;
				fOut = new FileOutputStream(f);
				bm.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
				fOut.flush();
				fOut.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				return null;
			}
			return f.getAbsolutePath();

		}
	}

	@Override
	public void onReceiveBegin(IRetriever rtv) {

	}

	@Override
	public void onReceiveBitmap(IRetriever rtv, Bitmap bm, float secs, int index) {
		// The frame is stored at the retriever's index, so each slot holds the path of the image
		// named by that index.
		mVideoThumbanil[index] = bitmap2File(bm, "image" + index);
	}

	@Override
	public void onReceiveComplete(IRetriever rtv) {

		// Fills the result with the thumbnails, the duration and the output path, then finishes so
		// the caller receives them.
		mProgressDialog.dismiss();

		mIntent.putExtra("thum", mVideoThumbanil);
		mIntent.putExtra("duration", mVideoDuration);
		mIntent.putExtra("video", VideoRecordActivity.RECORD_PATH + "target.MP4");
		VideoComposActivity.this.finish();
	}

	/**
	 * Created on the thread that builds the activity; it dismisses the dialog only after isDone
	 * has been set.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isDone) {
				mProgressDialog.dismiss();
			}
		}
	};

}
