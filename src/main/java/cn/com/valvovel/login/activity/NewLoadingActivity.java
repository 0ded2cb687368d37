/*
 * Shows the launch screen with a fade animation, then decides where the user goes next. With a
 * saved uid it reads the stored account and password and opens the H5 screen at once. Otherwise,
 * when the animation ends, it asks for camera and storage permissions and, whatever the answer,
 * opens the guide on first launch or the H5 screen after that. Failure callbacks from the base
 * activity send the user to the login screen with the stored credentials, and a bus event with
 * status 4 closes this screen.
 */
package cn.com.valvovel.login.activity;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.com.valvovel.My_BaseActivity;
import cn.com.valvovel.R;
import cn.com.valvovel.classroom.bean.EventBean;
import cn.com.valvovel.utils.H5Util;

import com.talroro.arad.Arad;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewLoadingActivity extends My_BaseActivity {

    /**
     * Key in the my_pref preferences whose value, if it equals false ignoring case, marks the
     * guide as already seen.
     */
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
    private static final String SHAREDPREFERENCES_NAME = "my_pref";
    /**
     * Created with the activity, so posted runnables run on the main thread.
     */
    private Handler mHandler = new Handler();
    String uid, account, psw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_loading, null);
        setContentView(view);
        // Registered here and unregistered in onDestroy; needed to receive the status-4 close
        // event.
        Arad.bus.register(this);
        uid = Arad.preferences.getString("uid");
        /** 设置启动动画 */
        Animation alpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
        view.startAnimation(alpha);


        // A non-empty uid skips the animation listener, so the permission request and the guide
        // check happen only for users without a saved uid.
        if (!uid.equals("")) {
            // 已保存uid，读取账号密码后登录
            account = Arad.preferences.getString("account");
            psw = Arad.preferences.getString("psw");
            goLogin();

        } else {
            /** 开启动画监听，如：开启结束后跳转页面 */
            alpha.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 请求权限后跳转
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 请求需要动态获取的权限
                            performCodeWithPermissions("12xue请求访问相关权限",
                                    new PermissionCallback() {
                                        @Override
                                        public void hasPermission() {

                                            //当获取权限后的调用的方法
                                            boolean mFirst = isFirstEnter(NewLoadingActivity.this, getClass().getName());
                                            if (mFirst) {
                                                goGuide();
                                            } else {
                                                goLogin();
                                            }
                                        }

                                        @Override
                                        public void noPermission() {
                                            boolean mFirst = isFirstEnter(NewLoadingActivity.this, getClass().getName());
                                            if (mFirst) {
                                                goGuide();
                                            } else {
                                                goLogin();
                                            }
                                        }
                                    },
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }, 100);
                }
            });
        }


    }

    private void goLogin() {
        H5Util.goToH5Activity(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN )
    public void onEvent(EventBean event) {
        // Status 4 closes this loading screen.
        if (event.getStatus()== 4){
            defaultFinish();
        }
    }
    /**
     * 跳转到引导页
     */
    private void goGuide() {
        openActivity(GuideActivity.class);
        defaultFinish();
    }

    /**
     * 判断是否是第一次开启应用
     *
     * @return 如果是第一次启动，则返回true，否则返回false
     */
    private boolean isFirstEnter(Context context, String className) {
        // Invalid arguments count as not a first launch; className is only checked, not used in
        // the lookup.
        if (context == null || className == null || "".equalsIgnoreCase(className)) return false;
        String mResultStr = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_APPEND).getString(KEY_GUIDE_ACTIVITY, "");
        // Only a stored false means the guide was seen; a missing key reads as empty and returns
        // true, so the guide shows until false is stored.
        if (mResultStr.equalsIgnoreCase("false"))
            return false;
        else
            return true;

    }

    /**
     * Passes the saved account and password to the login screen and closes this one; both are null
     * unless a saved uid was found.
     */
    private void goLoginWithBundle() {
        Bundle mBundle = new Bundle();
        mBundle.putString("account", account);//账号
        mBundle.putString("psw", psw);//密码
        openActivity(NewLoginActivity.class, mBundle);
        defaultFinish();
    }

    @Override
    public void onRequestFaild(String errorNo, String errorMessage) {
        super.onRequestFaild(errorNo, errorMessage);
        // A failed request reported by the base activity falls back to the login screen.
        goLoginWithBundle();
    }

    @Override
    public void onNoConnect() {
        super.onNoConnect();
        goLoginWithBundle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Arad.bus.unregister(this);
    }

    /**
     * True for LARGE and XLARGE layouts, since the masked size value is compared with >= LARGE.
     */
    public static boolean isTablet(Context context) {

        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    public void performCodeWithPermissions(@NonNull String permissionDes,PermissionCallback callback, @NonNull String... permissions) {
        // Without an application object the request is skipped and neither callback runs.
        if (getApplication() != null) {
            performCodeWithPermission(permissionDes, callback, permissions);
        }

    }
}
