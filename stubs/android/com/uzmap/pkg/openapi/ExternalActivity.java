/*
 * Stand-in for the APICloud engine's ExternalActivity: a plain Activity showing a UZWebView that
 * loads the intent extra "startUrl", with JavaScript on. The page reaches the activity through the
 * JavaScript object "api":
 *   api.accessNative(name, extraJson)  -> onHtml5AccessRequest(provider, {"name":name,"extra":<extra parsed>})
 *                                         (run on the main thread);
 *   api.pageParam()                    -> the start intent's extras as a JSON text (the engine's pageParam).
 * sendEventToHtml5(name, json) runs document.dispatchEvent(new CustomEvent(name,{detail:json})) in the page.
 */
package com.uzmap.pkg.openapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ExternalActivity extends Activity {

    private UZWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new UZWebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new Html5Bridge(), "api");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ExternalActivity.this.onPageStarted(mWebView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ExternalActivity.this.onPageFinished(mWebView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return ExternalActivity.this.shouldOverrideUrlLoading(mWebView, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                ExternalActivity.this.onReceivedTitle(mWebView, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                ExternalActivity.this.onProgressChanged(mWebView, newProgress);
            }
        });
        setContentView(mWebView);
        String startUrl = getIntent().getStringExtra("startUrl");
        if (!TextUtils.isEmpty(startUrl)) {
            mWebView.loadUrl(startUrl);
        }
    }

    protected void onPageStarted(WebViewProvider provider, String url, Bitmap favicon) {
    }

    protected void onPageFinished(WebViewProvider provider, String url) {
    }

    protected void onReceivedTitle(WebViewProvider provider, String title) {
    }

    protected void onProgressChanged(WebViewProvider provider, int progress) {
    }

    protected boolean shouldOverrideUrlLoading(WebViewProvider provider, String url) {
        return false;
    }

    protected boolean onHtml5AccessRequest(WebViewProvider provider, UZModuleContext moduleContext) {
        return false;
    }

    /** The app's pages send it no events, so listeners are not kept. */
    public void addHtml5EventListener(Html5EventListener listener) {
    }

    public void sendEventToHtml5(String name, JSONObject extra) {
        String js = "document.dispatchEvent(new CustomEvent(" + JSONObject.quote(name)
                + ",{detail:" + (extra != null ? extra.toString() : "null") + "}))";
        mWebView.evaluateJavascript(js, null);
    }

    /** extra 按 JSON 解析（对象、数组、字符串、数字），不是 JSON 时原样传递，空则为 null */
    private static Object parseExtra(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            return new JSONTokener(extra).nextValue();
        } catch (JSONException e) {
            return extra;
        }
    }

    /** The object the page sees as "api". Its methods are called on the page's JavaScript thread. */
    public class Html5Bridge {

        @JavascriptInterface
        public void accessNative(String name, String extra) {
            final JSONObject args = new JSONObject();
            try {
                args.put("name", name);
                args.put("extra", parseExtra(extra));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onHtml5AccessRequest(mWebView, new UZModuleContext(args));
                }
            });
        }

        @JavascriptInterface
        public String pageParam() {
            JSONObject param = new JSONObject();
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    try {
                        param.put(key, JSONObject.wrap(extras.get(key)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return param.toString();
        }
    }
}
