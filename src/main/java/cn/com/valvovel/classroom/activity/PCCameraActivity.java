/*
 * Screen with no layout of its own. It asks for camera and storage permission and then hands off
 * to the system camera, with an output file in a folder for the current question. The folder path
 * is built from uid, PC_kcid and PC_xtid in Arad.preferences and saved back as PC_jcPath. When the
 * camera returns OK it opens PCPicShowActivity; on a camera result of any kind it finishes, and on
 * a permission refusal it shows a toast and finishes.
 */
package cn.com.valvovel.classroom.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.com.valvovel.My_BaseActivity;

import com.talroro.arad.Arad;
import com.talroro.arad.utils.MessageUtils;

import java.io.File;

/**
 * 拍照答题：照片存进本题的文件夹（记在 PC_jcPath），拍好后到 PCPicShowActivity 列出并提交。
 */
public class PCCameraActivity extends My_BaseActivity {

    /**
     * Request code that onActivityResult uses to pick out the camera's result.
     */
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 相机返回前本页被重建时，等相机的结果，不再重新拍照
        if (savedInstanceState != null) {
            return;
        }
        performCodeWithPermission("12xue 请求访问相机权限", new PermissionCallback() {
            @Override
            public void hasPermission() {
                takePhoto();
            }

            @Override
            public void noPermission() {
                MessageUtils.showLongToast(PCCameraActivity.this, "没有权限");
                defaultFinish();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void takePhoto() {
        // 每道题一个文件夹，避免上一题没交的照片混进来
        String jcPath = Environment.getExternalStorageDirectory().toString() + "/12xue/"
                + Arad.preferences.getString("uid") + "/" + Arad.preferences.getString("PC_kcid")
                + "/" + Arad.preferences.getString("PC_xtid");
        File folder = new File(jcPath);
        if (!folder.exists()) {
            // mkdirs also creates any missing parent folders, such as the uid level.
            folder.mkdirs();
        }
        // Saved before the camera is launched, so the path is already in preferences if this
        // activity is recreated while the camera is open.
        Arad.preferences.putString("PC_jcPath", jcPath);
        Arad.preferences.flush();

        // Each shot gets its own name, jc_<current millis>.jpg, so repeated photos for one
        // question do not overwrite each other.
        File photoFile = new File(folder, "jc_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 7.0 起不能把 file:// 交给相机，改用 FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority has to match a FileProvider registered as packageName +
            // ".fileprovider"; the write flag lets the camera app write into the file.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                startActivity(new Intent(this, PCPicShowActivity.class));
            }
            // Finishes after both OK and cancel, so backing out of the camera also leaves this
            // screen.
            defaultFinish();
        }
    }
}
