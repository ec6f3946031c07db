/*
 * Collects a shipping address, validates it and submits it to the server as JSON. The save button
 * checks the four fields in turn, showing a toast for the first problem, then builds an
 * AddressBean, serializes it with Gson and sends it under the shippingjson key. The handler reads
 * the reply and, on success, returns RESULT_OK and closes.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class NewAddressActivity extends BaseActivity {
	private ImageView iv_back;
	/**
	 * Matched against the whole string: a 1 followed by exactly ten digits, eleven in all;
	 * 13800000000 matches, a ten-digit number does not.
	 */
	private String phoneRegex = "1[0-9]{10}";
	private TextView tvsaved;
	private EditText etname,etnumber,etpostal,etaddress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newaddresslayout);
		// findViews must run first, because setListeners calls setOnClickListener on the views it
		// looks up.
		findViews();setListeners();
		
	}
	private void findViews()
	{
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tvsaved = (TextView) findViewById(R.id.tvsaved);
		etname =  (EditText) findViewById(R.id.etname);
		etnumber =  (EditText) findViewById(R.id.etnumber);
		etpostal =  (EditText) findViewById(R.id.etpostal);
		etaddress =  (EditText) findViewById(R.id.etaddress);
	}
	private void setListeners()
	{
		iv_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				back();
				
			}
			
		});
		
		tvsaved.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Emptiness is checked on trimmed text in the order name, phone, postal code,
				// address; only the first empty field is reported.
				if(TextUtils.isEmpty(etname.getText().toString().trim()))
				{
					Toast.makeText(NewAddressActivity.this, "请填写收货人姓名!", Toast.LENGTH_SHORT).show();
				}else{
					if(TextUtils.isEmpty(etnumber.getText().toString().trim()))
					{
						Toast.makeText(NewAddressActivity.this, "请填写手机号码!", Toast.LENGTH_SHORT).show();
					}else{
						if(TextUtils.isEmpty(etpostal.getText().toString().trim()))
						{
							Toast.makeText(NewAddressActivity.this, "请填写邮政编码!", Toast.LENGTH_SHORT).show();
						}else{
							if(TextUtils.isEmpty(etaddress.getText().toString().trim()))
							{
								Toast.makeText(NewAddressActivity.this, "请填写收货地址!", Toast.LENGTH_SHORT).show();
							}else{
								Pattern p = Pattern.compile(phoneRegex);
								// The pattern runs on the untrimmed text, so a number with
								// surrounding spaces passes the empty check but fails here.
								Matcher m = p.matcher(etnumber.getText().toString());
								if (!m.matches()) {									
									Toast.makeText(NewAddressActivity.this, getResources().getString(R.string.Please_enter_correct_phone), Toast.LENGTH_SHORT).show();
								}else{
									AddressBean bean = new AddressBean();
									// Values are stored untrimmed; the address is not marked as
									// default and is tied to the current salesman's sid.
									bean.setShipName(etname.getText().toString());
									bean.setShipZipCode(etpostal.getText().toString());
									bean.setShipPhone(etnumber.getText().toString());
									bean.setShipAddress(etaddress.getText().toString());
									bean.setIsdefault(0);
									bean.setSid(Utils.getSalesman(NewAddressActivity.this).getSid());
									HashMap<String, Object> hashmap = new HashMap<String, Object>();
									hashmap.put("shippingjson", Constant.getGson().toJson(bean));
									NetWorkUtil.getInstance().startOneHttpRequestWithParams(NewAddressActivity.this, handler, WapConstant.ADDNEWADDRESS, hashmap, true, "处理中...");
								}
							}
						}
					}
				}
				
			}
			
		});
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Ignores messages without a body and replies for any URL other than ADDNEWADDRESS,
			// matched by its hash code.
			if((msg.obj != null)
					&& (msg.what == WapConstant.ADDNEWADDRESS.hashCode()))
			{
				try{
					JSONObject obj = new JSONObject(msg.obj.toString());
					// success is read as a string, so a JSON boolean true or the string true both
					// count; a missing field reads as an empty string and counts as failure.
					if(obj.optString("success").equals("true"))
					{
						Toast.makeText(NewAddressActivity.this, "添加成功!", Toast.LENGTH_SHORT).show();
						// RESULT_OK tells the caller a new address was added.
						setResult(RESULT_OK);
						finish();

					}else{
						Toast.makeText(NewAddressActivity.this, "添加失败!", Toast.LENGTH_SHORT).show();
					}
				}catch (Exception e) {
					e.printStackTrace();
					// A reply that is not valid JSON is reported as a failure too.
					Toast.makeText(NewAddressActivity.this, "添加失败!", Toast.LENGTH_SHORT).show();
				}
			}
		
		};
	};

}
