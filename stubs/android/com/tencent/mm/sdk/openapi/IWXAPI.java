/*
 * Stand-in for the WeChat SDK's (old namespace com.tencent.mm.sdk) IWXAPI. handleIntent reads a
 * response from the intent WeChat sends back to the app:
 *   "_wxapi_command_type" (int, required; 1 = sign-in), "_wxapi_baseresp_errcode" (int),
 *   "_wxapi_baseresp_errstr" (String), and for sign-in "_wxapi_sendauth_resp_token" (the code).
 * It calls handler.onResp and returns true, or returns false for an intent without a command type.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
