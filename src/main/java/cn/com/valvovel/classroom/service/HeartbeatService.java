/*
 * Polls the server address stored under the serviceip preference every 1.5 seconds from a worker
 * thread and posts each result to the Arad bus as an EventBean. onStart reads the address and
 * starts the loop, and run sends each request through sendHeartbeatPackage. The count and isTip
 * fields, shared by these methods, trigger one reminder broadcast after a pass without a 200
 * response. A 200 response posts the body's status value, and a status of 0 stops the service,
 * which ends the loop through onDestroy.
 */
package cn.com.valvovel.classroom.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.com.valvovel.classroom.bean.EventBean;

import com.talroro.arad.Arad;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心跳包发送服务
 */
public class HeartbeatService extends Service implements Runnable {
    private Thread mThread;
    /**
     * Example: a 200 sets count to 0 and run adds 1, giving 1; a failed pass leaves it at 1 and
     * run adds 1, giving 2; the next pass sees 2 > 1, resets it to 1 and sends the reminder if
     * isTip is set.
     */
    public int count = 0;
    /**
     * Static, so it is shared by every instance of this service and replaced on each onStart.
     */
    private static String ip;
    private boolean isTip = true, isService = true;

    @Override
    public void run() {
        while (isService) {
            try {
                // 连续未收到成功响应时发送提醒广播，只提醒一次
                if (count > 1) {
                    count = 1;
                    if (isTip) {
                        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        List<RunningTaskInfo> runList = activityManager
                                .getRunningTasks(3);
                        for (RunningTaskInfo runningTaskInfo : runList) {
                            ComponentName topActivity = runningTaskInfo.topActivity;
                            String packageName = topActivity.getPackageName();
                            if (packageName.equals("cn.com.valvovel")) {
                                Intent intent = new Intent("cn.com.valvovel");
                                intent.putExtra("msg", true);
                                sendBroadcast(intent);
                                break;
                            }
                        }
                        isTip = false;
                    }
                }
                // Sends only when an address has been read from preferences.
                if (ip != "" && ip != null) {
                    sendHeartbeatPackage(ip);
                    count++;
                }
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing isService lets the loop exit at its next check, including after the stopSelf
        // call below.
        isService = false;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Re-read on every start command, so a new address takes effect on the next pass.
        ip = Arad.preferences.getString("serviceip");
        if (mThread == null || !mThread.isAlive()) {
            mThread = new Thread(this);
            mThread.start();
        }
        count = 0;
        super.onStart(intent, startId);
    }

    // 发送心跳
    private void sendHeartbeatPackage(String ip) {
        HttpGet httpGet = new HttpGet(ip);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpResponse execute = null;
        try {
            execute = httpClient.execute(httpGet);
        } catch (Exception e) {
            // A failed request leaves execute null, and it is reported as 500 below.
            e.printStackTrace();
        }

        if (execute == null) {
            Arad.bus.post(new EventBean(500));
        } else {
            int statusCode = execute.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                count = 0;
                isTip = true;
                try {
                    String respones = EntityUtils.toString(execute
                            .getEntity());
                    JSONObject json = new JSONObject(respones);
                    int status = json.getInt("status");
                    // The server's status value is passed on unchanged as the event status.
                    Arad.bus.post(new EventBean(status));
                    if (status == 0) {
                        // A status of 0 ends the service and, through onDestroy, the polling loop.
                        stopSelf();
                    }
                } catch (IOException e) {
                    // Read and parse errors post no event.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Arad.bus.post(new EventBean(500));
            }
        }
        httpClient.getConnectionManager().shutdown();
    }

}
