/*
 * Receives results that the WeChat SDK hands back to this app and relays them as a broadcast
 * inside the app. onCreate builds the IWXAPI from the app id and passes the launching intent to
 * handleIntent, which calls back onReq or onResp on this activity; onNewIntent does the same for
 * later intents. onResp packs the error code, type, message and, for type 1, the SendAuth code
 * into a broadcast whose action is the package name plus ".weixinshare", logs the outcome, then
 * finishes.
 */
package cn.com.valvovel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
	private IWXAPI api;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Util.getAppId(getApplicationContext()), false);
        api.handleIntent(getIntent(), this);
        Log.v(TAG, "onCreate");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        // api is created only in onCreate, so this path needs onCreate to have run on this
        // instance first.
        api.handleIntent(intent, this);
        Log.v(TAG, "onNewIntent");
	}

	@Override
	public void onReq(BaseReq req) {
        Log.v(TAG, "onReq");

    }

	@Override
	public void onResp(BaseResp resp) {
		final Intent intent = new Intent();
		intent.putExtra("errCode", resp.errCode);
		intent.putExtra("type", resp.getType());
		intent.putExtra("msg", resp.errStr);
		if (resp.getType() == 1) {
			intent.putExtra("code", ((SendAuth.Resp) resp).code);
		}
		intent.setAction((getPackageName() + ".weixinshare"));
		// Setting the package limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		switch (resp.errCode) {
		case -4:
            Log.v(TAG, "发送被拒绝");
			break;
		case -2:
            Log.v(TAG, "发送取消");
			break;
		case 0:
            Log.v(TAG, "发送成功");
			break;
		default:
            Log.v(TAG, "发送返回");
			break;
		}
		finish();
	}
}
