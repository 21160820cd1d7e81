/*
 * Lists locally saved drafts and lets each one be previewed, uploaded or deleted. The reply to
 * REQ_S_DRAFT fills the list or shows the empty panel. Previewing stores the chosen draft in
 * current and makes the SurfaceView visible; surfaceCreated then builds an NXPlayer for it, and
 * surfaceDestroyed releases it. Uploading first checks that the video and every thumbnail file
 * exist and stores the video's orientation code. Player state arrives as REQ_VIDEO_PLAY_INFO
 * messages.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.duanqu.qupai.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.DraftAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MDraft;
import com.velnotia.xpai.views.NXPlayer;
import com.velnotia.xpai.views.NXSurfaceView;

import java.io.File;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormDraft extends NForm implements SurfaceHolder.Callback{

	DraftAdapter adapter;
	@ViewInject(R.id.draft_lv)
	PullToRefreshListView draft_lv;

	@ViewInject(R.id.null_message)
	LinearLayout null_message;

	@ViewInject(R.id.surfaceView)
	NXSurfaceView surfaceView;

	/**
	 * Created in surfaceCreated, and released and set to null in surfaceDestroyed, so it lives
	 * only while the surface exists.
	 */
	NXPlayer player;

	/**
	 * Holds the last list from REP_S_DRAFT_SUCCESS; adapter click positions index into it.
	 */
	List<MDraft> drafts;
    Context mContext;
	/**
	 * The draft that surfaceCreated plays; it must be set before play() makes the surface visible.
	 */
	MDraft current;
	int deletePostion;

	private int mScreenWidth;

	@Override
	public void onCreate(Context context, Object value) {
		setView(context, R.layout.form_draft);
		x.view().inject(this, getView());
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		setFormType(FormType.ONLY_TOP);
        mContext =context;
		// The screen width in pixels is passed to DraftAdapter.
		mScreenWidth = dm.widthPixels;
		setLeftIcon(R.mipmap.btn_back);
		setTitle("草稿箱");
		adapter = new DraftAdapter(mScreenWidth) {
			@Override
			public void click(View view, int postion) {
				switch (view.getId()) {
					case R.id.draft_item_play:
						// Hiding a visible surface first lets its surface be destroyed and
						// recreated, so surfaceCreated starts the newly chosen draft.
						if (surfaceView.getVisibility() == View.VISIBLE)
							surfaceView.setVisibility(View.INVISIBLE);
						current=drafts.get(postion);
						play();
						break;
					case R.id.action:
						setFormType(FormType.ONLY_ONE);
                        MDraft draft = drafts.get(postion);
						if(!new File(draft.getVideo_path()).exists()){
							sendMessage(Event.SYS_TOAST,"对不起，视频不存在");
                            break;
						}
						// Integer.parseInt throws NumberFormatException when the height or width
						// metadata is missing or not numeric, so such a file is reported as
						// missing.
						try {
							draft.videoproportion=getVideoHeightAndWith(draft.getVideo_path());
						} catch (NumberFormatException e) {
							sendMessage(Event.SYS_TOAST,"对不起，视频不存在");
							break;
						}
						// Any missing thumbnail stops the upload; the return leaves the click
						// handler entirely.
						for (int i = 0; i < draft.thumbnils.length; i++) {

							if(!new File(draft.thumbnils[i]).exists()){
								sendMessage(Event.SYS_TOAST,"对不起，截图有缺少");
								return;
							}
						}

						sendMessage(Event.REQ_FORM_UPLOAD,drafts.get(postion));
						break;
                    case R.id.btn_people_delete:
                        // Only the identifying fields are copied into the delete request. The row
                        // is removed from the adapter and the list is requested again right away,
                        // before any reply.
                        MDraft draft2=new MDraft();
                        draft2.keyid = drafts.get(postion).keyid;
                        draft2.dir=drafts.get(postion).dir;
                        draft2.descript=drafts.get(postion).descript;
                        draft2.tag =drafts.get(postion).tag;
                        deletePostion=postion;
                        draft2.channel=drafts.get(postion).channel;
                        sendMessage(Event.REQ_DRAFT_DELETE_LOCAL,draft2);
                        ToastUtils.showToast(mContext,"删除成功 ");
                        adapter.removedata(deletePostion);
                        sendMessage(Event.REQ_S_DRAFT,null);
                        break;
				}
			}
		};
		draft_lv.setAdapter(adapter);
		onsetData();
	}

	/**
	 * Returns 1 when the stored width exceeds the height, and 2 otherwise. For example, 1920x1080
	 * gives 1, 720x1280 gives 2, and a square 720x720 also gives 2.
	 */
	public int getVideoHeightAndWith(String path){
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		retr.setDataSource(path);
		String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 视频高度
		String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH); // 视频宽度
		String rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION); // 视频旋转方向
		Log.e("ww",height+"\t"+width+"\t"+rotation);
		int mVideoHeight = Integer.parseInt(height);
		int mVideoWidth = Integer.parseInt(width);
		return mVideoWidth>mVideoHeight?1:2;
	}


	public void onsetData() {
		// Only pulling from the top is enabled, and each pull asks for the draft list again.
		draft_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		draft_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				sendMessage(Event.REQ_S_DRAFT,null);
			}
		});
	}

	//播放视频
	public void play(){
		// Removing before adding keeps this form registered once, however many times a draft is
		// played.
		surfaceView.getHolder().removeCallback(this);
		surfaceView.getHolder().addCallback(this);
		surfaceView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.topbar_btn_left:
				setFormType(FormType.ONLY_TOP);
				sendMessage(Event.REQ_C_BACK,null);
				break;
			case R.id.surfaceView:
				stopPlayer();
				break;
		}
	}

	/**
	 * Only hides the surface; the player is released through surfaceDestroyed when the surface
	 * goes away.
	 */
	private void stopPlayer(){
		surfaceView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPop() {
		// Statistics errors are swallowed and logged only in debug builds, so they never block
		// leaving the form.
		try {
			StatService.onPageEnd(getView().getContext(), "草稿箱");
		} catch (Exception e) {
			if (RP.ThirdKey.isDebug)
				Log.e("MTJ", "FormDraft");
		}

		stopPlayer();
	}



	@Override
	public void onPush(boolean fromback) {
		try {
			StatService.onPageStart(getView().getContext(), "草稿箱");
		} catch (Exception e) {
			if (RP.ThirdKey.isDebug)
				Log.e("MTJ", "FormDraft");
		}

        // A fresh push loads the drafts. Returning from another form only restores the form type
        // and redraws the current rows.
        if (!fromback){
            sendMessage(Event.REQ_S_DRAFT,null);
        }else{
            setFormType(FormType.ONLY_TOP);
            try {
                adapter.notifyDataSetChanged();
            }catch (Exception e){
            }

        }
	}

	@Override
	public boolean onMessage(Event event, Object value) {
        // Starts as claimed; only the default branch reports an event as unhandled.
        boolean conform=true;
		switch (event) {


			case REP_S_DRAFT_SUCCESS:
				drafts=(List<MDraft>)value;
				// A null or empty reply shows the empty-state panel instead of the list.
				if (drafts!=null && drafts.size()!=0) {
					draft_lv.setVisibility(View.VISIBLE);
					null_message.setVisibility(View.GONE);
					adapter.setData(drafts);
					adapter.notifyDataSetChanged();
					draft_lv.onRefreshComplete();
				} else {
					draft_lv.setVisibility(View.GONE);
					null_message.setVisibility(View.VISIBLE);
				}

				break;

			case REQ_VIDEO_PLAY_INFO:
				// ii[0] is an ordinal of NXPlayer.State; ii[1] is the toast value for S_ERROR, and
				// ii[1] and ii[2] are width and height for S_SIZE.
				int[] ii=(int[]) value;
				NXPlayer.State s= NXPlayer.State.values()[ii[0]];
				switch (s){
					// An error falls through to S_COMPLETE, so it also stops playback.
					case S_ERROR:
						sendMessage(Event.SYS_TOAST,ii[1]);
					case S_COMPLETE:
						stopPlayer();
						break;
					case S_SIZE:
						int w=ii[1];
						int h=ii[2];
						surfaceView.setVideoSize(w, h);
						break;
					default:
						break;
				}
				break;
			case SYS_DIALOG_CONFIRM_YES:
				// The confirmed dialog carries the draft to delete as its value.
				MDraft confirmDraft = (MDraft) value;
				sendMessage(Event.REQ_S_DRAFT_DELETE,confirmDraft);
				break;
			case REP_S_DRAFT_DELETE_SUCCESS:
				// the list asked again at the tap can be read before the folder is gone
				sendMessage(Event.REQ_S_DRAFT,null);
				break;
			default:
				conform = false;
				break;
		}
		return conform;
	}

    @Override
    public void newValue(Object value) {
        if(value instanceof MDraft){
            drafts.remove(value);
        }
        try {
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            return;
        }
    }

    @Override
	public void surfaceCreated(final SurfaceHolder surfaceHolder) {
		player = new NXPlayer();
		player.play(new NXPlayer.ResourceListener() {
			@Override
			public Context getContext() {
				return getView().getContext();
			}

			@Override
			public String getUrl() {
				return current.getVideo_path();
			}

			@Override
			public SurfaceHolder getHolder() {
				return surfaceHolder;
			}

			@Override
			public int getStartPos() {
				return 0;
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(player!=null)
		{
			player.doRelease();
			player=null;
		}
	}
}
