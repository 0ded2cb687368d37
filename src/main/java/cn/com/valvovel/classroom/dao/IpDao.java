/*
 * Handles the two lookups used to reach the teacher's computer. getPcIpByStu calls the platform
 * with the saved Token under tag 4, and getTchName calls the teacher machine directly on port 8888
 * under tag 3. Both replies arrive in onRequestSuccess, which tells them apart by request code and
 * leaves the parsed values in public fields and getters for the caller to read afterwards.
 */
package cn.com.valvovel.classroom.dao;

import cn.com.valvovel.classroom.bean.IpBean;
import cn.com.valvovel.utils.Httpurl;

import com.fasterxml.jackson.databind.JsonNode;
import com.talroro.arad.Arad;
import com.talroro.arad.http.IDao;
import com.talroro.arad.http.INetResult;
import com.talroro.arad.utils.JsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 从平台取老师电脑的IP（tag 4），再向老师电脑询问老师名字（tag 3）。
 */
public class IpDao extends IDao {
    /**
     * -1 until a tag 4 reply is parsed; 0 means success, and only then is data read.
     */
    public int ret = -1;
    public String msg = "";
    public String status = "";
    private IpBean ipBean;
    private String name;

    public IpDao(INetResult activity) {
        super(activity);
    }

    /**
     * 平台返回该学生所在班级老师电脑的IP，多个IP用 | 分隔
     */
    public void getPcIpByStu(String uid, String classid) {
        String url = Httpurl.getMyUrl("Class", "pcIp");
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("classid", classid);
        // The Token is read from Arad.preferences at call time, so a Token has to be stored before
        // this runs.
        getRequestToken(Arad.preferences.getString("Token"), url, params, 4);
    }

    public void getTchName(String ip, String classid) {
        String url = "http://" + ip + ":8888/interact?cmdname=tchname&classid=" + classid;
        this.getRequestForCode(url, null, 3);
    }

    @Override
    public void onRequestSuccess(JsonNode result, int requestCode)
            throws IOException {
        if (result != null) {
            if (requestCode == 4) {
                ret = result.get("ret").asInt();
                msg = result.get("msg").asText();
                // ipBean changes only when ret is 0, so a failed reply keeps the earlier value,
                // which is null at first.
                if (ret == 0) {
                    ipBean = JsonUtil.node2pojo(result.get("data"), IpBean.class);
                }
            }
            if (requestCode == 3) {
                status = result.get("status").asText();
                // Uses path, not get, so a missing name gives empty text instead of a null node.
                name = result.path("name").asText();
            }
        }
    }

    public IpBean getIpBean() {
        return ipBean;
    }

    public String getName() {
        return name;
    }
}
