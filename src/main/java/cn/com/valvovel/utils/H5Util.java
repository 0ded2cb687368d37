/*
 * Opens H5Activity at a bundled local page. It passes the login flag and, when logged in, the
 * saved token, uid, real name and account as intent extras.
 */
package cn.com.valvovel.utils;

import android.app.Activity;
import android.content.Intent;

import cn.com.valvovel.App;
import cn.com.valvovel.H5Activity;

import com.talroro.arad.Arad;

/**
 * 专门用于跳转webview 跳转时接收的参数为Activity
 * 
 */
public class H5Util {
	
	public static void goToH5Activity(Activity activity) {
		Intent intent = new Intent(activity, H5Activity.class);
		intent.putExtra("startUrl", "file:///android_asset/widget/html/win-stu-main.html");
		intent.putExtra("isLogin", App.isLogin);
		// When not logged in, these four extras are absent, so the activity receives only startUrl
		// and isLogin.
		if (App.isLogin) {
			intent.putExtra("token", Arad.preferences.getString("Token"));
			intent.putExtra("uid", Arad.preferences.getString("uid"));
			intent.putExtra("realname", Arad.preferences.getString("realname"));
			intent.putExtra("account", Arad.preferences.getString("account"));
		}
		activity.startActivity(intent);
	}
}
