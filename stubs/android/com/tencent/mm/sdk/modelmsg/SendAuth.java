/*
 * Stand-in for the WeChat SDK's (old namespace com.tencent.mm.sdk) SendAuth: the sign-in
 * command (type 1). Its Resp carries the authorisation code.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Resp extends BaseResp {

        public String code;

        @Override
        public int getType() {
            return 1;
        }
    }
}
