/*
 * Builds request and web-view URLs from stored preferences. getMyUrl and both web-view builders
 * choose a host from the stored serverTag, and mgetHttpurl prefixes the stored server address.
 */
package cn.com.valvovel.utils;

import com.talroro.arad.Arad;

import java.util.Map;

/**
 *	所有url在这里
 */

public class Httpurl {
	public static String getMyUrl(String mod,String act){
		// Tags 1, 2 and 3 each select a host. Any other value returns an empty string. For
		// example, mod user and act login give host/user/login.
		int i =  Arad.preferences.getInteger("serverTag");
		String  httpUrl = "";
		if(i== 1){
			httpUrl = "http://api-dev.example/"+mod+"/"+act;
		}else if(i==2){
			httpUrl = "http://api-test.example/"+mod+"/"+act;
		}else if(i==3){
			httpUrl = "http://api.example/"+mod+"/"+act;
		}
		return httpUrl;
	}
	
	/**
	 * 获取旧接口
	 * @param mod
	 * @param act
	 * @return
	 */
	public static String mgetHttpurl(String mod, String act) {
		// The result ends in /&, so callers append query pairs directly. For example, mod a and
		// act b give server + /api.php?s=/a/b/&.
		String httpUrl = Arad.preferences.getString("server")
				+ "/api.php?s=/" + mod + "/"
				+ act + "/&";
		return httpUrl;
	}
	
	/**
	 * 获取webview地址 
	 * @param viewname
	 * @param params
	 * @return
	 */
	public static String getWebViewUrl(String viewname,Map<String, String> params){
		String token = Arad.preferences.getString("Token");
		int i =  Arad.preferences.getInteger("serverTag");
		String webviewUrl = "";
		if(i ==2){
			webviewUrl = "https://webview-test.example/mobile-views/show.html?"+viewname+"&token="+token;
		}
		if(i ==3){
			webviewUrl = "https://webview.example/mobile-views/show.html?"+viewname+"&token="+token;
		}
		// Each map entry is appended as &key=value in the map's iteration order. Only tags 2 and 3
		// set a base string before this.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			webviewUrl =  webviewUrl+"&"+entry.getKey()+"="+entry.getValue();
		}
		return webviewUrl;
	}
	
	
	
	/**
	 * Produces the same string as getWebViewUrl for the same inputs.
	 */
	public static String getNewWebViewUrl(String viewname,Map<String, String> params){
		String token = Arad.preferences.getString("Token");
		int i =  Arad.preferences.getInteger("serverTag");
		String webviewUrl = "";
		if(i ==2){
			webviewUrl = "https://webview-test.example/mobile-views/show.html?"+viewname+"&token="+token;
		}
		if(i ==3){
			webviewUrl = "https://webview.example/mobile-views/show.html?"+viewname+"&token="+token;
		}
		for (Map.Entry<String, String> entry : params.entrySet()) {
			webviewUrl =  webviewUrl+"&"+entry.getKey()+"="+entry.getValue();
		}
		return webviewUrl;
	}
}
