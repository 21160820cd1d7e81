/*
 * Lets the user pick a background track for the video editor from the music files bundled in the
 * app's assets. onCreate lists the asset folder and initViews builds one radio button per file.
 * Checking a button copies that file to a temp folder on external storage, publishes its path
 * through static fields on VideoEditorActivity and starts MusicPlayService to play it. Cancel and
 * back clear the add-music flag, while next only closes and keeps the choice. onDestroy stops the
 * service if a selection started it.
 */
package com.velnotia.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velnotia.video.service.MusicPlayService;
import com.velnotia.xpai.R;
import com.velnotia.xpai.common.NLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SelectMusicActivity extends Activity {
	private RelativeLayout mActivitySelectMusic;
	private RadioGroup mMusicContent;
	private TextView mTvCancel;
	private String[] mMusicNames;
	/**
	 * Set on the first selection so that onDestroy stops the service only if one was started.
	 */
	private boolean isStartService = false;
	private Intent mMusicIntent = new Intent();
	private ScrollView mScrollContent;
	private TextView mTvNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// view不想要titlebar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// view全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_select_music);
		try {
			// This runs before initViews because the buttons are built from this array and their
			// order must match it.
			mMusicNames = getAssets().list("music");
		} catch (IOException e) {
			e.printStackTrace();
		}
		initViews();
	}

	private void initViews() {
		mActivitySelectMusic = (RelativeLayout) findViewById(R.id.activity_select_music);
		mScrollContent = (ScrollView) findViewById(R.id.scroll_content);
		mMusicContent = (RadioGroup) findViewById(R.id.music_content);
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);
		mTvNext = (TextView) findViewById(R.id.tv_next);
		// Each button is inserted at position i, so a button's position in the group equals its
		// index in mMusicNames, which the listener relies on.
		for (int i = 0; i < mMusicNames.length; i++) {
			RadioButton radio = (RadioButton) LayoutInflater.from(this).inflate(
					R.layout.video_music_radiobutton, null);
			// Known file names get a fixed label, and any other asset shows its raw file name; the
			// leading spaces pad the text away from the radio mark.
			if (mMusicNames[i].equals("dgdy.m4a")) {
				radio.setText("  动感电音");
			} else if (mMusicNames[i].equals("htxd.m4a")) {
				radio.setText("  欢天喜地");
			} else if (mMusicNames[i].equals("qxmjt.m4a")) {
				radio.setText("  清新木吉他");
			} else if (mMusicNames[i].equals("smmf.m4a")) {
				radio.setText("  十面埋伏");
			} else if (mMusicNames[i].equals("tbbssxd.m4a")) {
				radio.setText("  台北不是伤心地");
			} else if (mMusicNames[i].equals("yydt.m4a")) {
				radio.setText("  悠扬动听");
			} else {
				radio.setText("  " + mMusicNames[i]);
			}
			mMusicContent.addView(radio, i, new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.MATCH_PARENT, 140));
		}
		mMusicContent
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The flags are set before the copy, and a failed copy resets only
						// isAddMusic before returning.
						isStartService = true;
						VideoEditorActivity.isAddMusic = true;
						VideoEditorActivity.isAddAudio = false;
						// 按选中按钮在组中的位置映射到音乐文件
						int index = group.indexOfChild(group.findViewById(checkedId));
						// For example, "htxd.m4a" is read as the class-loader resource
						// "/assets/music/htxd.m4a" and written to "/sdcard/DIGUATEMP//htxd.m4a",
						// because savePath already ends in a slash.
						String path = copy(SelectMusicActivity.this,
								"/assets/music/"
										+ mMusicNames[index],
								"/sdcard/DIGUATEMP/",
								mMusicNames[index]);
						if (path == null) {
							VideoEditorActivity.isAddMusic = false;
							return;
						}
						NLog.e("MIBEREN", path);
						VideoEditorActivity.mMusicPath = path;
						VideoEditorActivity.sMAddAudio.mAudioPath = path;
						mMusicIntent.putExtra("url", path);
						mMusicIntent.setClass(SelectMusicActivity.this,
								MusicPlayService.class);
						startService(mMusicIntent);
					}

				});
		mTvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VideoEditorActivity.isAddMusic = false;
				finish();
			}
		});
		mTvNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closing here leaves the path and flags set by the last selection in place.
				finish();
			}
		});
	}

	/**
	 * Copies a bundled asset to savePath/saveName and returns that path, or null when the copy threw.
	 */
	public String copy(Context myContext, String ASSETS_NAME,
			String savePath, String saveName) {
				String filename = savePath + "/" + saveName;
				File dir = new File(savePath);
				// 如果目录不中存在，创建这个目录
				if (!dir.exists())
					dir.mkdir();
				try {
					// An existing file is reused without copying, so picking the same track again
					// returns at once.
					if (!(new File(filename)).exists()) {
						InputStream is = this.getClass().getResourceAsStream(
								ASSETS_NAME);
						FileOutputStream fos = new FileOutputStream(filename);
						byte[] buffer = new byte[7168];
						int count = 0;
						// The file is copied in 7168-byte chunks until read returns 0 or -1.
						while ((count = is.read(buffer)) > 0) {
							fos.write(buffer, 0, count);
						}
						fos.close();
						is.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Deleting the partly written file stops the exists check above from reusing
					// it on a later call.
					new File(filename).delete();
					return null;
				}
				return filename;
			}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMusicContent.removeAllViews();
		// The same intent is passed that started the service, so the same service component is
		// stopped.
		if (isStartService)
			stopService(mMusicIntent);
	}

	@Override
	public void onBackPressed() {
		VideoEditorActivity.isAddMusic = false;
		super.onBackPressed();
	}
}
