/*
 * Edits an existing shipping address passed in as the intent extra bean. The fields are filled
 * from it; saving checks that name, phone, postal code and address are all non-blank, copies them
 * back into the bean and posts it as JSON. The handler reads the reply and, on success, returns
 * RESULT_OK to the caller and closes.
 */
package com.norlatec.CloudBase.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritatia.utils.network.NetWorkUtil;

import com.norlatec.CloudBase.bean.AddressBean;
import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.Constant;
import com.norlatec.CloudBase.utils.Utils;
import com.norlatec.CloudBase.utils.WapConstant;

import java.util.HashMap;

import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity {
	private TextView tvsaved;
	private ImageView iv_back;
	private EditText etname, etnumber, etpostal, etaddress;
	private AddressBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editaddresslayout);
		// The bean must be present in the intent, because findViews reads its fields straight
		// away.
		bean = (AddressBean) getIntent().getSerializableExtra("bean");
		findViews();
		setListeners();

	}

	private void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tvsaved = (TextView) findViewById(R.id.tvsaved);
		etname = (EditText) findViewById(R.id.etname);			// 收货人
		etnumber = (EditText) findViewById(R.id.etnumber);		// 电话号码
		etpostal = (EditText) findViewById(R.id.etpostal);		// 邮政编码		
		etaddress = (EditText) findViewById(R.id.etaddress);	// 收货地址
		etname.setText(bean.getShipName());
		etnumber.setText(bean.getShipPhone());
		etaddress.setText(bean.getShipAddress());
		etpostal.setText(bean.getShipZipCode());
	}

	private void setListeners() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				back();
			}
		});

		tvsaved.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				/**
				 * 判断输入框信息是否为空,从而进行后续操作
				 */
				
				if(TextUtils.isEmpty(etname.getText().toString().trim())){
					Toast.makeText(EditAddressActivity.this, "请填写收货人姓名!", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(etnumber.getText().toString().trim())){
					Toast.makeText(EditAddressActivity.this, "请填写手机号码!", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(etpostal.getText().toString().trim())){
					Toast.makeText(EditAddressActivity.this, "请填写邮政编码!", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(etaddress.getText().toString().trim())){
					Toast.makeText(EditAddressActivity.this, "请填写收货地址!", Toast.LENGTH_SHORT).show();
				}else{
					// Fields are checked in the order name, phone, postal code, address, and only
					// the first blank one is reported; blankness is tested on trimmed text, but
					// the untrimmed text is what gets stored.
					bean.setShipName(etname.getText().toString());
					bean.setShipZipCode(etpostal.getText().toString());
					bean.setShipPhone(etnumber.getText().toString());
					bean.setShipAddress(etaddress.getText().toString());
					// Saved addresses are always sent as non-default, and the sid comes from the
					// logged-in salesman rather than from the bean as passed in.
					bean.setIsdefault(0);
					bean.setSid(Utils.getSalesman(EditAddressActivity.this).getSid());
					bean.setId(bean.getId());
					HashMap<String, Object> params = new HashMap<>();
					// The whole bean goes out as one JSON string under shippingjson.
					params.put("shippingjson", Constant.getGson().toJson(bean));
					NetWorkUtil.getInstance().startOneHttpRequestWithParams(EditAddressActivity.this, handler,
							WapConstant.UPDATEADDRESS, params, true, "处理中...");

				}
				

			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				// Replies with a null obj, or with a what other than the hash code of the update
				// URL, are ignored.
				if (msg.what == WapConstant.UPDATEADDRESS.hashCode()) {
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						String success = jsonObject.optString("success");
						// optString renders a JSON boolean true as the text true, so either a
						// boolean or a string success matches; anything else, including a missing
						// key, counts as failure.
						if (success.equals("true")) {
							Toast.makeText(EditAddressActivity.this, "编辑成功!", Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(EditAddressActivity.this, "编辑失败!", Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						// A reply that is not valid JSON is also reported as an edit failure.
						e.printStackTrace();
						Toast.makeText(EditAddressActivity.this, "编辑失败!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	};
}
