/*
 * Fetches answer statistics from the teacher machine at ip:8888 with the given cmdname and keeps
 * the parsed reply in public fields and a list read through getTJList. Each tag 1 reply overwrites
 * every field, so values from an earlier call never mix with a newer one.
 */
package cn.com.valvovel.classroom.dao;

import cn.com.valvovel.classroom.bean.TJBean;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.talroro.arad.http.IDao;
import com.talroro.arad.http.INetResult;
import com.talroro.arad.utils.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 向老师电脑取当前习题的答题统计。
 * 单题：tx、dastr 和每个学生一行的 data；习题组：type 为 -1，data 每道题一行。
 */
public class TjDao extends IDao {
    public int type;
    public int status;
    public int total; // 班级总人数
    public String tx = ""; // 题型
    public String dastr = ""; // 正确答案
    /**
     * Never null: it starts empty and is reset to a new empty list when a reply has no data.
     */
    private List<TJBean> tjList = new ArrayList<TJBean>();

    public TjDao(INetResult activity) {
        super(activity);
    }

    public void getTJ(String ip, String cmdname) {
        String url = "http://" + ip + ":8888/interact?cmdname=" + cmdname;
        this.getRequestForCode(url, null, 1);
    }

    @Override
    public void onRequestSuccess(JsonNode result, int requestCode)
            throws IOException {
        if (result != null && requestCode == 1) {
            status = result.get("status").asInt();
            // path makes absent fields read as 0 or empty text; for example, a reply with no type
            // gives 0, which is different from the -1 a question set uses.
            type = result.path("type").asInt();
            total = result.path("total").asInt();
            tx = result.path("tx").asText();
            dastr = result.path("dastr").asText();
            if (result.has("data")) {
                tjList = JsonUtil.node2pojo(result.get("data"),
                        new TypeReference<List<TJBean>>() {
                        });
            } else {
                tjList = new ArrayList<TJBean>();
            }
        }
    }

    public List<TJBean> getTJList() {
        return tjList;
    }
}
