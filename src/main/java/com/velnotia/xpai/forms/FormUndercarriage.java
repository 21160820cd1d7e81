/*
 * Shows one video record's title and thumbnail and plays its videopath on a surface. Playback
 * follows the surface lifecycle: surfaceCreated starts a player through toPlay and
 * surfaceDestroyed releases it. A REQ_PULL_OFF_VIDEO_SUCCESS message replaces the current record
 * and redraws the title and thumbnail.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.Undercarriage;
import com.velnotia.xpai.views.NXPlayer;
import com.velnotia.xpai.views.NXSurfaceView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormUndercarriage extends NForm implements
		SurfaceHolder.Callback {
	@ViewInject(R.id.imageView)
	ImageView imageView;
	@ViewInject(R.id.surfaceView)
	NXSurfaceView surfaceView;
	
	/**
	 * The record set from the push value and replaced by each success message; the player listener
	 * reads videopath from it.
	 */
	Undercarriage current;
	
	NXPlayer player;
	@Override
	public void onCreate(Context context, Object value) {
		setView(context, R.layout.form_undercarriage);
		setLeftIcon(R.mipmap.btn_back);
		current = (Undercarriage)value;
		setTitle(current.videoName);
		x.view().inject(this, getView());
		// Registering the callback makes playback wait for the surface, since a player needs a
		// ready holder.
		surfaceView.getHolder().addCallback(this);
	}
	@Override
	public void onPush(boolean fromback) {
		super.onPush(fromback);
	}
	private void setThumbnil() {
		// The thumbnail is set as the view background; load errors and cancellations are ignored.
		x.image().loadDrawable(current.videothumbnailpath,
				RP.Utils.getImageOption(false),
				new org.xutils.common.Callback.CommonCallback<Drawable>() {

					@Override
					public void onSuccess(Drawable result) {
						imageView.setBackgroundDrawable(result);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						
					}

					@Override
					public void onCancelled(CancelledException cex) {
						
					}

					@Override
					public void onFinished() {
						
					}
				});
	}
	/**
	 * A new NXPlayer is created every time the surface is created, always starting at position 0;
	 * the surface's destruction releases it.
	 */
	private void toPlay(final SurfaceHolder surface) {
		player = new NXPlayer();
		player.play(new NXPlayer.ResourceListener() {
			@Override
			public SurfaceHolder getHolder() {
				return surface;
			}
			@Override
			public String getUrl() {
				return current.videopath;
			}
			@Override
			public int getStartPos() {
				return 0;
			}
			@Override
			public Context getContext() { 
				return getView().getContext();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_btn_left: {
			sendMessage(Event.REQ_C_BACK, null);

			break;
		}
		}
	}
	@Override
	public boolean onMessage(Event event, Object value) {
		switch (event) {
		// Besides the background load, the same thumbnail is also bound as the image content.
		case REQ_PULL_OFF_VIDEO_SUCCESS: {
			current = (Undercarriage) value;
			setThumbnil();
			setTitle(current.videoName);
			x.image().bind(imageView, current.videothumbnailpath);
			break;
				}
			default:
				// Returns false for any other event so it is reported as unhandled.
				return false;
		}
		return true;
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.e("holder", "lllllll");
		toPlay(holder);
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Nulling the field after release lets a repeated destroy pass the check without a second
		// release.
		if (player != null) {
			player.doRelease();
			player = null;
		}
	}
}
