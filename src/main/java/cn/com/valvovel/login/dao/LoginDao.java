/*
 * Sends login, avatar and class-list requests through the inherited IDao helpers, tagging each one
 * with a number that onRequestSuccess switches on. Tag 1 maps the login reply into a UserBean,
 * which callers read through getUserBean. Tag 5 saves the avatar URL to preferences. Tag 6 serves
 * both class queries and decides the App.isApply flag. Every successful reply overwrites ret and
 * msg, so callers read them after the callback for the request they care about. checkClassInfo is
 * the entry point for the class queries because it resets the counter that the tag-6 branch
 * depends on.
 */
package cn.com.valvovel.login.dao;

import android.text.TextUtils;
import android.util.Log;

import cn.com.valvovel.App;
import cn.com.valvovel.login.bean.ClassBean;
import cn.com.valvovel.login.bean.UserBean;
import cn.com.valvovel.utils.Httpurl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.talroro.arad.Arad;
import com.talroro.arad.http.IDao;
import com.talroro.arad.http.INetResult;
import com.talroro.arad.utils.JsonUtil;
import com.talroro.arad.utils.MessageUtils;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginDao extends IDao {
    /**
     * Server result code and message from the most recent successful reply of any tag.
     */
    public String msg;
    public int ret;
    private UserBean userBean;
    private List<ClassBean> clazzes = new ArrayList<ClassBean>();
    /**
     * Counts successful tag-6 replies since checkClassInfo last reset it, so the handler can tell
     * the first class reply from the second.
     */
    public int netTag=0;

    public LoginDao(INetResult context) {
        super(context);
    }

    /**
     * Posts the credentials as form fields with tag 1; the reply arrives in onRequestSuccess.
     */
    public void login(String username, String pwd) {

        String mUrl = Httpurl.getMyUrl("User", "login");
        RequestParams params = new RequestParams();
        params.add("client_id", "YOUR_CLIENT_ID");
        params.add("client_secret", "YOUR_CLIENT_SECRET");
        params.add("account", username);
        params.add("password", pwd);
        postRequest(mUrl, params, 1);
    }

    /**
     * Asks for the avatar at size "b" with tag 5; a non-empty "face" in the reply is saved as
     * headurl.
     */
    public void getHeadUrl(String mUid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", mUid);
        params.put("size", "b");
        String mUrl = Httpurl.getMyUrl("User", "avatar");
        getRequestForCode(mUrl, params, 5);
    }

    public void checkClassInfo(){//获取班级
        // Must be reset before both requests go out, or a count left over from an earlier check
        // would skip the isApply=false branch.
        netTag=0;
        getJoiningClass();
        getJoiningNoTea();

    }

    private void getJoiningClass() {
        String mUrl = Httpurl.getMyUrl("Student", "auditClasses");
        // The token and uid are read from preferences at call time; the uid travels in the query
        // string and no extra params are sent.
        getRequestToken(Arad.preferences.getString("Token"), mUrl+"?uid="+ Arad.preferences.getString("uid"), null, 6);
    }
    private void getJoiningNoTea(){
        String mUrl = Httpurl.getMyUrl("Class", "surplusLists");
        // Shares tag 6 with getJoiningClass, so each successful response replaces clazzes; isApply
        // is true when either list holds a class.
        getRequestToken(Arad.preferences.getString("Token"), mUrl+"?uid="+ Arad.preferences.getString("uid"), null, 6);
    }

    @Override
    public void onRequestSuccess(JsonNode result, int tag) throws IOException {
        if (result != null) {
            Log.i("login",tag+"  "+netTag);
            // These are read for every tag before dispatch; if the reply lacks "ret" or "msg",
            // JsonNode.get returns null and the call throws NullPointerException.
            ret = result.get("ret").asInt();
            msg = result.get("msg").asText();
            if(tag==1) {
                // The bean is built whatever ret is, so callers must check ret before trusting it.
                userBean= JsonUtil.node2pojo(result, UserBean.class);
            }
            if (tag==5 && ret==0){
                String url=result.get("face").asText();
                // An empty URL returns early and leaves the previously stored headurl untouched.
                if(TextUtils.isEmpty(url)){
                    return;
                }
                Arad.preferences.putString("headurl", url);
                Arad.preferences.flush();
            }
            if(tag==6){
                if(ret==0){
                    netTag++;
                    // Each successful reply replaces the list instead of appending to it.
                    clazzes.clear();
                    clazzes.addAll(JsonUtil.node2pojo(result.get("data"), new TypeReference<List<ClassBean>>() {
                    }));
                    //如果加入班级或者专业则，获取权限
                    if(clazzes!=null&&clazzes.size()>0){
                        App.isApply=true;
                        Arad.preferences.putBoolean("isApply",App.isApply);
                        Arad.preferences.flush();
                    }else if(netTag==1){
                        App.isApply=false;
                        Arad.preferences.putBoolean("isApply",false);
                        Arad.preferences.flush();

                    }

                }else{
                    // A non-zero ret on either class query shows the server message as a short
                    // toast.
                    MessageUtils.showShortToast(context, msg);
                }
            }

        }
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }
}
