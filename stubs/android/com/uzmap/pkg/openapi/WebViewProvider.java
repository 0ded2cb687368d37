/*
 * Stand-in for the APICloud engine's WebViewProvider: the handle of the page's web view that the
 * engine passes to ExternalActivity's hooks and to Html5EventListener. UZWebView implements it.
 */
package com.uzmap.pkg.openapi;

public interface WebViewProvider {
}
