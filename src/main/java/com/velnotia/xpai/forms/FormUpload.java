/*
 * Publishes a video draft: it fills a title field with a live character counter, a grid of
 * selectable tribes, topic chips, channel chips and a thumbnail, then checks and uploads the draft
 * through sendMessage events. onCreate binds the draft and reads the video duration. onPush
 * requests the topic and tribe lists and reloads the thumbnail. newValue takes results sent back
 * by other forms, and onMessage handles service replies. A submit runs in order: saveAboutInfo
 * rebuilds the id, name and topic buffers, then REQ_SENSTIVE is sent, and its REQ_SENSTIVE_SUCCESS
 * reply saves the draft and starts the upload. btnClick blocks a second submit until the upload
 * succeeds or fails.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.XPaiApplication;
import com.velnotia.xpai.adapters.TribeAdapter;
import com.velnotia.xpai.common.EmojiUtil;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.MChanel;
import com.velnotia.xpai.models.MDraft;
import com.velnotia.xpai.models.MTribe;
import com.velnotia.xpai.views.ProgressLineView;
import com.velnotia.xpai.views.ContentLayout;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormUpload extends NForm implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance; it is written just before
     * REQ_FORM_SHOW_ALL_TRIBLE is sent.
     */
    public static int sSquareIsSelect = 0;//广场是否选中

    /**
     * Tag set on topic chips, so onClick can tell them apart from views tagged with model objects.
     */
    final int TAG_TOPIC = 1001;
    final int TAG_CHANNEL = 1002;
    @ViewInject(R.id.text_input_num)
    TextView text_input_num;
    @ViewInject(R.id.text_total_num)
    TextView text_total_num;
    /**
     * Read from server parameters in onCreate; it drives the counter colour and the length checks
     * on submit and on draft save.
     */
    private int mVideoNameMaxLength;//视频名字最大
    @ViewInject(R.id.edit_tag)
    EditText edit_tag;
    @ViewInject(R.id.edit_descript)
    EditText editDescript;
    @ViewInject(R.id.tags)
    ContentLayout tags;
    int Tribe_id;
    @ViewInject(R.id.text2)
    TextView text2;
    @ViewInject(R.id.topiclist)
    ContentLayout topicList;
    @ViewInject(R.id.imageview)
    ImageView imageview;
    @ViewInject(R.id.channels)
    ContentLayout channels;
    int chanel_index;
    /**
     * Created only in saveAboutInfo, so it is null until the first submit or draft save.
     */
    StringBuffer lableBuffer;
    Context context;
    TextView TribeVIew;
    @ViewInject(R.id.add_tribe_upload)
    TextView mAddTribreUpload;//创建摄区
    @ViewInject(R.id.gridview)
    GridView gridView;
    /**
     * 10dp converted to pixels; pad_h equals pad_w, so every chip gets even padding on all four
     * sides.
     */
    public int pad_w = UIUtil.dip2px(XPaiApplication.getInstance().getApplicationContext(), 10);
    public int pad_h = pad_w;
    @ViewInject(R.id.tribe_num_text)
    TextView tribeNumView;
    //已选择的标签
    List<String> savedLableList = new ArrayList<>();
    /**
     * Five background slots picked with value % 5; all five hold the same drawable, so every
     * unselected chip looks the same.
     */
    private int[] backGround;
    MDraft draft;
    TribeAdapter tribeAdapter;
    List isSelectedTribeList = new ArrayList<>();//已经选择的摄区
    List<MTribe> allTribeList = new ArrayList<>();//所有摄区
    /**
     * Replaced by a new map on each tribe click, so it holds at most one entry.
     */
    Map<String, Integer> tribeIdMap = new HashMap<String, Integer>();
    Bitmap bitmap = null;
    TextView text;

    /**
     * TribleId holds tab-terminated ids after the first-area id; only its length is tested, as a
     * check that at least one tribe is chosen.
     */
    String TribleName = "";// 已选择摄区名
    String TribleId = "";
    /**
     * Starts at 1 to match the initial "已选择1个摄区" text set in onCreate.
     */
    int tribleNum = 1;
    /**
     * Sent with REQ_MYTRIBE_LIST and passed as the mode to tribeAdapter.setData.
     */
    int UP_LOAD = 1;
    StringBuffer tribeNameBuffer;
    StringBuffer tribeIdBuffer;
    @ViewInject(R.id.linearlayout)
    LinearLayout linearlayout;
    @ViewInject(R.id.circleProgressbar)
    ProgressLineView circleProgressbar;
    public FormUpload() {
        TribleId = "-10000" + "\t";
        backGround = new int[]{R.drawable.item_round_white, R.drawable.item_round_white, R.drawable.item_round_white,
                R.drawable.item_round_white, R.drawable.item_round_white};
    }

    /**
     * Builds a new bitmap with width times 1.6 and height times 0.9, with filtering on; for
     * example 320x240 becomes 512x216, and the input bitmap is left unchanged.
     */
    private static Bitmap small(Bitmap map) {
        Matrix matrix = new Matrix();
        matrix.postScale(1.6f, 0.9f); //长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(map, 0, 0, map.getWidth(), map.getHeight(), matrix, true);
        return resizeBmp;
    }

    @Override
    public void onCreate(Context context, Object value) {
        // The layout must be set before injection, because x.view().inject reads getView() to fill
        // every @ViewInject field.
        setView(context, R.layout.form_up_newload);
        this.context = context;
        x.view().inject(this, getView());

        setLeftIcon(R.mipmap.btn_back);
        setText("已选择" + tribleNum + "个摄区");
        setRightIcon(R.mipmap.icon_btn_draft);
        setTitle("发布");

        //获取视频名称限制字数
        mVideoNameMaxLength = RP.ServerInfo.parametersetting.videoNameMaxLen;
        // Shown next to text_input_num, so the counter reads like "12/30".
        text_total_num.setText("/" + mVideoNameMaxLength);
        // value must be an MDraft, or the cast throws; draft.descript must be non-null for the
        // equals call below.
        draft = (MDraft) value;
        // The counter is set by hand here because the TextWatcher is added later in editListener;
        // a saved title of 35 characters against a limit of 30 shows in red.
        if (!(draft.descript.equals(""))) {
            text_input_num.setText("" + draft.descript.length());
            if (draft.descript.length() > mVideoNameMaxLength) {
                text_input_num.setTextColor(getView().getResources().getColor(R.color.red));
            } else {
                text_input_num.setTextColor(getView().getResources().getColor(R.color.color_text_common));
            }

            editDescript.setText(draft.descript);

        }
        MTribe mTribe = new MTribe();
        mTribe.setIsSelected(true);
        mTribe.setTribe_name("广场(必选)");

        tribeAdapter = new TribeAdapter();
        gridView.setAdapter(tribeAdapter);

        editListener();
        // prepare() loads the video metadata synchronously; the duration comes in milliseconds and
        // is rounded up to whole seconds, so 61200 ms gives 62.
        MediaPlayer mediaPlayer = new MediaPlayer();
        //设置音频流的类型
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(draft.getVideo_path());

            mediaPlayer.prepare();
            Log.d("height", mediaPlayer.getVideoWidth() + "onCreate: " + mediaPlayer.getVideoHeight());
            int h = mediaPlayer.getVideoHeight();
            int time = mediaPlayer.getDuration();
            draft.video_playtime = (int) Math.ceil(time / 1000.0);
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.setonClick();
    }

    /**
     * Requests focus for the title field and recounts after each edit; the count is s.length(), so
     * it counts UTF-16 units rather than visible characters.
     */
    public void editListener() {
        editDescript.requestFocus();
        editDescript.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > mVideoNameMaxLength) {
                    text_input_num.setTextColor(getView().getResources().getColor(R.color.red));
                } else {
                    text_input_num.setTextColor(getView().getResources().getColor(R.color.color_text_common));
                }

                text_input_num.setText(s.length() + "");
            }
        });
    }

    /**
     * Grid position 0 toggles the first photo area, positions 1 to 6 toggle adapter item
     * position-1, and position 7 opens the full tribe list form.
     */
    public void setonClick() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (position == 0) tribeAdapter.changeFirstPhotoArea(view);
                if (position < 7 && position > 0) {
                    tribeNumView.setVisibility(View.VISIBLE);
                    tribeAdapter.changeStateView(view, position - 1);
                }
                if (position == 7) {
                    setFormType(FormType.ONLY_ONE);
                    sSquareIsSelect = tribeAdapter.getFirstNum();
                    sendMessage(Event.REQ_FORM_SHOW_ALL_TRIBLE, tribeAdapter.getData());
                }
                // After any click, TribleId is rebuilt as the first-area id followed by each
                // selected id plus a tab, and the count label is refreshed.
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(tribeAdapter.getFirstPhotoAreaId());
                for (MTribe mTribe : tribeAdapter.getIsSelected()) {
                    stringBuffer.append(mTribe.getTribe_id() + "\t");
                }
                TribleId = stringBuffer.toString();
                tribleNum = tribeAdapter.getSelectSize();
                tribeNumView.setText("已选择 " + tribleNum + " 个摄区");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // btnClick is false while an upload is running, so a repeated tap on submit does
                // nothing.
                if (btnClick) {
                    // Must run first: lableBuffer is read just below, and tribeIdBuffer is read
                    // later in the REQ_SENSTIVE_SUCCESS handler.
                    saveAboutInfo();
                    draft.descript = EmojiUtil.filterEmoji(editDescript.getText().toString());
                    // Checked after emoji filtering, so a title made only of emoji counts as
                    // empty.
                    if (draft.descript.length() == 0) {
                        sendMessage(Event.SYS_TOAST, "请输入视频名称");
                        return;
                    }
                    draft.videotopic = lableBuffer.toString();
                    if (editDescript.getText().length() > mVideoNameMaxLength || editDescript == null) {
                        sendMessage(Event.SYS_TOAST, "请输入少于" + mVideoNameMaxLength + "个字的视频名字");
                        return;
                    } else {
                        // Line breaks are removed; trim is applied only when a carriage return was
                        // present.
                        String test = editDescript.getText().toString();
                        if (test.contains("\n")) {
                            test = test.replace("\n", "");

                        }
                        if (test.contains("\r")) {
                            test = test.replace("\r", "").trim();
                        }

                        draft.descript = EmojiUtil.filterEmoji(test);
                    }
                    // Title and topics are checked together; the reply comes back as
                    // REQ_SENSTIVE_SUCCESS, which continues the upload.
                    sendMessage(Event.REQ_SENSTIVE, draft.descript + draft.videotopic);//敏感词判断
                }

                return;
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                return;
            case R.id.topbar_btn_right:

                // Draft save stores the unfiltered title, channel, tribe names and ids without the
                // sensitive-word check.
                saveAboutInfo();
                if (editDescript.getText().length() > mVideoNameMaxLength || editDescript == null) {
                    sendMessage(Event.SYS_TOAST, "请输入少于" + mVideoNameMaxLength + "个字的视频名字");
                    return;
                } else {
                    draft.descript = editDescript.getText().toString();
                }

                draft.channel = chanel_index;
                if (tribeNameBuffer != null)
                    draft.tag = tribeNameBuffer.toString();
                if (TribleId.length() > 0)
                    draft.tribeId = tribeIdBuffer.toString();
                sendMessage(Event.REQ_DRAFT_SAVE, draft);
                Log.e("test", lableBuffer.toString());
                return;
            case R.id.imageview:
                // Setting imgFirst makes onPush reload the thumbnail from the draft when this form
                // is shown again.
                imgFirst = true;

                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.REQ_FORM_THUMBNIL_SELECT, draft);

                return;
            case R.id.textlable:
                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.REQ_FORM_SHOW_ALL_LABLE, draft);
                break;
            case R.id.add_tribe_upload:
                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.REQ_CREATE_TRIBE, null);
                break;
        }
        // A topic chip and its savedLableList entry are added together in newValue, so the chip's
        // child index matches the list index it removes.
        if (view instanceof TextView) {
            if (view.getTag() instanceof Integer) {
                int tag = (int) view.getTag();
                switch (tag) {
                    case TAG_TOPIC:
                        int pos = topicList.indexOfChild(view);
                        topicList.removeView(view);
                        //已经选用的标签
                        if (pos >= 0 && pos < savedLableList.size())
                            savedLableList.remove(pos);
                        break;
                }
            } else if (view.getTag() instanceof MTribe) {
                // The earlier chosen view gets its background back from its tribe id % 5, and the
                // new view is highlighted.
                if (TribeVIew != null) {
                    int index = ((MTribe) TribeVIew.getTag()).getTribe_id();
                    TribeVIew.setBackgroundResource(backGround[index % 5]);
                    // setBackgroundResource can replace padding with the drawable's own, so
                    // padding is set again after each background change.
                    TribeVIew.setPadding(pad_h, pad_h, pad_w, pad_h);
                }
                TribeVIew = (TextView) view;
                tribeIdMap = new HashMap<String, Integer>();
                Tribe_id = ((MTribe) view.getTag()).getTribe_id();
                TribeVIew.setBackgroundResource(R.drawable.item_round_select);
                TribeVIew.setPadding(pad_h, pad_h, pad_w, pad_h);
                String textView = ((TextView) view).getText().toString();
                String editText = edit_tag.getText().toString();
                // This is a substring test, so a name already contained in a longer selected name
                // is not added again; edit_tag "a" plus "b" becomes "a b ".
                if (editText.indexOf(textView) < 0) {//跟已选标签不同
                    edit_tag.setText(editText + " " + textView + " ");
                    tribeIdMap.put(textView, Tribe_id);
                }
            }
        }
    }

    /**
     * Rebuilds all three buffers from scratch, so repeated submits do not duplicate entries. Ids
     * start with the first-area id and names do not. Each topic loses its first and last character
     * and its spaces, so "#my trip#" gives "mytrip\t"; every saved topic must be at least two
     * characters long.
     */
    private void saveAboutInfo() {
        //摄区
        tribeIdBuffer = new StringBuffer();
        tribeNameBuffer = new StringBuffer();
        lableBuffer = new StringBuffer();

        tribeIdBuffer.append(tribeAdapter.getFirstPhotoAreaId());
        for (int i = 0; i < tribeAdapter.getIsSelected().size(); i++) {
            tribeIdBuffer.append(tribeAdapter.getIsSelected().get(i).getTribe_id() + "\t");
            tribeNameBuffer.append(tribeAdapter.getIsSelected().get(i).getTribe_name() + "\t");

        }
        for (int i = 0; i < savedLableList.size(); i++) {
            lableBuffer.append(savedLableList.get(i).substring(1, savedLableList.get(i).length() - 1).replaceAll(" ", "") + "\t");

        }


    }

    @Override
    public void onPush(boolean frombackstage) {
        if (!frombackstage) {
            sendMessage(Event.REQ_S_TOPICLIST, null);
            sendMessage(Event.REQ_MYTRIBE_LIST, UP_LOAD);//请求获取我的摄区列表
        }

        setFormType(FormType.ONLY_TOP);
        // If there is no cut picture yet, the chosen thumbnail is decoded, scaled by small, shown
        // and saved; SavePicInLocal then sets draft.cutpicname, so later pushes show the saved
        // file instead.
        if (imgFirst) {
            if (draft.cutpicname.equals("")) {
                try {
                    bitmap = BitmapFactory.decodeFile(draft.getThumbnils()[draft.thumbnil_index]);//选择缩略图
                    imageview.setImageBitmap(small(bitmap));
                    SavePicInLocal(small(bitmap));
                } catch (Exception e) {

                }
            } else {
                bitmap = BitmapFactory.decodeFile(draft.cutpicname);
                imageview.setImageBitmap(bitmap);
            }
        }

    }

    /**
     * Set by SavePicInLocal; copied into the draft on submit when the thumbnail came through
     * newValue.
     */
    String cut_img_path;
    /**
     * True means onPush reloads the thumbnail from the draft; a Bitmap passed to newValue sets it
     * to false, so that picture is kept.
     */
    boolean imgFirst = true;
    boolean btnClick = true;

    @Override
    public void newValue(Object value) {
        editDescript.requestFocus();
        if (value instanceof Bitmap) {
            bitmap = (Bitmap) value;
            if (bitmap != null) {
                imgFirst = false;
                SavePicInLocal(bitmap);
                imageview.setImageBitmap(bitmap);
            }

        }

        if (value instanceof String) {//更新视频话题
            String test = value.toString().replaceAll(" ", "");
            // The first topic is added with no duplicate or limit check.
            if (savedLableList.size() == 0) {

                setText(value);
                topicList.addView(text);
                savedLableList.add((String) value);

            } else {
                if (savedLableList.indexOf(value) < 0 && value != null) {
                    setText(value);
                    // At the allowUpVideoTopicCount limit only a toast is shown; with a limit of 3
                    // and three topics chosen, a fourth is rejected.
                    if (savedLableList.size() >= RP.ServerInfo.parametersetting.allowUpVideoTopicCount) {
                        sendMessage(Event.SYS_TOAST, "最多选择" + RP.ServerInfo.parametersetting.allowUpVideoTopicCount + "个话题");
                    } else {
                        if (savedLableList.size() < RP.ServerInfo.parametersetting.allowUpVideoTopicCount) {
                            topicList.addView(text);
                            savedLableList.add((String) value);
                        } else {
                            topicList.removeView(topicList.getChildAt(0));
                            savedLableList.remove(0);
                            topicList.addView(text);
                            savedLableList.add((String) value);
                        }
                    }
                }
            }
        }
        if (value instanceof List) {//更新摄区
            // The selected tribes replace the adapter data in mode 1, and TribleId and the count
            // are rebuilt the same way as on a grid click.
            isSelectedTribeList = (List) value;
            if (isSelectedTribeList.size() > 0) {
                tribeNumView.setVisibility(View.VISIBLE);
            } else
                tribeNumView.setVisibility(View.GONE);
            tribeAdapter.setData(isSelectedTribeList, 1);
            tribleNum = tribeAdapter.getSelectSize();
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(tribeAdapter.getFirstPhotoAreaId());
            for (MTribe mTribe : tribeAdapter.getIsSelected()) {
                stringBuffer.append(mTribe.getTribe_id() + "\t");
            }
            TribleId = stringBuffer.toString();
            tribeNumView.setText("已选择 " + tribleNum + " 个摄区");
            tribeAdapter.notifyDataSetChanged();
        }
        if (value instanceof MTribe) {
            // The new tribe is put at the head of allTribeList.
            allTribeList.add(0, (MTribe) value);
            Log.e("sadds", ((MTribe) value).toString());
            tribeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a topic chip into the field text for the caller to add. index is local and starts at
     * 0, so every chip uses backGround[0]. The chip shows the value with spaces removed, while
     * savedLableList keeps the raw value.
     */
    private void setText(Object value) {
        int index = 0;
        text = new TextView(getView().getContext());
        text.setTextColor(getView().getResources().getColor(R.color.font_light));
        text.setText(value.toString().replaceAll(" ", ""));
        text.setOnClickListener(this);
        text.setClickable(true);
        text.setTag(TAG_TOPIC);
        text.setBackgroundResource(backGround[index++ % 5]);
        text.setPadding(pad_h, pad_h, pad_w, pad_h);
    }

    /**
     * Encodes as PNG, where the quality argument is ignored, then writes the bytes to
     * video_thumbnil10.jpg in the draft's cache folder. draft.cutpicname is set before the write,
     * so it holds the path even if writing fails, for example when the folder does not exist.
     */
    private void SavePicInLocal(Bitmap bm) {
        FileOutputStream stream = null;
        BufferedOutputStream out = null;
        File file = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            String path = RP.LocalInfo.cache_path_draft + "/" + draft.getName();
            cut_img_path = path + "/video_thumbnil10.jpg";
            file = new File(cut_img_path);
            draft.cutpicname = cut_img_path;
            stream = new FileOutputStream(file);
            out = new BufferedOutputStream(stream);
            out.write(bytes);//PNG是无损的，将压缩过程忽略了
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // out is closed before stream, so its buffered bytes are flushed into the file first.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onMessage(Event event, Object value) {
        switch (event) {
            case REQ_MYTRIBE_LIST_SUCCESS:// 我的摄区列表
                // A null or empty reply keeps the current list. With tribes present, TribleId is
                // cleared and the count set to 0, so a submit shows the "at least one tribe" toast
                // until one is picked; otherwise the fixed default id and a count of 1 are used.
                if (value != null && ((List) value).size() > 0) {
                    allTribeList = (List) value;
                }
                if (allTribeList.size() > 0) {
                    TribleId = "";
                    tribeNumView.setText("已选择 " + 0 + " 个摄区");
                } else {
                    TribleId = "-10000" + "\t";
                    tribeNumView.setText("已选择 " + 1 + "个 摄区");
                }
                tribeAdapter.setData(allTribeList, UP_LOAD);
                Log.e("test", allTribeList.toString());
                return true;
            case REP_COLUMN_LIST_SUCCESS://栏目列表
                List<MChanel> list = (List<MChanel>) value;
                int index = 0;
                // Only channels whose type is not "0" become chips, tagged with their MChanel. The
                // draft's current channel is highlighted, and index moves on only for chips that
                // are not highlighted.
                for (MChanel obj : list) {
                    TextView text2 = new TextView(getView().getContext());

                    text2.setTextColor(getView().getResources().getColor(R.color.text_black));
                    if (draft.channel == obj.dataid)
                        text2.setBackgroundResource(R.drawable.item_round_select);
                    else
                        text2.setBackgroundResource(backGround[index++ % 5]);//默认

                    if (!obj.type.equals("0")) {
                        text2.setText(obj.getName());
                        text2.setClickable(true);
                        text2.setOnClickListener(this);
                        text2.setTag(obj);
                        text2.setPadding(pad_h, pad_h, pad_w, pad_h);
                        channels.addView(text2);
                    }
                }
                return true;
            case REP_S_VIDEO_UPLOAD_SUCCESS:
                // Turns the submit button back on after the upload ends.
                btnClick = true;
                setFormType(FormType.ONLY_TOP);
                sendMessage(Event.SYS_TOAST, "视频上传成功");
                sendMessage(Event.REQ_C_BACK, value);
                return true;
            case REP_S_VIDEO_UPLOAD_FAIL:
                btnClick = true;
                sendMessage(Event.SYS_TOAST, value);
                return true;
            case REP_DRAFT_SAVE_LOCAL_SUCCESS:
                setFormType(FormType.ONLY_TOP);
                sendMessage(Event.REQ_C_BACK, null);
                return true;
            case REP_VIDEOUPPROGRESS:
                // value is a Double fraction; 0.457 gives 45, the cast truncates so 0.999 gives
                // 99, and only exactly 1.0 reaches 100 and hides the progress row.
                int progress = (int) ((Double) value * 100);
                if (progress == 100) {
                    linearlayout.setVisibility(View.GONE);
                } else {
                    circleProgressbar.setProgress(progress);
                }
                return true;
            case REQ_SENSTIVE_SUCCESS://敏感词回调
                // true means a sensitive word was found. Otherwise the upload needs a non-empty
                // TribleId and tribleNum within allowUpTribeCount; then the draft is saved
                // locally, progress is reset to 0, the upload starts and submit is locked.
                if ((Boolean) value) {
                    sendMessage(Event.SYS_TOAST, "您输入的视频名称涉及敏感词，请重新输入");
                } else {
                    draft.setContext(context);
                    if (!imgFirst)
                        draft.cutpicname = cut_img_path;
                    draft.setContext(context);
                    if (TribleId.length() > 0) {
                        draft.tribeId = tribeIdBuffer.toString();
                        if (tribeNameBuffer != null)
                            draft.tag = tribeNameBuffer.toString();
                        if (tribleNum > RP.ServerInfo.parametersetting.allowUpTribeCount) {
                            sendMessage(Event.SYS_TOAST, "最多选择" + RP.ServerInfo.parametersetting.allowUpTribeCount + "个摄区");
                        } else {
                            sendMessage(Event.REQ_DRAFT_SAVE_LOCAL, draft);
                            linearlayout.setVisibility(View.VISIBLE);
                            circleProgressbar.setProgress(0);
                            sendMessage(Event.REQ_S_VIDEO_UPLOAD, draft);
                            btnClick = false;
                        }
                    } else {
                        sendMessage(Event.SYS_TOAST, "请至少选择1个摄区");
                    }
                }
                return true;
        }
        return false;
    }

    @Override
    public void onDestory() {
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
        bitmap = null;
    }

}
