/*
 * Builds request and page URLs by plain string concatenation, with no URL encoding. Some methods
 * pick a fixed host from the integer preference "serverTag" and return an empty string for an
 * unknown tag. Others start from the stored "server" preference and add the stored oauth_token and
 * oauth_token_secret.
 */
package cn.com.valvovel;

import com.talroro.arad.Arad;

import java.util.Map;

public class Httpurl {
    // 正式服务器地址
    public static String baseUrl = "http://api.learning.example/";


    // 测试地址
    public static String baseTestUrl = "http://api.test.learning.example/";
    // 开发服务器地址（开发用）
    public static String baseDevUrl = "http://api.dev.learning.example/";

    /**
     * Tag 1 uses baseDevUrl, 2 uses baseTestUrl and 3 uses baseUrl; any other tag returns "". For
     * example, tag 2 with mod "user" and act "info" gives baseTestUrl + "user/info/". The base
     * fields are public, non-final statics, so other code can reassign them.
     */
    public static String getMyUrl(String mod, String act) {
        String httpUrl = "";
        if (Arad.preferences.getInteger("serverTag") == 1) {
            httpUrl = baseDevUrl + mod + "/" + act + "/";
        } else if (Arad.preferences.getInteger("serverTag") == 2) {
            httpUrl = baseTestUrl + mod + "/" + act + "/";
        } else if (Arad.preferences.getInteger("serverTag") == 3) {
            httpUrl = baseUrl + mod + "/" + act + "/";
        }
        return httpUrl;
    }

    //新系统接口
    public static String getNewHttpUrl1(String mod, String act) {
        // With mod "a" and act "b" this yields server + "/api.php?s=/a/b/oauth_token/" + token +
        // "/oauth_token_secret/" + secret + "/&". The trailing "&" lets callers append query
        // parameters.
        String httpUrl = Arad.preferences.getString("server") + "/api.php?s=/" + mod + "/" + act + "/oauth_token/"
                + Arad.preferences.getString("oauth_token") + "/oauth_token_secret/" + Arad.preferences.getString("oauth_token_secret") + "/&";
        return httpUrl;
    }

    public static String mgetHttpurl(String mod, String act) {
        // Same route format without the token segments, also ending in "&" for appended
        // parameters.
        String httpUrl = Arad.preferences.getString("server") + "/api.php?s=/" + mod + "/" + act + "/&";
        return httpUrl;
    }

    /**
     * 获取webViewUrl
     */
    public static String getNewWebViewUrl(String viewname, Map<String, String> map) {
        // viewname is placed raw right after "?", and token and secret are joined with a comma
        // into one "token" value. The map must not be null.
        String webviewUrl = Arad.preferences.getString("server") + "/h5/v1.html?" + viewname + "&token=" + Arad.preferences.getString("oauth_token")
                + "," + Arad.preferences.getString("oauth_token_secret");
        // Entries are added as "&key=value" in the map's iteration order, unencoded.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            webviewUrl += "&" + entry.getKey() + "=" + entry.getValue();
        }
        return webviewUrl;
    }

    //获取支付接口地址
    public static String getPayHttpUrl(String mod, String act) {
        // Accepts tags 1 to 4, and only tag 3 uses https. Any other tag returns "".
        String httpurl = "";
        if (Arad.preferences.getInteger("serverTag") == 1) {
            httpurl = "http://account.dev.learning.example/index.php?s=/Api/" + mod + "/" + act;
        } else if (Arad.preferences.getInteger("serverTag") == 2) {
            httpurl = "http://account.test.learning.example/index.php?s=/Api/" + mod + "/" + act;
        } else if (Arad.preferences.getInteger("serverTag") == 3) {
            httpurl = "https://account.learning.example/index.php?s=/Api/" + mod + "/" + act;
        } else if (Arad.preferences.getInteger("serverTag") == 4) {
            httpurl = "http://account.internal.example/index.php?s=/Api/" + mod + "/" + act;
        }
        return httpurl;
    }

    //获取支付接口地址
    public static String getPayWapUrl(String mod, String act,Map<String, String> map) {
        // Same tag scheme as getPayHttpUrl, but tags 1, 2 and 4 resolve to different hosts.
        String wapUrl = "";
        if (Arad.preferences.getInteger("serverTag") == 1) {
            wapUrl = "http://account.internal.example/index.php?s=/Api/" + mod + "/" + act;
        } else if (Arad.preferences.getInteger("serverTag") == 2) {
            wapUrl = "http://qa-account.internal.example/index.php?s=/Api/" + mod + "/" + act;
        } else if (Arad.preferences.getInteger("serverTag") == 3) {
            wapUrl = "https://account.learning.example/index.php?s=/Api/" + mod + "/" + act;
        } else if (Arad.preferences.getInteger("serverTag") == 4) {
            wapUrl = "http://account.internal.example/index.php?s=/Api/" + mod + "/" + act;
        }
        // Map entries become "/key/value" path segments; for example {id=5} adds "/id/5". They are
        // appended even when no tag matched, so the result then starts with "/".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            wapUrl += "/" + entry.getKey() + "/" + entry.getValue() ;
        }
        return wapUrl;
    }

}
