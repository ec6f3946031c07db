/*
 * Edits the logged-in salesman's profile. It loads the salesman from the stored login JSON and
 * fills the name, signature, testimonial, phone, work address and sex controls. On save it copies
 * the non-empty inputs back, checks the phone format and posts the salesman as JSON. A reply
 * containing sid is taken as the updated profile and written back as the stored login, so later
 * reads of the login see the changes. The sex radio group writes into the same salesman object as
 * soon as the choice changes.
 */
package com.norlatec.CloudBase.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritatia.utils.network.NetWorkUtil;

import com.norlatec.CloudBase.bean.Salesman;
import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.Constant;
import com.norlatec.CloudBase.utils.DateSharedPreferences;
import com.norlatec.CloudBase.utils.WapConstant;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人资料界面
 */
public class EditDate extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private EditText uprealname;			// 昵称
	private EditText xuanyan;				// 宣言
	private EditText tiyan;					// 体验
	private EditText upphone_t;				// 手机号码
	private EditText upworkaddress;			// 工作地址
	private TextView upphone;
	private TextView preservation;			// 保存按钮
	private DateSharedPreferences dateSharedPreferences;
	private Salesman salesman;
	private RadioGroup radiogroup;
	private RadioButton sex, sex1;
	/**
	 * 正则表达式
	 */
	private String phoneRegex = "1[0-9]{10}";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editdate);
		dateSharedPreferences = DateSharedPreferences.getInstance();
		salesman = Constant.getGson().fromJson(
				dateSharedPreferences.getLogin(this), Salesman.class);
		InitView();

	}

	/**
	 * 初始化控件
	 */
	private void InitView() {

		uprealname = (EditText) findViewById(R.id.uprealname);
		uprealname.setText(salesman.getRealName());
		xuanyan = (EditText) findViewById(R.id.wodexuanyan);
		// A null record leaves the field empty with a hint instead of showing text.
		if (salesman.getRecord() == null) {
			xuanyan.setHint("请输入个性签名");
		} else {
			xuanyan.setText(salesman.getRecord());
		}

		tiyan = (EditText) findViewById(R.id.wodetiyan);
		if (salesman.getExperienceTestimonials() == null) {
			tiyan.setHint("请输入您的体验感言");
		} else {
			tiyan.setText(salesman.getExperienceTestimonials());
		}

		sex = (RadioButton) findViewById(R.id.sex);
		sex1 = (RadioButton) findViewById(R.id.sex1);
		// The sex text is compared with two fixed labels; any other value leaves both buttons
		// unchecked.
		if ("男".equals(salesman.getSex())) {
			sex.setChecked(true);
		} else if ("女".equals(salesman.getSex())) {
			sex1.setChecked(true);
		}
		// The phone field stays editable only when the profile has no phone; once a phone is set
		// it is shown but locked.
		upphone_t = (EditText) findViewById(R.id.upphone_t);

		// 没有手机号时允许填写
		if (salesman.getPhone() == null) {
			upphone_t.setEnabled(true);
		} else {
			upphone_t.setText(salesman.getPhone());
			upphone_t.setEnabled(false);
		}

		upworkaddress = (EditText) findViewById(R.id.upworkaddress);
		upworkaddress.setText(salesman.getWorkAddr());
		preservation = (TextView) findViewById(R.id.preservation);
		preservation.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup1);
		radiogroup.setOnCheckedChangeListener(mradiogroup);
	}

	private RadioGroup.OnCheckedChangeListener mradiogroup = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// The selected button's label text becomes the salesman's sex at once, before any
			// save.
			if (checkedId == sex1.getId()) {
				salesman.setSex(sex1.getText().toString().trim());
			} else if (checkedId == sex.getId()) {
				salesman.setSex(sex.getText().toString().trim());
			}

		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.obj != null) {
				if (msg.what == WapConstant.UPDATESTRING.hashCode()) {
					try {
						String result = msg.obj.toString();
						// Success is detected only by the reply text containing sid; the full
						// reply then replaces the stored login JSON before RESULT_OK is returned.
						if (result.contains("sid")) {
							Toast.makeText(EditDate.this, "修改资料成功",
									Toast.LENGTH_SHORT).show();
							dateSharedPreferences.saveLogin(EditDate.this, msg.obj.toString());
							setResult(RESULT_OK);
							back();

						} else {
							// Any other reply is logged and shown to the user as it is.
							Log.e("EditDate", "响应:" + msg.obj.toString());
							Toast.makeText(EditDate.this, msg.obj.toString(),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.preservation:

			// Empty fields leave the existing salesman values untouched, so a field cannot be
			// cleared from here; these copies happen before the phone check, so a rejected save
			// still leaves the edits in the in-memory salesman.
			if (!TextUtils.isEmpty(uprealname.getText())) {
				salesman.setRealName(uprealname.getText().toString().trim());
			}
			if (!TextUtils.isEmpty(upphone_t.getText())) {
				salesman.setPhone(upphone_t.getText().toString().trim());
			}
			if (!TextUtils.isEmpty(upworkaddress.getText())) {
				salesman.setWorkAddr(upworkaddress.getText().toString().trim());
			}
			if (!TextUtils.isEmpty(xuanyan.getText())) {
				salesman.setRecord(xuanyan.getText().toString().trim());
			}
			if (!TextUtils.isEmpty(tiyan.getText())) {
				salesman.setExperienceTestimonials(tiyan.getText().toString()
						.trim());
			}

			// phoneRegex means eleven digits starting with 1, and matches() needs the whole input
			// to fit: 13800138000 passes, while 1380013800 or a number with spaces is rejected and
			// nothing is sent.
			Pattern p = Pattern.compile(phoneRegex);
			Matcher m = p.matcher(upphone_t.getText().toString());
			System.out.println("手机号码" + upphone_t.getText().toString());
			if (!m.matches()) {
				Toast.makeText(EditDate.this, "请输入正确的手机号", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The whole salesman, including any sex change, is sent as JSON under salesbean.
			params.put("salesbean", Constant.getGson().toJson(salesman));
			NetWorkUtil.getInstance().startOneHttpRequestWithParams(
					EditDate.this, mHandler, WapConstant.UPDATESTRING, params,
					true, "资料修改中...");

			break;

		}

	}

}
