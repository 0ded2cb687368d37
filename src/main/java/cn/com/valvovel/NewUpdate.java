/*
 * Checks the server for a newer app version, asks the user whether to update, then downloads and
 * opens the update file. check() has UpdateDao fetch the version info; NewUpdate passes itself as
 * the dao's result receiver, and onRequestSuccess stores the hash, force flag and url before
 * calling showResultDialog. Once storage permission is granted, the dialog's confirm action sets
 * up the notification and progress dialog, then starts downloadTheFile, whose background thread
 * writes the file to external storage and reports progress through handler. If the file's etag
 * matches the server hash, the file is opened; exceptions and mismatches restart the download, up
 * to three attempts in total.
 */
package cn.com.valvovel;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.URLUtil;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.talroro.arad.http.INetResult;
import com.talroro.arad.utils.MessageUtils;
import com.qiniu.android.utils.Etag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class NewUpdate implements INetResult {
    private static final String TAG = "AutoUpdate";
    private Activity context;
    private NotificationManager nm;
    private Notification mNotification;
    private String url;
    /**
     * Set from the server's force field; 1 gives the non-cancellable dialog, and any other value,
     * including the default 0, gives the dialog with a later button.
     */
    private int updateMust = 0;
    private String strURL;
    private ProgressDialog dialog;
    /**
     * Hash from the server, compared with the Qiniu etag of the downloaded file before it is
     * opened.
     */
    private String fileHash;

    private UpdateDao updateDao;

    /**
     * fileEx and fileNa are derived from strURL in downloadTheFile and joined as name.extension
     * for the target file.
     */
    private String fileEx = "";
    private String fileNa = "";
    private String currentFilePath = "";
    private boolean isSetting;
    /**
     * Static, so it is shared by all instances: true once an update dialog is shown, false when a
     * check finds no update.
     */
    static boolean hasNewVersion = false;

    public NewUpdate(Context cxt) {
        super();
        context = (Activity) cxt;
        nm = (NotificationManager) cxt
                .getSystemService(Context.NOTIFICATION_SERVICE);
        updateDao = new UpdateDao(this);
    }

    /**
     * isSetting true makes the no-update paths in onRequestSuccess show a toast instead of staying
     * silent.
     */
    public NewUpdate(Context cxt,boolean isSetting) {
        super();
        context = (My_BaseActivity) cxt;
        nm = (NotificationManager) cxt
                .getSystemService(Context.NOTIFICATION_SERVICE);
        updateDao = new UpdateDao(this);
        this.isSetting=isSetting;
    }

    /**
     * Posts notification id 0 with the progress layout; handler reposts under the same id, so this
     * one notification is updated in place rather than duplicated.
     */
    private void notificationInit() {
        this.mNotification = new Notification();
        this.mNotification.icon = R.drawable.ic_launcher;
        this.mNotification.tickerText = "正在下载...";
        this.mNotification.contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_progress_bar);
        nm.notify(0, mNotification);
    }

    /**
     * Must run before downloadTheFile, because doDownloadTheFile sets the maximum and progress on
     * this dialog.
     */
    public void showWaitDialog() {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("下载进度");
        dialog.setIndeterminate(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Written by the download thread and read by handler, which recomputes the percentage from
     * these two values.
     */
    int downLoadFileSize;
    int fileSize;
    File myTempFile;


    // 解析文件名和扩展名，并在后台线程中下载
    private void downloadTheFile(final String strPath) {
        // For a URL ending in "/dir/App-1.APK", fileEx becomes "apk" and fileNa becomes "App-1";
        // the name runs from after the last slash to the last dot.
        this.fileEx = strURL.substring(strURL.lastIndexOf(".") + 1, strURL.length())
                .toLowerCase();
        this.fileNa = strURL.substring(strURL.lastIndexOf("/") + 1, strURL.lastIndexOf("."));
        try {
            Runnable r = new Runnable() {
                public void run() {
                    // Any exception in the download starts another attempt from the url field
                    // while downloadTries stays below three.
                    try {
                        doDownloadTheFile(strPath);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                        try {
                            if (++downloadTries < 3) {
                                downloadTheFile(url);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            };
            new Thread(r).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int curUrlPosition;
    int downLoadCount;
    /**
     * Counts failed attempts from both exceptions and hash mismatches and is never reset in this
     * class, so the first three failures each trigger a retry check: tries 1 and 2 retry, try 3
     * stops.
     */
    private int downloadTries;

    // 这里是下载逻辑
    private void doDownloadTheFile(String strPath) throws Exception {
        InputStream inputStream = null;
        Log.i(TAG, "getDataSource()");
        // Anything that is not an http or https URL is only logged, and nothing is downloaded.
        if (URLUtil.isNetworkUrl(strPath)) {


            URL myURL = new URL(strPath);
            URLConnection conn = myURL.openConnection();
            conn.connect();
            inputStream = conn.getInputStream();

            // The target directory is named after the app name string with a resources subfolder,
            // created if it is missing.
            File currentTempFilePath = new File(Environment.getExternalStorageDirectory() + "/"
                    + context.getResources().getString(R.string.app_name) + "/resources");
            if (!currentTempFilePath.exists()) {
                currentTempFilePath.mkdirs();
            }

            myTempFile = new File(Environment.getExternalStorageDirectory() + "/"
                    + context.getResources().getString(R.string.app_name) + "/resources/" + fileNa
                    + "." + fileEx);

            // An earlier file with the same name is removed so the new download replaces it.
            if (myTempFile.exists()) {
                myTempFile.delete();
            }

            FileOutputStream fos = null;
            downLoadFileSize = 0;
            downLoadCount = 0;
            // 获取下载文件的size
            dialog.setMax(100);
            // Subtracting the current progress brings the bar back to zero without creating a new
            // dialog.
            dialog.incrementProgressBy(-dialog.getProgress());
            // Content length reported by the server; every percentage below divides by it.
            fileSize = conn.getContentLength();
            if (inputStream == null) {
                throw new RuntimeException("stream is null");
            }
            fos = new FileOutputStream(myTempFile);

            byte buf[] = new byte[4 * 1024];
            do {
                int numread = inputStream.read(buf);
                if (numread <= 0) {
                    break;
                }
                fos.write(buf, 0, numread);
                downLoadFileSize += numread;

                // The long multiplication keeps large files from overflowing: 30,000,000 bytes
                // times 100 is 3,000,000,000, beyond the int range.
                int result = (int) (downLoadFileSize * 100L / fileSize);
                // 按进度间隔汇报一次
                if (downLoadCount == 0 || result - downLoadCount >= 16 || result == 100) {
                    downLoadCount += 10;
                    handler.sendEmptyMessage(1);
                    dialog.setProgress(result);
                } else {
                    continue;
                }
            } while (true);

            Log.i(TAG, "getDataSource() Download  ok...");

            dialog.dismiss();

            // The file is opened only when its Qiniu etag equals the server hash; otherwise a new
            // download starts, subject to the same three-attempt limit.
            String downloadFileHash =   Etag.file(myTempFile);
            Log.i("Etag" ,downloadFileHash);
                if (downloadFileHash.equals(fileHash)){
                    openFile(myTempFile);
                    dialog.dismiss();
                }else {
                    // 校验不一致时重新下载，最多共下载三次
                    if (++downloadTries < 3) {
                        downloadTheFile(url);
                    }
                }

            try {
                inputStream.close();
                fos.close();
            } catch (Exception ex) {
                Log.e(TAG, "getDataSource() error: " + ex.getMessage(), ex);
            }
        } else {
            Log.i(TAG, "getDataSource() It's a wrong URL!");
        }

    }

    /**
     * Created with the default constructor, so messages from the download thread are handled on
     * the looper of the thread that built this instance.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Rebuilds the notification view each time from the shared byte counts,
                    // showing the percentage text and a bar scaled to fileSize.
                    int result = (int) (downLoadFileSize * 100L / fileSize);
                    mNotification.contentView = new RemoteViews(context.getPackageName(),
                            R.layout.notification_progress_bar);
                    mNotification.contentView.setTextViewText(R.id.progress_detail, result
                            + "%");
                    mNotification.contentView.setProgressBar(R.id.progress_bar, fileSize,
                            downLoadFileSize, false);

                    // At 100% the notification is made clickable, opening the downloaded file with
                    // the same view intent that openFile uses.
                    if (result == 100) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        String type = getMIMEType(myTempFile);
                        intent.setDataAndType(Uri.fromFile(myTempFile), type);
                        PendingIntent contentItent = PendingIntent.getActivity(context, 0,
                                intent, 0);
                        mNotification.contentView.setOnClickPendingIntent(
                                R.id.update_notification, contentItent);
                    }

                    nm.notify(0, mNotification);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 打开文件
    private void openFile(File f) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        String type = getMIMEType(f);
        intent.setDataAndType(Uri.fromFile(f), type);
        context.startActivity(intent);
    }

    private String getMIMEType(File f) {
        String type = "";
        String fName = f.getName();
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
                .toLowerCase();
        /* 依扩展名的类型决定MimeType */
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            type = "image";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        if (end.equals("apk")) {

        } else {
            type += "/*";
        }
        return type;
    }

    /**
     * Starts the asynchronous version request; the result arrives later through onRequestSuccess
     * with request code 1.
     */
    public void check() {
        updateDao.getUpdateInfo();
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        switch (requestCode) {
            case 1: {
                // Status "0" with data present means an update is offered; any other status or
                // missing data is treated as already up to date.
                if (updateDao.getStatus().equals("0")) {
                    UpdateInfo updateData = updateDao.getData();
                    String message = "";
                    if (updateData != null) {

                        if (!TextUtils.isEmpty(updateData.getRemark())) {
                            message = updateData.getRemark();
                        }
                        fileHash = updateData.getHash();
                        // Only parsed when present, so an empty force field leaves updateMust at
                        // its previous value.
                        if (!TextUtils.isEmpty(updateData.getForce())) {
                            updateMust = Integer.parseInt(updateData.getForce());
                        }
                        try {
                            url = updateData.getUrl();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showResultDialog(message);
                    } else {
                        hasNewVersion = false;
                        if (isSetting) {
                            Toast toast = Toast.makeText(context, "无需更新，已是最新版本", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 400);
                            toast.show();
                        }
                    }
                } else {
                    hasNewVersion = false;
                    if (isSetting) {
                        Toast toast = Toast.makeText(context, "无需更新，已是最新版本", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 400);
                        toast.show();

                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFaild(String errorNo, String errorMessage) {

    }

    @Override
    public void onNoConnect() {

    }

    /**
     * 6.0 危险权限申请之后的recall
     *
     * @param permissionDes 申请危险权限的描述
     * @param runnable      回调
     * @param permissions   权限
     */
    public void performCodeWithPermissions(@NonNull String permissionDes, H5Activity.PermissionCallback runnable, @NonNull String... permissions) {
        // The permission request runs only when the context is an H5Activity with an application;
        // otherwise neither callback runs and the download never starts.
        if (context.getApplication() != null && context instanceof H5Activity) {
            ((H5Activity) context).performCodeWithPermission(permissionDes, runnable, permissions);
        } else {
            return;
        }
    }

    /**
     * Copies url into strURL, which downloadTheFile reads for the file name and extension, and
     * marks hasNewVersion before showing either dialog.
     */
    public void showResultDialog(String message){
        strURL = url;

        hasNewVersion = true;
        if (updateMust == 1) {
            Dialog.showCustomDialogNotCancel(context, R.string.update, message, R.string.toUpate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With no download address the confirm button only closes the dialog.
                    if (strURL == null || strURL.equals("") || strURL.length() == 0) {
                        dialog.dismiss();
                    } else {
                        performCodeWithPermissions("12xue 请求访问存储权限", new H5Activity.PermissionCallback() {
                                    @Override
                                    public void hasPermission() {
                                        notificationInit();
                                        showWaitDialog();
                                        downloadTheFile(strURL);
                                    }

                                    @Override
                                    public void noPermission() {
                                        MessageUtils.showLongToast(context, "没有权限");
                                    }
                                },
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);


                    }
                }
            }, new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean flag = false;
                    // In forced mode the back key exits the whole process, so the update cannot be
                    // skipped; repeated key events are ignored.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        dialog.dismiss();
                        System.exit(0);
                        flag = true;
                    }
                    return flag;
                }
            });

        } else {
            // Optional mode: the confirm action matches the forced path, and the later button only
            // dismisses the dialog.
            Dialog.showCustomDialog(context, R.string.update, message, R.string.toUpate, R.string.nextTime, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (strURL == null || strURL.equals("") || strURL.length() == 0) {
                        dialog.dismiss();
                    } else {
                        performCodeWithPermissions("12xue 请求访问存储权限", new H5Activity.PermissionCallback() {
                                    @Override
                                    public void hasPermission() {
                                        notificationInit();
                                        showWaitDialog();
                                        downloadTheFile(strURL);
                                    }

                                    @Override
                                    public void noPermission() {
                                        MessageUtils.showLongToast(context, "没有权限");
                                    }
                                },
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, false);
        }
    }
}
