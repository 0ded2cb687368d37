/*
 * Application subclass that holds, for the whole process, the login and class-membership flags,
 * the current user and the class list. onCreate stores the fixed server tag in Arad.preferences
 * and restores isApply from there, so both can be read as soon as the app starts. unLogin and
 * unIntoClass show a short toast and return true when their flag is false, which lets a caller use
 * them as an early-exit check.
 */
package cn.com.valvovel;

import android.app.Activity;

import cn.com.valvovel.login.bean.ClassBean;
import cn.com.valvovel.login.bean.UserBean;

import com.talroro.arad.Arad;
import com.talroro.arad.AradApplication;
import com.talroro.arad.AradApplicationConfig;
import com.talroro.arad.utils.MessageUtils;

import java.util.List;

public class App extends AradApplication {
    /** 是否已登录 */
    public static boolean isLogin = false;
    /** 是否已加入班级 */
    public static boolean isApply = false;
    /** 正式服务器 */
    private static final int SERVER_TAG = 3;
    /**
     * Set in onCreate; getContext returns null until then.
     */
    private static App instance;
    private UserBean userInfo;
    private List<ClassBean> classBean;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Written and flushed on every start, so any stored serverTag is replaced by SERVER_TAG.
        Arad.preferences.putInteger("serverTag", SERVER_TAG);
        Arad.preferences.flush();
        // Only isApply is restored from preferences; isLogin starts false in each new process.
        isApply = Arad.preferences.getBoolean("isApply");
    }

    @Override
    protected AradApplicationConfig appConfig() {
        return new AradApplicationConfig("valvovel");
    }

    public static App getContext() {
        return instance;
    }

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }

    public List<ClassBean> getClassBean() {
        return classBean;
    }

    public void setClassBean(List<ClassBean> classBean) {
        this.classBean = classBean;
    }

    /** 未登录时提示并返回true */
    public static boolean unLogin(Activity activity) {
        if (!isLogin) {
            MessageUtils.showShortToast(activity, "请先登录");
        }
        // Returns the negated flag, so true means the action must not go on.
        return !isLogin;
    }

    /** 未加入班级时提示并返回true */
    public static boolean unIntoClass(Activity activity) {
        if (!isApply) {
            MessageUtils.showShortToast(activity, "请先加入班级");
        }
        return !isApply;
    }
}
