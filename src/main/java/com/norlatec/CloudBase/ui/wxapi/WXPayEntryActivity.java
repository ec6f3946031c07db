/*
 * Receives the WeChat SDK's callback when a payment finishes, shows the outcome in a toast and
 * closes itself. onCreate and onNewIntent both pass the delivering intent to the SDK object, which
 * calls back onResp on this activity. For a payment response with error code zero, it sends an
 * in-app local broadcast under jason_wechataction. Any other code shows a failure toast.
 */
package com.norlatec.CloudBase.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.norlatec.CloudBase.bean.Salesman;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.DateSharedPreferences;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    private Salesman salesman;
    private DateSharedPreferences dsp;
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String paymoney;

    /**
     * The broadcast goes only through LocalBroadcastManager, so receivers have to register with
     * LocalBroadcastManager to get it.
     */
    public final static String jason_wechataction = "jason_wechat.broadcast.action";//微信付款成功广播事件（只在应用内发）

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);

        if (getIntent()==null){
            finish();
        }else {

            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this intent, not the one
        // the activity was created with.
        setIntent(intent);
        // handleIntent parses the intent and calls onReq or onResp on this handler.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // 5: pay-by-WeChat response type
        if (resp.getType() == 5) {
                     // Only code 0 counts as success; any non-zero code, including a user cancel,
                     // takes the failure branch.
                     if(resp.errCode==0){
                         Intent intent = new Intent(jason_wechataction);
                         LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                         Toast.makeText(WXPayEntryActivity.this, "微信支付成功！", Toast.LENGTH_LONG).show();
                     }else{
                         Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
                         Toast.makeText(WXPayEntryActivity.this, "微信支付失败", Toast.LENGTH_LONG).show();
                     }
        }
        // Runs for every response type, so a response other than a payment also closes the
        // activity without a toast.
        finish();
    }
}
