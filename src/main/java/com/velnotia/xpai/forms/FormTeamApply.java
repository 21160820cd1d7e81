/*
 * Collects a team application and submits it. Pressing the right top-bar button validates name,
 * sex, phone and area in that order, and shows a toast and stops at the first failure. If all
 * pass, it fills mTeamApply with the field values and the current user id and sends
 * REQ_S_TEAM_APPLY. onMessage shows a toast with the outcome, and on success also sends
 * REQ_C_BACK.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.EmojiUtil;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class FormTeamApply extends NForm {

	private Context mContext;
	private String mName;
	private String mPhone;
	private String mSex;
	private String mArea;
	private Map<String,Object> mTeamApply;

	private TextView mTopbarTitle;
	private ImageButton mTopbarBtnLeft;
	private EditText mEdtNameApply;
	private RadioButton mRbManApply;
	private RadioButton mRbWomenApply;
	private EditText mEdtPhoneApply;
	private EditText mEdtAreaApply;
	private Button mBtnSubmitApply;

	{
		// One map is reused across submissions, and each submit overwrites the same five keys.
		mTeamApply = new HashMap<String, Object>();
	}

	@Override
	public void onCreate(Context context, Object value) {
		mContext = context;
		setView(context, R.layout.form_team_apply);
		setFormType(FormType.ONLY_TOP);
		setRightIcon(R.mipmap.tb_btn_submit);
		setLeftIcon(R.mipmap.btn_back);
		setTitle("申请团队");
		initViews();
	}

	private void initViews() {
		mTopbarTitle = (TextView) getView().findViewById(R.id.topbar_title);
		mTopbarBtnLeft = (ImageButton) getView().findViewById(R.id.topbar_btn_left);

		mEdtNameApply = (EditText) getView().findViewById(R.id.edt_name_apply);
		mRbManApply = (RadioButton) getView().findViewById(R.id.rb_man_apply);
		mRbWomenApply = (RadioButton) getView().findViewById(R.id.rb_women_apply);
		mEdtPhoneApply = (EditText) getView().findViewById(R.id.edt_phone_apply);
		mEdtAreaApply = (EditText) getView().findViewById(R.id.edt_area_apply);
		mBtnSubmitApply = (Button) getView().findViewById(R.id.btn_submit_apply);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.topbar_btn_left:
				sendMessage(Event.REQ_C_BACK,null);
				break;
			case R.id.topbar_btn_right:
				// The name is trimmed and emoji-filtered first, so the length limit applies to
				// what remains. An 11-character name is rejected, a 10-character one passes.
				mName = EmojiUtil.filterEmoji(mEdtNameApply.getText().toString().trim());
				if(TextUtils.isEmpty(mName) || mName.length() > 10){
					sendMessage(Event.SYS_TOAST, "请输入10字以内的姓名");
					return;
				}else{
					// Sex is derived from the man button alone, and any other state counts as the
					// other value, so this string is never empty here.
					mSex = mRbManApply.isChecked()?"男":"女";
					if(TextUtils.isEmpty(mSex)){
						sendMessage(Event.SYS_TOAST, "请选择性别");
						return;
					}else{
						mPhone = mEdtPhoneApply.getText().toString().trim();
						if(TextUtils.isEmpty(mPhone)){
							sendMessage(Event.SYS_TOAST, "请输入手机号");
							return;
						}else{
							// The phone must both pass StringUtil.isMobileNO and be exactly 11
							// characters long.
							if((!StringUtil.isMobileNO(mPhone)||mPhone.length()!=11)){
								sendMessage(Event.SYS_TOAST, "请输入正确的手机号");
								return;
							}else {
								mArea = EmojiUtil.filterEmoji(mEdtAreaApply.getText().toString().trim());
								if(TextUtils.isEmpty(mArea)){
									sendMessage(Event.SYS_TOAST, "请输入您所在的省份");
									return;
								}else{
									mTeamApply.put("name", mName);
									mTeamApply.put("sex",mSex);
									mTeamApply.put("contact_phone", mPhone);
									mTeamApply.put("region_place",mArea);
									mTeamApply.put("clientuserid", RP.User.user_id);
									sendMessage(Event.REQ_S_TEAM_APPLY,mTeamApply);
								}
							}
						}
					}
				}
				break;
		}
		// Each validation failure returns early and skips this call. Every other click, including
		// a successful submit, reaches super.onClick.
		super.onClick(v);
	}

	@Override
	public boolean onMessage(Event event, Object value) {
		boolean flag = true;
		switch (event){
			case REQ_S_TEAM_APPLY_SUCESS:
				sendMessage(Event.SYS_TOAST, "申请成功");
				sendMessage(Event.REQ_C_BACK,null);
				break;
			case REQ_S_TEAM_APPLY_FAILD:
				// The failure toast shows the reply value as it arrives.
				sendMessage(Event.SYS_TOAST, value);
				break;
			default:
				flag = false;
				break;
		}
		return flag;
	}
}
