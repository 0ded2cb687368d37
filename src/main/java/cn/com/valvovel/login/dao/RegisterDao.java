/*
 * Posts a registration form with tag 2 and, once the reply arrives, keeps only its result code and
 * message in ret and msg for the caller to read. No other reply data is kept.
 */
package cn.com.valvovel.login.dao;

import cn.com.valvovel.utils.Httpurl;

import com.fasterxml.jackson.databind.JsonNode;
import com.talroro.arad.http.IDao;
import com.talroro.arad.http.INetResult;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

public class RegisterDao extends IDao {
    public String msg;
    public int ret;

    public RegisterDao(INetResult context) {
        super(context);
    }


    @Override
    public void onRequestSuccess(JsonNode result, int tag) throws IOException {
        if (result != null) {
            ret = result.get("ret").asInt();
            msg = result.get("msg").asText();
        }
    }

    /**
     * identitytype is fixed at "3", the same value UserDao sends when it fetches base info;
     * invite_code is sent as given, even when empty.
     */
    public void reg(String username, String password, String realName,String sex, String invite_code) {
        RequestParams params = new RequestParams();
        params.add("password", password);
        params.add("username", username);
        params.add("realname", realName);
        params.add("sex", sex);
        params.add("invite_code", invite_code);//邀请码
        params.add("identitytype", "3");
        String mUrl = Httpurl.getMyUrl("User", "register");

        postRequest(mUrl, params, 2);
    }

}
