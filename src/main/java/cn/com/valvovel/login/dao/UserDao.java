/*
 * Fetches a user's base info using the stored token (tag 7). On ret 0 it maps the reply into a
 * UserBean. When the first school entry has a non-empty id, it also keeps that school's class list
 * and saves the school's name and id to preferences.
 */
package cn.com.valvovel.login.dao;

import android.text.TextUtils;

import cn.com.valvovel.login.bean.ClassBean;
import cn.com.valvovel.login.bean.UserBean;
import cn.com.valvovel.utils.Httpurl;

import com.fasterxml.jackson.databind.JsonNode;
import com.talroro.arad.Arad;
import com.talroro.arad.http.IDao;
import com.talroro.arad.http.INetResult;
import com.talroro.arad.utils.JsonUtil;

import java.io.IOException;
import java.util.List;

public class UserDao extends IDao {
    public String msg;
    /**
     * Starts at -1 so a caller can tell "no reply yet" apart from success, which is 0.
     */
    public int ret = -1;
    private UserBean userBean;
    private List<ClassBean> classBeen;
    public String face;

    public UserDao(INetResult context) {
        super(context);
    }

    public void getUserBaseInfo(String mUid) {
        String url = Httpurl.getMyUrl("User", "baseinfo");
        // identitytype=3 matches the value RegisterDao registers with.
        getRequestToken(Arad.preferences.getString("Token"),url + "?uid=" + mUid + "&identitytype=3", null, 7);
    }

    @Override
    public void onRequestSuccess(JsonNode result, int tag) throws IOException {
        if (result != null) {
            ret = result.get("ret").asInt();
            msg = result.get("msg").asText();
            if (ret == 0) {
                if (tag == 7) {
                    userBean = JsonUtil.node2pojo(result, UserBean.class);
                    // Only the first school is examined. If the list is empty or its id is blank,
                    // classBeen keeps its previous value (null at first) and preferences are left
                    // as they were.
                    if(userBean.getSchool().size()>0 && !TextUtils.isEmpty(userBean.getSchool().get(0).getId())){
                        // The class list and the stored school fields come from the raw JSON under
                        // school[0], not from the mapped bean.
                        classBeen = JsonUtil.node2pojoList(result.get("school").get(0).get("class"), ClassBean.class);
                        Arad.preferences.putString("schoolname",result.get("school").get(0).get("xxmc").asText());
                        Arad.preferences.putString("schoolid",result.get("school").get(0).get("id").asText());
                        Arad.preferences.flush();
                    }
                }


            }
        }

    }

    public List<ClassBean> getClassBeen() {
        return classBeen;
    }

    public void setClassBeen(List<ClassBean> classBeen) {
        this.classBeen = classBeen;
    }
}
