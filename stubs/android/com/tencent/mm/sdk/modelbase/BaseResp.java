/*
 * Stand-in for the WeChat SDK's (old namespace com.tencent.mm.sdk) BaseResp: WeChat's answer to
 * a request of the app, with its error code and text; getType is the command type (1 = sign-in).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;

    public abstract int getType();
}
