/*
 * Lists the current salesman's shipping addresses and lets the user pick one, add one, edit one,
 * delete one or mark one as default. The list is read from a local SQLite table filtered by the
 * salesman's sid. When that read returns no rows, it is fetched from the server instead, and the
 * server's rows then replace the local table. Delete and set-default send a request and remember
 * the row in the shared field index. The handler reads that field when the reply arrives, then
 * rewrites the local table and the adapter. Tapping a row hands the chosen AddressBean back to the
 * caller as RESULT_OK and closes the screen.
 */
package com.norlatec.CloudBase.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.pritatia.utils.network.NetWorkUtil;

import com.norlatec.CloudBase.adapter.AddressChoseAdapter;
import com.norlatec.CloudBase.bean.AddressBean;
import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.AddressChangeListener;
import com.norlatec.CloudBase.utils.AddressDB;
import com.norlatec.CloudBase.utils.Constant;
import com.norlatec.CloudBase.utils.ShopCartSQLHelper;
import com.norlatec.CloudBase.utils.Utils;
import com.norlatec.CloudBase.utils.WapConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressChooseActivity extends BaseActivity implements
		AddressChangeListener {

	private ImageView iv_back;
	private ListView listview;
	private LinearLayout ll_bottom;
	/**
	 * The list shown by the adapter; positions from the adapter and list view callbacks index into
	 * it, so it is re-sorted and passed to setData after every change.
	 */
	private List<AddressBean> beans = new ArrayList<AddressBean>();
	private AddressChoseAdapter adapter;
	private ShopCartSQLHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addresschooselayout);
		findView();
		setListeners();
		// The helper must exist before loadAddress, and findView must run before setListeners
		// because it creates the adapter that setListeners registers callbacks on.
		helper = new ShopCartSQLHelper(this);
		loadAddress();
	}

	private void findView() {
		adapter = new AddressChoseAdapter(this);
		listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(adapter);
		iv_back = (ImageView) findViewById(R.id.back);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
	}

	/**
	 * With at least one local row for this salesman, builds beans from the cursor columns, sorts
	 * them and shows them. Otherwise it sends a QUERYADDRESS request, and the handler fills the
	 * list when the reply arrives.
	 */
	private void loadAddress() {
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = AddressDB.queryAll(database, String.valueOf(Utils
				.getSalesman(this).getSid()));
		if (cursor != null && cursor.getCount() > 0) {
			beans.clear();
			while (cursor.moveToNext()) {
				AddressBean bean = new AddressBean();
				bean.setShipName(cursor.getString(cursor
						.getColumnIndex("shipName")));
				bean.setShipPhone(cursor.getString(cursor
						.getColumnIndex("shipPhone")));
				bean.setShipAddress(cursor.getString(cursor
						.getColumnIndex("shipAddress")));
				bean.setShipZipCode(cursor.getString(cursor
						.getColumnIndex("shipZipCode")));
				bean.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
				bean.setIsdefault(cursor.getInt(cursor
						.getColumnIndex("isdefault")));
				bean.setId(cursor.getString(cursor.getColumnIndex("id")));
				beans.add(bean);
			}
			// Sorting before setData keeps beans and the displayed rows in the same order, so
			// callback positions match.
			Collections.sort(beans, comparator);
			adapter.setData(beans);
		} else {
			// Nothing cached locally, fetch the addresses from the server
			HashMap<String, Object> params = new HashMap<String, Object>();
			AddressBean bean = new AddressBean();
			bean.setSid(Utils.getSalesman(this).getSid());
			// The request sends an AddressBean with only sid set, serialized by Gson, under the
			// key "salesman".
			params.put("salesman", Constant.getGson().toJson(bean));
			NetWorkUtil.getInstance().startOneHttpRequestWithParams(this,
					handler, WapConstant.QUERYADDRESS, params, true, "查询中...");
		}
		// The cursor is closed on both branches, and a null cursor is skipped.
		if (cursor != null) {
			cursor.close();
		}
		database.close();
	}

	private void setListeners() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back();
			}
		});

		ll_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddressChooseActivity.this,
						NewAddressActivity.class);
				// Request 1001 also serves the edit callback; onActivityResult reloads the list
				// when either returns RESULT_OK.
				startActivityForResult(intent, 1001);
				forword();
			}
		});
		adapter.setonClickListener(new AddressChoseAdapter.onClickListener() {

			@Override
			public void onEdit(int index) {
				Intent intent = new Intent(AddressChooseActivity.this,
						EditAddressActivity.class);
				Bundle bundle = new Bundle();
				// The bean travels to the editor as the Serializable extra "bean".
				bundle.putSerializable("bean", beans.get(index));
				intent.putExtras(bundle);
				startActivityForResult(intent, 1001);
				forword();
			}

			@Override
			public void onDelte(int index) {
				setDelete(index);
			}

			@Override
			public void onDefault(int index) {
				setDefault(index);
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The intent is not started; it only carries the chosen bean back to the caller
				// through setResult before back() closes this screen.
				Intent intent = new Intent(AddressChooseActivity.this,
						SubmitOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", beans.get(arg2));
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				back();
			}
		});
	}

	/**
	 * Replies are matched by comparing msg.what with the hashCode of the request constant used
	 * when sending. A reply whose obj is null is ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null
					&& msg.what == WapConstant.QUERYADDRESS.hashCode()) {
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray datas = jsonObject.optJSONArray("rows");
					// An empty "rows" array leaves both the list and the local table unchanged.
					if (datas.length() > 0) {
						beans.clear();
						SQLiteDatabase db = helper.getWritableDatabase();
						// The local table is emptied before the server rows are inserted, so it
						// ends up holding exactly what the server returned.
						AddressDB.deleteALL(db);
						db.close();
						for (int i = 0; i < datas.length(); i++) {
							JSONObject o = datas.optJSONObject(i);
							AddressBean bean = new AddressBean();
							bean.setShipName(o.optString("shipName"));
							bean.setShipPhone(o.optString("shipPhone"));
							bean.setShipAddress(o.optString("shipAddress"));
							bean.setShipZipCode(o.optString("shipZipCode"));
							bean.setSid(o.optInt("sid"));
							bean.setId(o.optString("id"));
							// The server field is "isDefault", while the local column read in
							// loadAddress is "isdefault".
							bean.setIsdefault(o.optInt("isDefault"));
							beans.add(bean);
							SQLiteDatabase database = helper
									.getWritableDatabase();
							AddressDB.insert(database, bean);
							// RESULT_OK without data tells the caller that the stored addresses
							// changed.
							setResult(Activity.RESULT_OK);
						}
						Collections.sort(beans, comparator);
						adapter.setData(beans);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.obj != null
					&& msg.what == WapConstant.DELETEADDRESS.hashCode()) {
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject.optString("success").equals("true")) {
						Toast.makeText(AddressChooseActivity.this, "删除成功!",
								Toast.LENGTH_SHORT).show();
						setResult(Activity.RESULT_OK);
						SQLiteDatabase db = helper.getWritableDatabase();
						// Here index is the position stored when the delete was confirmed. The
						// bean is removed before re-sorting, so the index still refers to the
						// order that was on screen.
						AddressDB.delete(db, beans.get(index));
						db.close();
						beans.remove(index);
						Collections.sort(beans, comparator);
						adapter.setData(beans);
					} else {
						Toast.makeText(AddressChooseActivity.this, "删除失败!",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.obj != null
					&& msg.what == WapConstant.SETADDRESSDEFAULT.hashCode()) {
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject.optString("success").equals("true")) {
						Toast.makeText(AddressChooseActivity.this, "设置成功!",
								Toast.LENGTH_SHORT).show();
						// Leaves exactly one default: the chosen row gets 1 and every other row
						// gets 0.
						for (int i = 0; i < beans.size(); i++) {
							if (i == index) {
								beans.get(i).setIsdefault(1);
							} else {
								beans.get(i).setIsdefault(0);
							}
						}
						setResult(Activity.RESULT_OK);
						SQLiteDatabase db = helper.getWritableDatabase();
						// Rather than updating single rows, the whole table is cleared and every
						// bean is re-inserted with its new flag.
						AddressDB.deleteALL(db);
						db.close();
						for (int j = 0; j < beans.size(); j++) {
							SQLiteDatabase database = helper
									.getWritableDatabase();
							AddressDB.insert(database, beans.get(j));
						}
						// Re-sorting moves the new default to the top, so index no longer points
						// at the same bean afterwards.
						Collections.sort(beans, comparator);
						adapter.setData(beans);
					} else {
						Toast.makeText(AddressChooseActivity.this, "设置失败!",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Position in beans of the row a pending delete or set-default request is about; the handler
	 * reads it when the reply comes back.
	 */
	private int index = 0;

	@Override
	public void setDefault(int index) {
		this.index = index;
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", beans.get(index).getId());
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(this, handler,
				WapConstant.SETADDRESSDEFAULT, hashMap, true, "处理中...");
	}

	@Override
	public void setDelete(final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提醒");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage("是否确定删除该地址?");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				AddressChooseActivity.this.index = index;
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("id", beans.get(index).getId());
				NetWorkUtil.getInstance().startOneHttpRequestWithParams(
						AddressChooseActivity.this, handler,
						WapConstant.DELETEADDRESS, hashMap, true, "处理中...");
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	@Override
	public void setEdit(int index) {
		Intent intent = new Intent(this, EditAddressActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", beans.get(index));
		intent.putExtras(bundle);
		// Same editor as the adapter's edit callback, but it uses request code 1005, which
		// onActivityResult treats the same way.
		startActivityForResult(intent, 1005);
		forword();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a cancelled child screen, leaves the list as it is and only
		// goes to super.
		if ((requestCode == 1001 || requestCode == 1005) && resultCode == Activity.RESULT_OK) {
			// 新增、编辑只改了服务端：清掉本地表，loadAddress 再从服务端取
			SQLiteDatabase db = helper.getWritableDatabase();
			AddressDB.deleteALL(db);
			db.close();
			// With the table now empty, loadAddress takes its server branch.
			loadAddress();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Default addresses are sorted to the top
	private Comparator<AddressBean> comparator = new Comparator<AddressBean>() {

		@Override
		public int compare(AddressBean lhs, AddressBean rhs) {
			// Compares rhs's string form against lhs's, giving descending order by the string
			// value of isIsdefault(). Equal values return 0, and because Collections.sort is
			// stable, those beans keep their previous relative order.
			return (String.valueOf(rhs.isIsdefault()).compareTo(String
					.valueOf(lhs.isIsdefault())));
		}
	};
}
