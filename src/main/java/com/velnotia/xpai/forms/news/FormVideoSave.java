/*
 * Saves a video draft: it shows the draft's cover and a name field for the MDraft passed as args.
 * On the first push, the cover comes either from the chosen thumbnail, stretched by small and
 * written into the draft folder, or from an already saved cutpicname. Choosing a cover clears
 * imgFirst and opens the thumbnail selector, whose Bitmap comes back through newValue and is saved
 * and shown. Submit needs a non-blank name, stores it in descript and sends REQ_DRAFT_SAVE;
 * REP_DRAFT_SAVE_LOCAL_SUCCESS then goes back.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.XPaiApplication;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MDraft;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class FormVideoSave extends NForm {
    private ImageButton mTopbarBtnLeft;
    private ImageButton mTopbarBtnRight;
    private RelativeLayout mRelativeSelectCover;
    private ImageView mArrow1;
    private RelativeLayout mRelativeSelectLabel;
    private ImageView mArrow2;
    private RelativeLayout mRelativeSelectName;
    private TextView mTv;
    private ImageView mArrow3;
    private EditText mNameVideo;
    private ImageView mCoverSaveLocal;
    private TextView mTopbarTitle;
    private MDraft mDraft;
    /**
     * Stays true until the user opens the cover selector; after that, onPush no longer reloads the
     * cover, so the picked one is kept.
     */
    private boolean imgFirst = true;

    @Override
    public void onCreate(Context context, Object args) {
        setView(context, R.layout.form_video_save);
        initViews();
        mTopbarTitle.setText("保存视频");
        mDraft = (MDraft) args;
        setLeftIcon(R.mipmap.btn_back);
        mTopbarBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(Event.REQ_C_BACK, null);
            }
        });
    }

    @Override
    public void onPush(boolean isBack) {
        if (imgFirst) {
            // An empty cutpicname means no cover has been saved yet, so the thumbnail at
            // thumbnil_index is used; any exception on that branch leaves the cover unset.
            if (mDraft.cutpicname.equals("")) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(mDraft.getThumbnils()[mDraft.thumbnil_index]);
                    mCoverSaveLocal.setImageBitmap(small(bitmap));
                    // Saving sets cutpicname and thumbnail slot 0, so a later push takes the else
                    // branch.
                    SavePicInLocal(small(bitmap));
                } catch (Exception e) {
                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(mDraft.cutpicname);
                mCoverSaveLocal.setImageBitmap(bitmap);
            }
        }

        // The name field is refilled from descript on every push.
        mNameVideo.setText(mDraft.descript);
        super.onPush(isBack);
    }

    private void initViews() {
        mTopbarTitle = (TextView) getView().findViewById(R.id.topbar_title);
        mTopbarBtnLeft = (ImageButton) getView().findViewById(R.id.topbar_btn_left);
        mTopbarBtnRight = (ImageButton) getView().findViewById(R.id.topbar_btn_right);
        mCoverSaveLocal = (ImageView) getView().findViewById(R.id.cover_save_local);
        mRelativeSelectCover = (RelativeLayout) getView().findViewById(R.id.relative_select_cover);
        mArrow1 = (ImageView) getView().findViewById(R.id.arrow1);
        mRelativeSelectLabel = (RelativeLayout) getView().findViewById(R.id.relative_select_label);
        mArrow2 = (ImageView) getView().findViewById(R.id.arrow2);
        mRelativeSelectName = (RelativeLayout) getView().findViewById(R.id.relative_select_name);
        mTv = (TextView) getView().findViewById(R.id.tv);
        mArrow3 = (ImageView) getView().findViewById(R.id.arrow3);
        mNameVideo = (EditText) getView().findViewById(R.id.name_video);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCoverSaveLocal.getLayoutParams();
        // The same integer 16:9 rule as the player: a 720 px width gives 720/16 × 9 = 405.
        layoutParams.height = XPaiApplication.getInstance().getScreenWidth() / 16 * 9;//封面高度按16:9设置
        mCoverSaveLocal.setLayoutParams(layoutParams);


    }

    @Override
    public boolean onMessage(Event msg, Object data) {
        boolean r = true;
        switch (msg) {
            case REP_DRAFT_SAVE_LOCAL_SUCCESS:
                //草稿保存成功返回
                setFormType(FormType.ONLY_TOP);
                sendMessage(Event.REQ_C_BACK, null);
                break;
            default:
                // Other events fall through to the NForm handling.
                r = super.onMessage(msg, data);
                break;
        }
        return r;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_select_cover:
                imgFirst = false;
                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.REQ_FORM_THUMBNIL_SELECT, mDraft);
                break;
            case R.id.submit_save_local:
                // The name is trimmed first, so a name of only spaces is rejected as well.
                if ("".equals(mNameVideo.getText().toString().trim())){
                    Toast.makeText(getView().getContext(),"请输入视频名字",Toast.LENGTH_SHORT).show();
                    return;
                }
                mDraft.descript = mNameVideo.getText().toString().trim();
                sendMessage(Event.REQ_DRAFT_SAVE, mDraft);
                break;
        }
        // Every click reaches the base handler except the empty-name case, which returns first.
        super.onClick(v);
    }

    @Override
    public void newValue(Object data) {
        if (data instanceof Bitmap) {
            Bitmap cutPic = (Bitmap) data;
            if (cutPic != null) {//判断是否取消
                // A bitmap returned from the selector replaces the saved cover file and sets
                // cutpicname.
                SavePicInLocal(cutPic);
                mCoverSaveLocal.setImageBitmap(cutPic);
            }
        }
        super.newValue(data);
    }

    /**
     * 存储图片到本地
     */
    private void SavePicInLocal(Bitmap pic) {

        ByteArrayOutputStream bos = null;
        byte[] b;
        BufferedOutputStream bisos = null;
        FileOutputStream fis = null;
        try {
            bos = new ByteArrayOutputStream();
            pic.compress(Bitmap.CompressFormat.PNG, 100, bos);
            b = bos.toByteArray();
            //存储转化后的文件
            String cut_img_path = RP.LocalInfo.cache_path_draft + "/" + mDraft.getName() + "/video_thumbnil" + 10 + ".jpg";
            // Slot 0 of the thumbnails and cutpicname are pointed at this file before it is
            // written.
            mDraft.getThumbnils()[0] = cut_img_path;
            File imageFile = new File(cut_img_path);
            mDraft.cutpicname = cut_img_path;
            fis = new FileOutputStream(imageFile);
            bisos = new BufferedOutputStream(fis);
            bisos.write(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Each stream is closed in its own try, so one failing close does not skip the
                // others.
                if (bos != null) bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (bisos != null) bisos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (fis != null) fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 长缩放
     */
    private static Bitmap small(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Width is scaled by 1.6 and height by 0.9, so a 100×100 frame becomes 160×90; the true
        // flag filters while scaling.
        matrix.postScale(1.6f, 0.9f); //长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }

}
