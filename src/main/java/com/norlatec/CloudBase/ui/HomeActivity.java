/*
 * Runs the home screen: a grid of product categories, a list of news titles, an auto-scrolling
 * image banner and a left sliding menu holding a product tree. onCreate builds the views and menu,
 * reads the stored login into salesman, wires the avatar and product buttons, then sends a login
 * request and two home-page requests. Category and news replies arrive on handler, which tells
 * them apart by comparing msg.what with the hashCode of each request constant. The product
 * button's reply goes to mhandler, which rebuilds the tree and toggles the menu. A broadcast from
 * CentrenActivity swaps the avatar image while the screen exists.
 */
package com.norlatec.CloudBase.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.pritatia.utils.network.NetWorkUtil;
import cn.pritatia.utils.ui.ImageAdapter;
import cn.pritatia.utils.ui.PointView;
import cn.pritatia.utils.ui.ViewFlow;
import cn.pritatia.utils.ui.ViewFlow.ViewSwitchListener;

import com.norlatec.CloudBase.adapter.GridViewAdapter;
import com.norlatec.CloudBase.adapter.SolutionsForProductAdapter;
import com.norlatec.CloudBase.bean.News;
import com.norlatec.CloudBase.bean.Salesman;
import com.norlatec.CloudBase.bean.SolutionsForProduct;
import com.norlatec.CloudBase.bean.TypeItem;
import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.Constant;
import com.norlatec.CloudBase.utils.DateSharedPreferences;
import com.norlatec.CloudBase.utils.ShopCartSQLHelper;
import com.norlatec.CloudBase.utils.Utils;
import com.norlatec.CloudBase.utils.WapConstant;
import com.norlatec.CloudBase.view.TreeView;
import com.norlatec.CloudBase.view.TreeView.LastLevelItemClickListener;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
	/**
	 * Flat list of tree rows; the same instance is handed to the tree in intiMenu and again after
	 * each refill in mhandler.
	 */
	private ArrayList<SolutionsForProduct> mDatas;
	private GridView liebie;
	private GridViewAdapter TypeAdapter;
	private ListView listView;
	
	/**
	 * Raw adapter over lists, so adding titles to lists and calling notifyDataSetChanged is what
	 * makes news rows appear.
	 */
	private ArrayAdapter listview_adapter;
	private TreeView type;
	private ViewFlow mViewFlow;
	private PointView mPointView;
	/**
	 * Backs the category grid; the click listener indexes it by position, so its order must match
	 * the grid's rows.
	 */
	private List<TypeItem> typeItems = new ArrayList<TypeItem>();
	/**
	 * lists and news_lsit grow together, one entry each per news row, so row i in the list view
	 * maps to news_lsit.get(i); each news reply appends to both.
	 */
	private List<String> lists = new ArrayList<String>();
	private List<News> news_lsit =new ArrayList<News>();
	private SlidingMenu menu;
	private ShopCartSQLHelper helper;
	private EditText search;
	private DateSharedPreferences dspreferences;
	private Salesman salesman;
	private ImageView mproduct,mhuiyuan;
	private boolean reftype;
	private AlertDialog alertDialog;
	private SolutionsForProduct solutionsForProduct;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("demouser", this.getLocalClassName());
		setContentView(R.layout.tab_homelayout);
		// The adapters created here must exist before any reply reaches handler, which is why the
		// network requests come after all three init calls.
		initView();
		intiMenu();
		initData();

		login();// 登录
		homeload();// 加载分类和新闻
		// Registered only after initData has set mhuiyuan, because the receiver draws into it.
		IntentFilter filter=new IntentFilter();
		filter.addAction(CentrenActivity.action);
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the database helper opened in initData is
		// closed here too.
		unregisterReceiver(broadcastReceiver);
		helper.close();
	}

	private void initData() {

		helper = new ShopCartSQLHelper(this);
		helper.getReadableDatabase();
		dspreferences = DateSharedPreferences.getInstance();
		// The stored login JSON is parsed again here; login() repeats this parse on its own.
		salesman = Constant.getGson().fromJson(
				dspreferences.getLogin(HomeActivity.this), Salesman.class);
		checkNewApk(false);
		File file =new File(Utils.savePath+salesman.getHeadPic());
		mhuiyuan = (ImageView) findViewById(R.id.rb_info);
		// The head picture file name is joined to Utils.savePath, and the image is replaced only
		// when that file exists, otherwise the layout's default stays.
		if (file.exists()) {
			mhuiyuan.setImageBitmap(BitmapFactory.decodeFile(Utils.savePath+salesman.getHeadPic()));
		}
		mhuiyuan.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, CentrenActivity.class); 
				startActivity(intent);
			}
		});
	
		mproduct = (ImageView)findViewById(R.id.text_product);
		mproduct.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This reply goes to mhandler rather than handler, so it is parsed as tree rows
				// for the sliding menu.
				NetWorkUtil.getInstance().startOneHttpRequestWithParams(HomeActivity.this,
						mhandler, WapConstant.SOLUTION_PRODUCT, null, true, "数据处理中...");
			}
		});

		search = (EditText) findViewById(R.id.search_bemoved_et);
	}     
	
	 BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {  
	        @Override  
	        public void onReceive(Context context, Intent intent) {  
	            String action=intent.getAction();  
	            if(action.equals(CentrenActivity.action)){  
	            	// The "data" extra is read as a file path and decoded straight into the
	            	// avatar.
	            	mhuiyuan.setImageBitmap(BitmapFactory.decodeFile(intent.getExtras().getString("data")));
	            }  
	        }  
	    };  

	private void homeload() {
		// Both requests share one handler; their replies are told apart only by msg.what.
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(this, handler,
				WapConstant.TYPEGOODS, null, false, "");
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(this, handler,
				WapConstant.HOME_NEWS, null, false, "");
	}

	/** 消息处理 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.obj != null) {

				// When reftype is set, typeItems is emptied once before parsing, so the next
				// category reply replaces the grid instead of appending to it.
				if (reftype) {
					typeItems.clear();
					reftype = false;
				}

				// A reply tagged with WapConstant.TYPEGOODS.hashCode() is read as category rows;
				// each row's "t_producttypeid", "productname" and "imagepath" become one TypeItem.
				if (msg.what == WapConstant.TYPEGOODS.hashCode()) {
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						Log.e("TAG", msg.obj.toString());
						// If the reply has no "rows" array, optJSONArray gives null,
						// array.length() throws, and the catch leaves the grid as it was.
						JSONArray array = obj.optJSONArray("rows");
						for (int i = 0; i < array.length(); i++) {
							JSONObject tyobj = array.optJSONObject(i);
							TypeItem item = new TypeItem(tyobj
									.optString("t_producttypeid"), tyobj
									.optString("productname"), tyobj
									.optString("imagepath"));
							typeItems.add(item);
						}
						TypeAdapter.setData(typeItems);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				//新闻
				if (msg.what == WapConstant.HOME_NEWS.hashCode()) {
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						Log.e("TAG", msg.obj.toString());
						JSONArray array = obj.optJSONArray("rows");
						for (int i = 0; i < array.length(); i++) {
							JSONObject tyobj = array.optJSONObject(i);
							News item =new News();
							item.setTitle(tyobj.optString("title"));
							item.setImageone(tyobj.optString("imageone"));
							item.setContent(tyobj.optString("content"));
							news_lsit.add(item);
							// Only the title is shown in the list; the full News object is kept in
							// the parallel list for the detail screen.
							lists.add(item.getTitle());		
						}						
						listview_adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		};
	};
	/** 消息处理 */
	public Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.obj != null) {
				if (msg.what == WapConstant.SOLUTION_PRODUCT.hashCode()) {
					try {
						// The tree data is rebuilt from scratch on every menu request. If a row
						// has a non-numeric "hasnext" or "level", Integer.parseInt throws, the
						// catch ends the loop, and the tree and menu keep their previous state.
						mDatas.clear();
						JSONObject obj = new JSONObject(msg.obj.toString());
						JSONArray array = obj.optJSONArray("rows");
						for (int i = 0; i < array.length(); i++) {
							JSONObject objtemp = array.optJSONObject(i);
							solutionsForProduct = new SolutionsForProduct(objtemp
									.optString("typeid"), objtemp
									.optString("name"), "1".equals(objtemp
									.optString("typeid")), Integer.parseInt(
									objtemp.optString("hasnext")) != 0,
									objtemp.optString("parentId"), Integer.parseInt(
											objtemp.optString("level")), false);
							mDatas.add(solutionsForProduct);
						}
						// The tree is re-initialized with the refilled list so it shows the new
						// rows.
						type.initData(HomeActivity.this, mDatas);
						
						// toggle flips the menu, so it opens when closed, and a reply that arrives
						// while it is already open closes it.
						menu.toggle();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	};

	private void login() {
		DateSharedPreferences dspreferences = DateSharedPreferences
				.getInstance();
		Salesman sale = Constant.getGson().fromJson(
				dspreferences.getLogin(this), Salesman.class);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// With no stored login, no login request is sent.
		if (sale != null) {
			params.put("salesbean", Constant.getGson().toJson(sale));
			NetWorkUtil.getInstance().startOneHttpRequestWithParams(this,
					handler, WapConstant.LOGINSTRING, params, false, "");
		}
	}

	private void initView() {
		// liebie初始化
		liebie = (GridView) findViewById(R.id.gridView1);
		TypeAdapter = new GridViewAdapter(this, typeItems);
		liebie.setAdapter(TypeAdapter);
		// A transparent selector hides the default highlight on touched cells.
		liebie.setSelector(new ColorDrawable(Color.TRANSPARENT));
		liebie.setOnItemClickListener(onTypeItemClickListener);
		
		
		//新闻列表
		listView = (ListView) findViewById(R.id.lv_home_news_list);
		listview_adapter =new ArrayAdapter(this,  R.layout.list_cell_classify, R.id.tv_classify_item,lists);
		listView.setAdapter(listview_adapter);
		// One listener serves both the grid and the news list; it tells them apart by comparing
		// the parent view.
		listView.setOnItemClickListener(onTypeItemClickListener);
		// viewflow+指示点初始化
		mViewFlow = (ViewFlow) this.findViewById(R.id.viewFlow1);
		ImageAdapter flowadapter = new ImageAdapter(this);
		int[] imges = { R.drawable.home_flow_a, R.drawable.home_flow_b,
				R.drawable.home_flow_c };
		flowadapter.setImages(imges);
		mPointView = (PointView) this.findViewById(R.id.pointView1);
		mPointView.setImageResource(R.drawable.guide_point2,
				R.drawable.guide_point1);
		mPointView.init(imges.length, this);
		mViewFlow.setAdapter(flowadapter);
		// The side buffer equals the image count, and the start selection of 3 × 1000 = 3000 is a
		// multiple of the count, so the first image and the first dot line up.
		mViewFlow.setmSideBuffer(imges.length);
		mViewFlow.setTimeSpan(3000);
		mViewFlow.setSelection(imges.length * 1000);
		mViewFlow.startAutoFlowTimer();
		mViewFlow.setOnViewSwitchListener(new ViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position) {
				// The banner position is reduced modulo the dot count; for example 3004 % 3 = 1
				// lights the second dot.
				mPointView.setcurpoint(mViewFlow.getSelectedItemPosition()
						% mPointView.getCount());
			}
		});
	}

	private void intiMenu() {

		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		// Once attached, the menu layout is inflated, and the tree view is looked up inside the
		// menu rather than the activity content.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_product);
		mDatas = new ArrayList<SolutionsForProduct>();
		type = (TreeView) menu.findViewById(R.id.type_product);
		// The tree starts empty and is filled only after the product button's request returns.
		type.initData(this, mDatas);

		LastLevelItemClickListener itemClickCallBack = new LastLevelItemClickListener() {
			
			@Override
			public void onLastLevelItemClick(int position,
					SolutionsForProductAdapter adapter) {
				// A leaf row's id and title are passed on as "typeid" and "name" to the solution
				// list screen.
				SolutionsForProduct element = (SolutionsForProduct) adapter.getItem(position);
				Intent intent = new Intent(HomeActivity.this, //进入相关的详情界面
						SolutionListActivity.class);
				intent.putExtra("typeid", element.getId());
				intent.putExtra("name", element.getTitle());
				startActivity(intent);
			}
		};
		type.setLastLevelItemClickCallBack(itemClickCallBack);// 侧边栏增加点击事件
	}

	

	private AdapterView.OnItemClickListener onTypeItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

			if (parent == liebie) {
				Intent intent = new Intent(HomeActivity.this,
						GoodsClassificationActivity.class);
				// The category's text and id are sent as "type" and "id" to the classification
				// screen.
				intent.putExtra("type", typeItems.get(position).getText());
				intent.putExtra("id", typeItems.get(position).getId());
				startActivity(intent);
			}
			
			if (parent == listView) {
			
				Intent intent = new Intent(HomeActivity.this,
						NewsDetail.class);
				// Title, image path and content come from the News object at the clicked position,
				// not from the displayed string.
				intent.putExtra("title", news_lsit.get(position).getTitle());
				intent.putExtra("imageone", news_lsit.get(position).getImageone());
				intent.putExtra("content", news_lsit.get(position).getContent());
				startActivity(intent);

			}
			
		}
	};

	

}
