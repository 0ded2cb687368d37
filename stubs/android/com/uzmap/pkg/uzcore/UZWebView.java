/*
 * Stand-in for the APICloud engine's UZWebView: the WebView that shows a page. ExternalActivity
 * shows one, and modules (UZModule) are built on one.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.webkit.WebView;

import com.uzmap.pkg.openapi.WebViewProvider;

public class UZWebView extends WebView implements WebViewProvider {

    public UZWebView(Context context) {
        super(context);
    }
}
