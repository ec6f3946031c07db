/*
 * Shows the signed-in salesman's account screen and lets the user replace their head picture. The
 * salesman is re-read from the login JSON stored in DateSharedPreferences each time refreshUI
 * runs, and refreshUI also runs after every onActivityResult, so screens started for a result
 * refresh the name, balance and picture when they return. A new picture comes from the camera
 * (request 101) or the gallery (102 or 104) and goes to the system crop screen (103). The cropped
 * bitmap is written to tempFile and uploaded, and the handler stores the server's reply as the new
 * login. A dialog on tvstop either ends the process or clears the login and opens LoginActivity.
 */
package com.norlatec.CloudBase.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritatia.utils.util.ImageDownloadTask;
import cn.pritatia.utils.util.ImageUtil;

import com.norlatec.CloudBase.bean.Salesman;
import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.Constant;
import com.norlatec.CloudBase.utils.DateSharedPreferences;
import com.norlatec.CloudBase.utils.HttpUpload;
import com.norlatec.CloudBase.utils.Utils;
import com.norlatec.CloudBase.utils.WapConstant;
import com.norlatec.CloudBase.view.DialogView;
import com.norlatec.CloudBase.view.DialogView.OnBtnClickListener;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class CentrenActivity extends BaseActivity implements OnClickListener{

	/**
	 * Broadcast sent after a successful head upload, carrying tempFile's absolute path in the
	 * "data" extra.
	 */
	public static final String action ="jason.broadcast.action";
	private LinearLayout updatepwd;
	private LinearLayout vipcenter;//专属中心
	private LinearLayout personal;//个人信息
	private LinearLayout wallet;//我的钱包
	private LinearLayout aboutproduct;//关于产品
	private TextView checkversion;
	private TextView tvstop;//注销用户
	private LinearLayout buier;
	private TextView tv_name;
	private TextView tv_money;
	private RelativeLayout rl_selected_head;
	private LinearLayout ll_selected_head;
	private TextView selected_image_from_camera;
	private TextView selected_image_from_file;
	private ImageView iv_head;
	private DateSharedPreferences dspreferences;
	private Salesman salesman;
	/**
	 * One file is shared by the camera output, the saved crop result and the upload. Its path
	 * string is built again in savePicToView, so both places must change together.
	 */
	private File tempFile = new File(Utils.savePath+"touxiang.jpg");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_myinfolayout);
		
		dspreferences = DateSharedPreferences.getInstance();
		salesman = Constant.getGson().fromJson(dspreferences.getLogin(this), Salesman.class);
		initView();
		refreshUI();
		
		// The folder and an empty file are created before the camera is asked to write into it. A
		// failure is only printed.
		try {
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initView(){
		checkversion = (TextView)findViewById(R.id.checkversion);
		checkversion.setOnClickListener(this);
		tvstop = (TextView)findViewById(R.id.tvstop);
		tvstop.setOnClickListener(this);
		updatepwd = (LinearLayout)findViewById(R.id.updatepwd);
		updatepwd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CentrenActivity.this,UpdatePwd.class);
				// Request code 1001 matches no branch in onActivityResult, so the return only
				// leads to refreshUI reloading data from the stored login.
				CentrenActivity.this.startActivityForResult(intent, 1001);
				forword();
			}
		});
		vipcenter = (LinearLayout)findViewById(R.id.vipcenter);
		vipcenter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CentrenActivity.this,UnionActivity.class);
				startActivity(intent);
				forword();
			}
		});
		personal = (LinearLayout)findViewById(R.id.personal);
		personal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CentrenActivity.this,PersonalInforActivity.class);
				CentrenActivity.this.startActivityForResult(intent, 1001);
				forword();
			}
		});
		wallet = (LinearLayout)findViewById(R.id.wallet);
		wallet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CentrenActivity.this,AccountInforActivity.class);
				CentrenActivity.this.startActivityForResult(intent, 1001);
				forword();
			}
		});
		aboutproduct = (LinearLayout)findViewById(R.id.andoutjiennegbao);
		aboutproduct.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CentrenActivity.this,AboutProduct.class);
				startActivity(intent);
				forword();
			}
		});
		findViewById(R.id.about_us).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CentrenActivity.this,AboutUS.class);
				startActivity(intent);
				forword();
			}
		});
		buier = (LinearLayout)findViewById(R.id.buier);
		buier.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CentrenActivity.this,OrderCenterActivity.class);
				startActivity(intent);
				forword();
			}
		});
		
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_money = (TextView)findViewById(R.id.tv_money);
		rl_selected_head = (RelativeLayout)findViewById(R.id.rl_selected_head);
		ll_selected_head = (LinearLayout)findViewById(R.id.ll_selected_head);
		// Tapping the overlay hides the picker panel and plays the slide-down animation.
		rl_selected_head.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				rl_selected_head.setVisibility(View.GONE);
				ll_selected_head.setVisibility(View.GONE);
				Animation outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_down_out);
				ll_selected_head.startAnimation(outAnimation);
			}
		});
		iv_head = (ImageView)findViewById(R.id.iv_head);
		iv_head.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				rl_selected_head.setVisibility(View.VISIBLE);
				ll_selected_head.setVisibility(View.VISIBLE);
				Animation inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in);
				ll_selected_head.startAnimation(inAnimation);
			}
		});
		selected_image_from_camera = (TextView)findViewById(R.id.selected_image_from_camera);
		selected_image_from_camera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
	                Toast.makeText(CentrenActivity.this, "没有相机设备", Toast.LENGTH_SHORT).show();
	            } else {
	                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
	                // 拍照结果写入临时头像文件
	                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
	                startActivityForResult(intent, 101);
	            }
			}
		});
		selected_image_from_file =(TextView)findViewById(R.id.selected_image_from_file);
		selected_image_from_file.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent("android.intent.action.GET_CONTENT");  
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*"); 
				// Codes 102 and 104 are handled the same way in onActivityResult: data.getData()
				// is passed to startPhotoZoom.
				if (Build.VERSION.SDK_INT >= 19) { // 4.4 及以上的系统使用这个方法处理图片
		            startActivityForResult(intent, 104);  
				}else{
					///4.4 以下处理图片
					startActivityForResult(intent, 102);  
				}
			}
		});
		
	}
	
	/**
	 * Reparses the stored login on every call, so any saved login becomes visible here. The
	 * balance is formatted to two decimals; for example, 12.5 shows as "12.50".
	 */
	public synchronized void refreshUI() {
		salesman = Constant.getGson().fromJson(dspreferences.getLogin(this), Salesman.class);
		tv_name.setText(salesman.getRealName());
		tv_money.setText(String.format("%.2f", Double.valueOf(salesman.getMoney())));
		// A local copy named by headPic under Utils.savePath is used when present. Otherwise the
		// image is downloaded from the server host plus headPic into iv_head, with tupian_bg as
		// the fallback drawable.
		File head = new File(Utils.savePath+salesman.getHeadPic());
		if (head.exists()) {
			iv_head.setImageBitmap(BitmapFactory.decodeFile(head.getAbsolutePath()));
		}else{
			if (salesman.getHeadPic() != null) {
				ImageDownloadTask headtask = new ImageDownloadTask(CentrenActivity.this);
				headtask.execute("http://"+WapConstant.getHttpServer_HOST(this)+salesman.getHeadPic(), iv_head, R.drawable.tupian_bg);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // The camera wrote into tempFile, so the crop input is that file's URI.
            startPhotoZoom(Uri.fromFile(tempFile));
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            startPhotoZoom(data.getData());
        }else if (requestCode == 104 && resultCode == RESULT_OK) {
        	Uri originalUri = data.getData();        //获得图片的uri 
        	startPhotoZoom(originalUri);
		}
        else if (requestCode == 103 && resultCode == RESULT_OK) {
            if (data != null) {
                savePicToView(data);
            }
        }
        refreshUI();
    }
	
    /**
     * Reads the bitmap that the crop screen returns in the "data" extra because return-data was
     * set. It saves the bitmap to tempFile, hides the picker and uploads the file. A save error is
     * only printed, and the upload still starts.
     */
    private void savePicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap image = extras.getParcelable("data");
            if (image != null) {
                try {
                	ImageUtil.save(image,tempFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
                rl_selected_head.setVisibility(View.GONE);
                ll_selected_head.setVisibility(View.GONE);
                Animation outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_down_out);
                ll_selected_head.startAnimation(outAnimation);
                
                LinkedHashMap<String, String[]> sendMap = new LinkedHashMap<String, String[]>();
                String [] headimages = {Utils.savePath+"touxiang.jpg"};
                sendMap.put("headPic", headimages);
                // Two JSON strings are sent: the current salesman, and a map from field "headPic"
                // to file paths. The reply reaches handler with what equal to
                // UPDATEHEADIMAGE.hashCode().
                HttpUpload.getInstance().uploadImage(this, WapConstant.UPDATEHEADIMAGE, handler, new String[]{Constant.getGson().toJson(salesman),Constant.getGson().toJson(sendMap)}, "头像上传...");
                
            }
        }
    }

    /**
     * Requests a square 1:1 crop scaled to 150 by 150 pixels and returned as a bitmap in the
     * result extras. The result arrives as request 103.
     */
    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 103);
    }

    /**
     * Replies are told apart by comparing msg.what with the hashCode of the request constant that
     * started them.
     */
    public Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
    		if (msg.what == WapConstant.LOGINSTRING.hashCode() && msg.obj != null) {
    			try {
    				// A login reply is stored and shown only when its text contains "sid".
    				if (msg.obj.toString().contains("sid")) {
    					dspreferences.saveLogin(CentrenActivity.this, msg.obj.toString());
    					Log.e("TAG","刷新个人信息....");
    					CentrenActivity.this.refreshUI();
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}else if(msg.what == WapConstant.UPDATEHEADIMAGE.hashCode() && msg.obj != null){
    			
    			try {
    				Log.e("yuqi", msg.obj.toString());
    				JSONObject object = new JSONObject(msg.obj.toString());
					// On success, the new picture is shown from tempFile and the "sale" object
					// replaces the stored login. The picture is also copied to savePath plus the
					// new headPic, so the next refreshUI finds it locally. The broadcast then
					// tells listeners about the new picture.
					if (object.optBoolean("success")) {
						JSONObject obj = object.optJSONObject("sale");
						iv_head.setImageBitmap(BitmapFactory.decodeFile(tempFile.getAbsolutePath()));
						dspreferences.saveLogin(CentrenActivity.this, obj.toString());
						if (obj.optString("headPic") != null) {
							File file = new File(Utils.savePath+obj.optString("headPic"));
							ImageUtil.save(BitmapFactory.decodeFile(tempFile.getAbsolutePath()), file);
						}
						Intent intent = new Intent(action);
						intent.putExtra("data", tempFile.getAbsolutePath());
						sendBroadcast(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	};
    };
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkversion:
			// checkNewApk is inherited from BaseActivity; the true argument is passed as given.
			checkNewApk(true);
			break;
		case R.id.tvstop:
			DialogView dialogView = new DialogView(this, R.layout.dialogview, R.style.pager_dialog,null);
			dialogView.setOnBtnClickListener(new OnBtnClickListener() {
				
				@Override
				public void onclick(int i) {
					// Button 0 finishes this screen and ends the process. Button 1 clears the
					// stored login, opens LoginActivity and finishes this screen.
					if (i == 0) {
						CentrenActivity.this.finish();
						System.exit(0);
					}else if(i == 1){
						dspreferences.clearLogin(CentrenActivity.this);
						Intent intent = new Intent();
						intent.setClass(CentrenActivity.this, LoginActivity.class);
						startActivity(intent);
						CentrenActivity.this.finish();
					}
				}
			});
			dialogView.show();
			break;
		default:
			break;
		}
	}
}
