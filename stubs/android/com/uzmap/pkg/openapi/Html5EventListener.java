/*
 * Stand-in for the APICloud engine's Html5EventListener: a listener for one named event sent by
 * the page (see ExternalActivity.addHtml5EventListener).
 */
package com.uzmap.pkg.openapi;

public abstract class Html5EventListener {

    public Html5EventListener(String name) {
    }

    public abstract void onReceive(WebViewProvider provider, Object extra);
}
