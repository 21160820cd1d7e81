/*
 * Binds a list of team videos in which every row shares one player, created on the first bind, and
 * drives each row's widgets from shared fields. Outside code sets startPostion, startPlay, isFULL
 * and clickPostion through setDatas, playBackgrong and freshens, and each of these forces a
 * rebind. getView then calls addData to choose which of a row's cover, play button, wait spinner
 * or progress controls are shown. Taps on a row's controls go to click with that row's views and
 * the shared player; playback starts through toPlay or through a surface callback added by
 * doCreateSurfaceAndPlay.
 */
package com.velnotia.xpai.adapters;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.forms.FormTeamVideo;
import com.velnotia.xpai.models.FieldTeamVideo;
import com.velnotia.xpai.views.NKProgressC;
import com.velnotia.xpai.views.NXPlayer;
import com.velnotia.xpai.views.NXSmallVideoLayout;
import com.velnotia.xpai.views.NXSurfaceView;
import com.velnotia.xpai.views.PlayerLayout;
import com.velnotia.xpai.views.ProgressView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FieldAngleTeamVideoAdapter extends BaseAdapter {
	/**
	 * Whether the startPostion row is playing; addData swaps that row's cover for progress
	 * controls only while this is true.
	 */
	public boolean startPlay = false;
	/**
	 * Row bound to the player, with -1 meaning none. In full mode it is the only row left visible.
	 */
	public int startPostion = -1;
	public boolean isFULL = false;
	/**
	 * Row whose play button was tapped last. While it is not the start row it shows the wait
	 * spinner instead of the play button, until freshens resets it to -1.
	 */
	public int clickPostion = -1;
	public boolean videoRefreshFirst = false;
	/**
	 * Row whose playback should resume on its next bind; addData sets it back to -1 after acting
	 * on it once.
	 */
	public int replay = -1;
	/**
	 * getView assigns this just before calling addData, and addData reads the cover URL and title
	 * from it, so addData shows whichever item getView assigned last.
	 */
	FieldTeamVideo fieldTeam;
	List<FieldTeamVideo> datas = new ArrayList<>();
	NXPlayer mPlayer = null;
	NXPlayer zeroPlayer = null;
	Context mContext;
	FormTeamVideo formTeamVideo;

	public FieldAngleTeamVideoAdapter(FormTeamVideo formTeamVideo) {
		this.formTeamVideo = formTeamVideo;
	}

	/**
	 * Compared by lastStop and returned as the start position by the replay listener in
	 * doCreateSurfaceAndPlay.
	 */
	int position;

	public boolean isVideoRefreshFirst() {
		return videoRefreshFirst;
	}

	public void setVideoRefreshFirst(boolean videoRefreshFirst) {
		this.videoRefreshFirst = videoRefreshFirst;
	}

	public void setData(List data, boolean freshens) {
		if (freshens) {
			datas.clear();
		}
		datas.addAll(data);
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void click(View view, int position, PlayerLayout player_container, ImageView progressImg, NKProgressC progressView, ViewHolder holder,
			NXPlayer nxPlayer) {
	}

	public void setDatas(boolean isfull, int postion) {
		this.isFULL = isfull;
		this.startPostion = postion;
		this.notifyDataSetChanged();
	}

	public void freshens() {
		this.clickPostion = -1;
		this.startPostion = -1;
		this.notifyDataSetChanged();
	}

	public void playBackgrong(int postion, boolean isStart) {
		this.startPostion = postion;
		this.startPlay = isStart;
		this.notifyDataSetChanged();
	}

	private ViewHolder zeroHolder;

	public ViewHolder getZeroHolder() {
		return zeroHolder;
	}

	public void setZeroHolder(ViewHolder zeroHolder) {
		this.zeroHolder = zeroHolder;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Kept for the player listeners' getContext and taken from the parent only when a new
			// row is inflated.
			mContext = parent.getContext();
			convertView = View.inflate(parent.getContext(), R.layout.fieladangle_video_child, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The surface callback reads pos when the surface is created, so it must name the row this
		// holder is bound to right now.
		holder.pos = position;
		fieldTeam = datas.get(position);
		if (fieldTeam != null) {
			// In full mode, rows other than startPostion are hidden. addData does nothing while
			// isFULL is true, so the start row keeps its current widgets.
			if (!isFULL) {
				addData(holder, position);
			} else {
				if (startPostion == position) {
					addData(holder, position);
				} else {
					holder.view_left.setVisibility(View.GONE);
				}

			}
			// One player serves the whole list, so every row's listeners control the same
			// playback.
			if (mPlayer == null) {
				mPlayer = new NXPlayer();
			}
			holder.play_start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the play button records the tapped row; addData uses it to show that
					// row's wait spinner.
					clickPostion = position;
					click(v, position, holder.player_container, holder.progress_wait, holder.progress_view, holder, mPlayer);
				}
			});
			holder.surfaceView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click(v, position, holder.player_container, holder.progress_wait, holder.progress_view, holder, mPlayer);
				}
			});

			holder.progress_view.findViewById(R.id.btn_play_pause).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Before the tap is passed on, the controls switch to paused if the player was
					// playing, and their range is set to the clip duration.
					holder.progress_view.setPause(mPlayer.state == NXPlayer.State.S_PLAYING);
					holder.progress_view.setProgressMax(mPlayer.getMplayer().getDuration());
					click(v, position, holder.player_container, holder.progress_wait, holder.progress_view, holder, mPlayer);

				}
			});

			holder.progress_view.findViewById(R.id.btn_full).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click(v, position, holder.player_container, holder.progress_wait, holder.progress_view, holder, mPlayer);
				}
			});

			holder.progress_view.findViewById(R.id.progress_time).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click(v, position, holder.player_container, holder.progress_wait, holder.progress_view, holder, mPlayer);
				}
			});

		}
		// Whichever holder was last bound to row 0 is kept, along with the player, for
		// getZeroHolder and getZeroPlayer.
		if (position == 0) {
			zeroHolder = holder;
			zeroPlayer = mPlayer;
		}
		return convertView;
	}

	public NXPlayer getZeroPlayer() {
		return zeroPlayer;
	}

	public void addData(final ViewHolder holder, final int position) {
		if (!isFULL) {
			holder.view_left.setVisibility(View.VISIBLE);
			// There are three cases. The start row while playing shows only its progress controls.
			// The start row while stopped shows cover, title and play button. Any other row shows
			// cover and title, with the wait spinner in place of the play button if it was tapped
			// last.
			if (startPostion == position) {
				if (startPlay) {
					holder.img_covers.setVisibility(View.GONE);
					holder.text_name_left.setVisibility(View.GONE);
					holder.progress_view.setVisibility(View.VISIBLE);
					holder.progress_wait.setVisibility(View.INVISIBLE);
					holder.play_start.setVisibility(View.GONE);
				} else {
					holder.view_left.setVisibility(View.VISIBLE);
					holder.img_covers.setVisibility(View.VISIBLE);
					holder.text_name_left.setVisibility(View.VISIBLE);
					holder.progress_wait.setVisibility(View.INVISIBLE);
					holder.play_start.setVisibility(View.VISIBLE);
					holder.progress_view.setVisibility(View.GONE);
				}

			} else {
				holder.view_left.setVisibility(View.VISIBLE);
				holder.img_covers.setVisibility(View.VISIBLE);
				holder.text_name_left.setVisibility(View.VISIBLE);
				holder.progress_view.setVisibility(View.GONE);
				if (clickPostion == position) {
					holder.play_start.setVisibility(View.GONE);
					holder.progress_wait.setVisibility(View.VISIBLE);
				} else {
					holder.play_start.setVisibility(View.VISIBLE);
					holder.progress_wait.setVisibility(View.INVISIBLE);
				}
			}
			Picasso.with(holder.img_covers.getContext()).load(fieldTeam.pic_path).placeholder(R.drawable.zanwei).placeholder(R.drawable.zanwei)
					.into(holder.img_covers);

			// Row 0 with videoRefreshFirst set registers a callback that plays from 0 once its
			// surface exists. Otherwise, when replay names the start row, a still-valid surface
			// just toggles the player; if not, the row waits for a new surface and restores the
			// seek listener and progress range.
			if (position == 0 && videoRefreshFirst) {
				doCreateSurfaceAndPlay(holder);
			} else if (startPostion == position && replay == position) {
				// Cleared first so each replay request is acted on once.
				replay = -1;
				SurfaceHolder sfHolder = holder.surfaceView.getHolder();
				Surface sur = sfHolder.getSurface();
				if (sur != null && sur.isValid()) {
					mPlayer.doPlayOrPause();
				} else {
					System.out.println("good" + mPlayer.getMplayer().getDuration());
					doCreateSurfaceAndPlay(holder, true);
					holder.progress_view.setSeekListener(new ProgressView.SeekListener() {
						@Override
						public void onSeek(int progress) {
							mPlayer.seek(progress);
						}
					});
					holder.progress_view.setProgressMax(mPlayer.getMplayer().getDuration());
					holder.progress_view.setProgress(mPlayer.getMplayer().getCurrentPosition());
					// Hands the rebuilt progress bar to the form so it follows the replayed clip.
					formTeamVideo.progress_view = holder.progress_view;
				}
			}
			holder.text_name_left.setText(fieldTeam.videoname);
		}
	}

	public void doCreateSurfaceAndPlay(final ViewHolder holder) {
		doCreateSurfaceAndPlay(holder, false);
	}

	/**
	 * Adds a new callback on each call. The flags are copied when the callback is added, and
	 * surfaceDestroyed clears those copies, so a surface created again later does not restart
	 * playback.
	 */
	public void doCreateSurfaceAndPlay(final ViewHolder holder, final boolean replay) {
		holder.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			boolean mReplay = replay;
			boolean mRefreshFirst = videoRefreshFirst;

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

			}

			@Override
			public void surfaceCreated(SurfaceHolder sfHolder) {
				// 判断刷新
				if (holder.pos == 0 && mRefreshFirst) {
					holder.play_start.setVisibility(View.GONE);
					toPlay(0, holder, 0);
				}
				System.out.println("i am created");
				// For a replay, the player gets a listener that looks up the URL from the holder's
				// current pos and takes the start position from the adapter's position field; then
				// playback is toggled.
				if (mPlayer != null && mReplay) {
					mPlayer.setListener(new NXPlayer.ResourceListener() {
						@Override
						public SurfaceHolder getHolder() {
							return holder.surfaceView.getHolder();
						}

						@Override
						public String getUrl() {
							LogUtil.e(datas.get(holder.pos).videodownloadpath);
							return datas.get(holder.pos).videodownloadpath;
						}

						@Override
						public Context getContext() {
							return mContext;
						}

						@Override
						public int getStartPos() {
							return FieldAngleTeamVideoAdapter.this.position;
						}
					});
					mPlayer.doPlayOrPause();
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				System.out.println("bye bye");
				mReplay = false;
				mRefreshFirst = false;
			}
		});
	}

	public void lastStop(int position) {
		// Toggles the shared player only when the given row equals the stored position field.
		if (position == this.position) {
			mPlayer.doPlayOrPause();
		}
	}

	public void toPlay(final int position, final ViewHolder holder, final int startPos) {
		// Needs mPlayer, which exists only after the first getView. The listener looks up the URL
		// in datas when the player asks for it, not when play is called.
		mPlayer.play(new NXPlayer.ResourceListener() {
			@Override
			public SurfaceHolder getHolder() {
				return holder.surfaceView.getHolder();
			}

			@Override
			public String getUrl() {
				LogUtil.e(datas.get(position).videodownloadpath);
				return datas.get(position).videodownloadpath;
			}

			@Override
			public Context getContext() {
				return mContext;
			}

			@Override
			public int getStartPos() {
				return startPos;
			}
		});
	}

	public class ViewHolder {
		@ViewInject(R.id.view_left)
		public NXSmallVideoLayout view_left;// 主体layout
		@ViewInject(R.id.img_covers)
		public ImageView img_covers;
		@ViewInject(R.id.player_container)
		public PlayerLayout player_container;
		@ViewInject(R.id.text_name_left)
		TextView text_name_left;// 视频名称
		@ViewInject(R.id.play_start)
		public ImageView play_start;
		@ViewInject(R.id.progres_wait)
		public ImageView progress_wait;
		@ViewInject(R.id.progress_view)
		public NKProgressC progress_view;
		@ViewInject(R.id.surfaceView)
		public NXSurfaceView surfaceView;
		public int pos;

		public ViewHolder(View convertView) {
			x.view().inject(this, convertView);
		}

	}

}
