/*
 * Activity hosting the HTML5 container from ExternalActivity; it starts an update check when
 * created and blocks page loads whose address contains "taobao". Pages send named requests that
 * reach onHtml5AccessRequest, which saves values to Arad.preferences, toggles App.isLogin, posts
 * EventBean messages on Arad.bus, or opens the login screen with request code 200. When that
 * screen returns, onActivityResult sends an "init_user" event carrying the login state and stored
 * profile back to the page. A separate runtime-permission helper keeps one pending
 * PermissionCallback, which performCodeWithPermission stores and onRequestPermissionsResult
 * consumes.
 */
package cn.com.valvovel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import cn.com.valvovel.classroom.activity.InteractionHomeActivity;
import cn.com.valvovel.classroom.bean.EventBean;
import cn.com.valvovel.login.activity.NewLoginActivity;

import com.talroro.arad.Arad;
import com.talroro.arad.utils.Log;
import com.talroro.arad.utils.MessageUtils;
import com.uzmap.pkg.openapi.ExternalActivity;
import com.uzmap.pkg.openapi.Html5EventListener;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class H5Activity extends ExternalActivity {

    /**
     * String flag, not boolean, copied into the "logOut" field of the init_user event. It is set
     * to "true" by studentLogout and back to "false" by goToLogin.
     */
    private String logOut = "false";
    private NewUpdate newUpdate;
    /**
     * Only one pending callback is held. A second performCodeWithPermission before the first
     * result arrives replaces it, so the earlier callback is never invoked.
     */
    private PermissionCallback permissionRunnable;
    /**
     * Request code used to recognise this activity's own permission results. Results with any
     * other code are passed on to super.
     */
    private int permissionRequestCode = 88;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        //初始化检测版本更新的类
        newUpdate = new NewUpdate(this);
        // Runs every time onCreate runs, including when the activity is recreated.
        newUpdate.check();//执行版本是否更新的检测
    }

    @Override
    protected void onPageStarted(WebViewProvider webViewProvider, String s, Bitmap bitmap) {

    }

    @Override
    protected void onPageFinished(WebViewProvider webViewProvider, String s) {
        // Matches both http and https. Pages loaded with any other scheme finish without the
        // toast.
        if (s.startsWith("http")) {
            MessageUtils.showLongToast(this, "加载完成..");
        }
    }

    @Override
    protected void onReceivedTitle(WebViewProvider webViewProvider, String s) {

    }

    @Override
    protected void onProgressChanged(WebViewProvider webViewProvider, int i) {

    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebViewProvider webViewProvider, String address) {
        // This is a substring test on the whole address, so a query parameter containing the word
        // is enough to block. Returning true stops the container from loading the address.
        if (address.contains("taobao")) {
            showAlert("不允许访问淘宝！");
            return true;
        } else {
            return false;
        }
    }

    private void bindSomething() {
        //监听来自页面中的abc事件
        addHtml5EventListener(new Html5EventListener("abc") {
            public void onReceive(WebViewProvider provider, Object param) {
                showAlert("收到来自Html5的abc事件，传入的参数为：\n\n" + param + "\n\n");
            }
        });
    }

    @Override
    protected boolean onHtml5AccessRequest(WebViewProvider provider, UZModuleContext moduleContext) {
        // The request name picks the branch below. Every branch except "close" falls through to
        // the shared handling at the end and returns true.
        String name = moduleContext.optString("name");
        if (TextUtils.equals(name, "close")) {
            // The event is posted before finish(), so subscribers get it while this activity is
            // still finishing.
            Arad.bus.post(new EventBean(0));
            finish();
            return true;
        } else if (TextUtils.equals(name, "studentLogout")) {
            //退出登录
            Arad.preferences.putString("isExit", "1");
            Arad.preferences.flush();
            App.isLogin = false;
            logOut = "true";
            Intent intent = new Intent(this, NewLoginActivity.class);
            startActivityForResult(intent, 200);
        } else if (TextUtils.equals(name, "changePsw")) {
            //修改密码
            try {
                // A missing or non-object "extra", or a missing key, throws here. The catch only
                // logs it, and the stored value stays unchanged.
                JSONObject object = (JSONObject) moduleContext.optObject("extra");
                String password = object.getString("password");
                Arad.preferences.putString("psw", password);
                Arad.preferences.flush();
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        } else if (TextUtils.equals(name, "changeHeader")) {
            //修改头像
            try {
                JSONObject object = (JSONObject) moduleContext.optObject("extra");
                String newPic = object.getString("header");
                Arad.preferences.putString("headurl", newPic);
                Arad.preferences.flush();
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        } else if (TextUtils.equals(name, "joinClassByCode")) {
        } else if (TextUtils.equals(name, "changeRealname")) {
            //修改真实姓名
            try {
                JSONObject object = (JSONObject) moduleContext.optObject("extra");
                String realname = object.getString("realname");
                Arad.preferences.putString("realname", realname);
                Arad.preferences.flush();
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        } else if (TextUtils.equals(name, "goToLogin")) {
            //去登录
            logOut = "false";
            // Stays empty when "extra" has no "name", and the login screen is still started with
            // an empty "way" extra.
            String urlName = "";
            Intent intent = new Intent(this, NewLoginActivity.class);
            try {
                JSONObject object = (JSONObject) moduleContext.optObject("extra");
                urlName = object.getString("name");
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
            intent.putExtra("way", urlName);
            startActivityForResult(intent, 200);
        } else if (TextUtils.equals(name, "goInteractionHomeActivity")) {
            //立即选课
            startActivity(new Intent(this, InteractionHomeActivity.class));
        } else if (TextUtils.equals(name, "joinClassSuc")) {
        } else if (TextUtils.equals(name, "autoLogin")) {
            // The flag is set before parsing, so it stays true even when the token cannot be read
            // and the old stored token remains.
            App.isLogin = true;
            //保存登录令牌
            try {
                JSONObject object = (JSONObject) moduleContext.optObject("extra");
                String token = object.getString("token");
                Arad.preferences.putString("Token", token);
                Arad.preferences.flush();
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        }else if (TextUtils.equals(name, "finishLoading")) {
            //通知页面加载完成
            Arad.bus.post(new EventBean(4));
        }
        // Every handled name other than "close" reaches this call, and so does any unknown name,
        // which does nothing else.
        defaultHandleHtml5AccessRequest(moduleContext);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both login-screen launches use code 200, and the page is updated whatever resultCode the
        // login screen returned.
        if (requestCode == 200) {
            sendEvent2H5();
        }
    }

    /**
     * Builds the init_user payload. When not logged in it carries only isLogin=false, because
     * logOut and the profile fields are added only in the logged-in branch.
     */
    private void sendEvent2H5() {
        JSONObject pageParams;
        try {
            pageParams = new JSONObject();
            pageParams.put("isLogin", App.isLogin);
            if (App.isLogin) {
                // Each value is read from the stored preferences at send time, so it reflects
                // whatever the login screen saved before returning.
                pageParams.put("token", Arad.preferences.getString("Token"));
                pageParams.put("uid", Arad.preferences.getString("uid"));
                pageParams.put("realname", Arad.preferences.getString("realname"));
                pageParams.put("account", Arad.preferences.getString("account"));
                pageParams.put("sex", Arad.preferences.getString("sex"));
                pageParams.put("username", Arad.preferences.getString("username"));
                pageParams.put("logOut", logOut);
            }
            sendEventToHtml5("init_user", pageParams);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showDialog() {
        cn.com.valvovel.utils.CustomDialog.Builder builder = new cn.com.valvovel.utils.CustomDialog.Builder(this);
        builder.setTitle(R.string.note).setMessage(R.string.noMetwork).show();
    }

    private void defaultHandleHtml5AccessRequest(UZModuleContext moduleContext) {
        moduleContext.optString("name");
        moduleContext.optObject("extra");
    }

    private void showAlert(String message) {
        // The alert cannot be cancelled by back or outside taps. The OK listener does nothing, so
        // the button just closes it.
        AlertDialog.Builder dia = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        dia.setTitle("提示消息");
        dia.setMessage(message);
        dia.setCancelable(false);
        dia.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dia.show();
    }

    private void showProgress() {
    }

    public interface PermissionCallback {
        void hasPermission();

        void noPermission();
    }

    /**
     * 做有权限限制的操作
     *
     * @param permissionDes 权限描述（权限用途）
     * @param runnable      有权限执行回调
     * @param permissions   需要进行权限检测
     */
    public void performCodeWithPermission(@NonNull String permissionDes,
                                           PermissionCallback runnable,
                                           @NonNull String... permissions) {
        // With no permissions to check it returns without calling either callback method.
        if (permissions == null || permissions.length == 0) return;
        permissionRunnable = runnable;
        // Below API 23 permissions are granted at install, so the callback runs immediately. The
        // field is cleared after use so a later permission result cannot run it a second time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkPermissionGranted(permissions)) {
            if (permissionRunnable != null) {
                permissionRunnable.hasPermission();
                permissionRunnable = null;
            }
        } else {
            // 不具有权限需要申请权限
            requestPermission(permissionDes, permissionRequestCode, permissions);
        }
    }

    /**
     * 检查权限
     *
     * @param permissions 需要检查的权限
     */
    private boolean checkPermissionGranted(String[] permissions) {
        // Returns true only when every listed permission is granted, stopping at the first one
        // that is not.
        boolean flag = true;
        for (String p : permissions) {
            if (ActivityCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 申请权限
     *
     * @param permissionDes 权限描述（权限用途）
     * @param requestCode   权限申请code
     * @param permissions   需要申请的权限
     */
    private void requestPermission(String permissionDes, final int requestCode, final String[] permissions) {
        // When any permission calls for a rationale, the request is sent only after the user taps
        // OK in the explanation dialog. Otherwise it is sent at once.
        if (shouldShowRequestPermissionRationale(permissions)) {
            //如果需要弹出权限提示则弹出一个自定义的提示框
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(permissionDes)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 用户同意权限申请
                            ActivityCompat.requestPermissions(H5Activity.this, permissions, requestCode);
                        }
                    }).show();
        } else {
            // 不需要提示用户或者已经设置了不在提示权限则直接申请权限
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    /**
     * 当用户之前已经拒绝过某个权限，如果返回true，
     * 则要尽可能弹出提示，告诉用户次权限对应的功能，以帮助理解为什么必须给此权限
     */
    private boolean shouldShowRequestPermissionRationale(String[] permissions) {
        // Returns true as soon as one permission needs a rationale. An empty array gives false.
        boolean flag = false;
        for (String p : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only results for this activity's own request code are handled here.
        if (requestCode == permissionRequestCode) {
            if (verifyPermissions(grantResults)) {
                // 用户允许改权限
                if (permissionRunnable != null) {
                    permissionRunnable.hasPermission();
                    permissionRunnable = null;
                }
            } else {
                // On denial the toast appears first, then noPermission runs once and the pending
                // callback is cleared.
                MessageUtils.showShortToast(getApplication(), "暂无权限执行相关操作！");
                if (permissionRunnable != null) {
                    permissionRunnable.noPermission();
                    permissionRunnable = null;
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 如果用户允许改权限，则权限授权结果数组长度大于0且结果全部为0；否则用户拒绝了授权
     */
    public boolean verifyPermissions(int[] grantResults) {
        // An empty result array, which arrives when the request is interrupted, counts as denied.
        // For example, [0, 0] gives true while [0, -1] gives false, because PERMISSION_GRANTED is
        // 0.
        boolean flag = false;
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return flag;
        } else {
            flag = true;
        }
        for (int result : grantResults) {
            // Verify that each required permission has been granted, otherwise return false.
            if (result != PackageManager.PERMISSION_GRANTED) {
                flag = false;
                break;
            }
        }
        return flag;
    }
}
