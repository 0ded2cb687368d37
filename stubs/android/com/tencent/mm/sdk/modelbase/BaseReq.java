/*
 * Stand-in for the WeChat SDK's (old namespace com.tencent.mm.sdk) BaseReq: a request sent by
 * WeChat to the app. IWXAPI.handleIntent in this stand-in only delivers responses.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
