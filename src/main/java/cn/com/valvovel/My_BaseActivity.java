/*
 * Base activity for the app's screens. It turns network callbacks into toasts, owns one lazily
 * created progress dialog, builds CustomDialog instances, starts activities through Intents and
 * runs runtime permission requests. A permission flow starts in performCodeWithPermission, which
 * stores the callback. The callback then fires either at once, when the permissions are already
 * held or the API level is below M, or later from onRequestPermissionsResult. It is cleared before
 * it runs, so it fires once per request, and a new call replaces a pending one.
 */
package cn.com.valvovel;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.ListAdapter;

import cn.com.valvovel.utils.CustomDialog;
import cn.com.valvovel.utils.Dialog;

import com.talroro.arad.http.INetResult;
import com.talroro.arad.utils.MessageUtils;

/**
 * 所有页面的基类：请求结果、进度框、对话框、页面跳转和动态权限
 */
public class My_BaseActivity extends FragmentActivity implements INetResult {
    /**
     * Created on the first showProgress(true) and reused after that; hiding only dismisses it.
     */
    private ProgressDialog progressDialog;
    private PermissionCallback permissionCallback;
    /**
     * Marks permission results that come from performCodeWithPermission; results with any other
     * code go to the superclass.
     */
    private int permissionRequestCode = 88;
    /** 子类记录当前请求的标记 */
    protected int tag;

    public interface PermissionCallback {
        void hasPermission();

        void noPermission();
    }

    /**
     * showProgress(false) before any showProgress(true) does nothing, because the dialog is still
     * null.
     */
    public void showProgress(boolean show) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("加载中...");
            }
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRequestSuccess(int requestCode) {
    }

    @Override
    public void onRequestFaild(String errorNo, String errorMessage) {
        // Hides the progress dialog first so a failed request does not leave it on screen.
        showProgress(false);
        MessageUtils.showShortToast(this, "请求失败：" + errorMessage);
    }

    @Override
    public void onNoConnect() {
        showProgress(false);
        MessageUtils.showShortToast(this, getString(R.string.noMetwork));
    }

    public CustomDialog showCustomDialog(int title, int message) {
        return Dialog.showCustomDialog(this, title, message);
    }

    public CustomDialog showCustomDialog(int title, String message) {
        return Dialog.showCustomDialog(this, title, message);
    }

    /** 标题、副标题和列表 */
    public CustomDialog showCustomDialog(int title, int message, ListAdapter adapter, DialogInterface.OnClickListener listener) {
        // Tapping a list item calls the listener and then dismisses the dialog, as wired in
        // CustomDialog.Builder.create.
        return new CustomDialog.Builder(this).setTitle(title).setMessage(message).setItems(adapter, listener).show();
    }

    public CustomDialog showCustomDialog(int title, String message, boolean isHtml, int positiveButton, int negativeButton,
                                         DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener,
                                         boolean isCancelable) {
        // With isCancelable false, the back key cannot cancel the dialog, so only the two buttons
        // close it.
        return new CustomDialog.Builder(this).setTitle(title).setMessage(message, isHtml).setCancelable(isCancelable)
                .setPositiveButton(positiveButton, okListener).setNegativeButton(negativeButton, cancelListener).show();
    }

    public void defaultFinish() {
        finish();
    }

    public void openActivity(Class<?> clazz) {
        // Passes a null bundle, so no extras are added to the Intent.
        openActivity(clazz, null);
    }

    public void openActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /** 子类返回true表示自己处理标题栏右侧按钮 */
    public boolean setupToolBarRightButton(ImageView rightButton) {
        return false;
    }

    /**
     * 做有权限限制的操作：已有权限直接执行，否则申请后按结果回调
     */
    public void performCodeWithPermission(@NonNull String permissionDes, PermissionCallback callback, @NonNull String... permissions) {
        // A null or empty permission list returns without ever calling the callback.
        if (permissions == null || permissions.length == 0) return;
        // Stored before branching because onPermissionResult reads the callback from this field,
        // not from the parameter.
        permissionCallback = callback;
        // Below API level M, permissions are granted at install, so the callback runs
        // synchronously; it also runs at once when every permission is already granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkPermissionGranted(permissions)) {
            onPermissionResult(true);
        } else {
            // The answer arrives later in onRequestPermissionsResult under permissionRequestCode.
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        }
    }

    /**
     * Returns false at the first permission that is not granted and true only when all of them are
     * granted.
     */
    private boolean checkPermissionGranted(String[] permissions) {
        for (String p : permissions) {
            if (ActivityCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void onPermissionResult(boolean granted) {
        // The field is cleared before the callback runs, so a callback that starts a new request
        // does not find, and later reuse, the old callback.
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        if (callback != null) {
            if (granted) {
                callback.hasPermission();
            } else {
                callback.noPermission();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // An empty result array counts as denied; otherwise every entry must be granted, e.g.
            // [GRANTED, DENIED] gives false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            onPermissionResult(granted);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
