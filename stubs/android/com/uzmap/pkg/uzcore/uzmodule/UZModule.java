/*
 * Stand-in for the APICloud engine's UZModule: base of a native module whose jsmethod_xxx methods
 * the page calls, each with a UZModuleContext. onClean is the engine's hook for when the page goes
 * away.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {

    public UZModule(UZWebView webView) {
    }

    protected void onClean() {
    }
}
