/*
 * Requests customer-service contact details under tag 1. On ret 0 it copies data.qq and data.phone
 * into public fields, while ret and msg hold the status of the latest reply.
 */
package cn.com.valvovel.login.dao;

import cn.com.valvovel.utils.Httpurl;

import com.fasterxml.jackson.databind.JsonNode;
import com.talroro.arad.http.IDao;
import com.talroro.arad.http.INetResult;

import java.io.IOException;

/**
 * 客服联系方式
 */
public class KfDao extends IDao {
    public String qq = "";
    public String phone = "";
    /**
     * Stays -1, which is different from the success value 0, until a reply is parsed.
     */
    public int ret = -1;
    public String msg = "";

    public KfDao(INetResult context) {
        super(context);
    }

    public void getKfInfo() {
        String url = Httpurl.getMyUrl("User", "kefu");
        getRequestForCode(url, null, 1);
    }

    @Override
    public void onRequestSuccess(JsonNode result, int tag) throws IOException {
        if (result != null) {
            ret = result.get("ret").asInt();
            msg = result.get("msg").asText();
            // qq and phone stay empty strings when ret is not 0.
            if (ret == 0) {
                qq = result.get("data").get("qq").asText();
                phone = result.get("data").get("phone").asText();
            }
        }
    }
}
