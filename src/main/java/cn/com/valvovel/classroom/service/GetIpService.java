/*
 * Runs a background loop that sends an HTTP GET every three seconds to the address passed in the
 * start intent, and reports each outcome as an EventBean status on the Arad bus. onStart saves the
 * address in preferences and in the static ip field, then starts the worker thread, which calls
 * sendHeartbeatPackage on each pass. The count and isTip fields are shared by the loop and that
 * method, and together they decide when a single reminder broadcast is sent. The service also
 * subscribes to the same bus, so a 500 or 404 status, including one it posts itself, clears isrun
 * and ends the loop, while a 200 status sets it again.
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
import com.talroro.arad.utils.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GetIpService extends Service implements Runnable {
    /**
     * Worker thread; onStart replaces it only when it is null or has finished, so repeated start
     * commands share one loop.
     */
    private Thread mThread;
    /**
     * Passes since the last 200 response: sendHeartbeatPackage sets it to 0 on success and run
     * adds 1 after each send, so it goes above 1 only after a pass with no 200.
     */
    public int count = 0;
    private static String ip;
    /**
     * isTip allows the reminder only once until a 200 response sets it again; isrun is read by the
     * loop and written by the bus handler on the main thread and by onDestroy.
     */
    private boolean isTip = true, isrun = true;

    public void run() {
        while (isrun) {
            try {
                // 连续未收到成功响应时发送提醒广播，只提醒一次
                if (count > 1) {
                    count = 1;
                    if(isTip){
                        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        // Checks the top activity of up to three running tasks and broadcasts only
                        // for the first one whose package matches.
                        List<RunningTaskInfo> runList = activityManager.getRunningTasks(3);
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
                        // Cleared even when no matching task was found, so the reminder is not
                        // retried until a 200 response.
                        isTip = false;
                    }
                }
                // Sends only when a heartip value is stored, but the request goes to the static ip
                // field, which sendHeartbeatPackage skips when it is null.
                if (Arad.preferences.getString("heartip") != ""
                        && Arad.preferences.getString("heartip") != null) {
                    sendHeartbeatPackage(ip);
                    count++;
                }
                Thread.sleep(3000);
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
        Arad.bus.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean bean) {
        // Events posted by sendHeartbeatPackage also arrive here on the main thread, so a failed
        // request ends the loop when it next checks isrun; while it stays false, a thread started
        // by onStart exits at once until a 200 status arrives.
        if (bean.getStatus() == 404 || bean.getStatus() == 500) {
            isrun = false;
        }
        if (bean.getStatus() == 200) {
            isrun = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the worker loop end at its next check; the thread is not interrupted.
        isrun = false;
        Arad.bus.unregister(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        try {
            // A missing extra throws here and is only logged; the thread is still started below
            // with whatever ip held before.
            ip = intent.getExtras().getString("ip");
            Arad.preferences.putString("heartip", ip);
            Arad.preferences.flush();
        } catch (Exception e) {
            Log.e("GetIpService==" + e.getMessage());
        }
        if (mThread == null || !mThread.isAlive()) {
            mThread = new Thread(this);
            mThread.start();
        }
        // Resets the failure counter on each start command.
        count = 0;
        super.onStart(intent, startId);
    }

    // 发送心跳包
    private void sendHeartbeatPackage(String ip) {
        if (ip!=null){
            // The stored value is used directly as the request URL.
            HttpGet httpGet = new HttpGet(ip);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse execute;
            try {
                execute = httpClient.execute(httpGet);
            } catch (Exception e) {
                // Network errors are reported as status 500 and the method returns early.
                Arad.bus.post(new EventBean(500));
                e.printStackTrace();
                return;
            }

            if (execute == null) {
                Arad.bus.post(new EventBean(500));
                return;
            }
            int statusCode = execute.getStatusLine().getStatusCode();
            HttpEntity entity = execute.getEntity();

            // Only a 200 clears the counter and re-arms the reminder; the body's ret field then
            // picks the event: 0 posts 502 and any other value posts 101.
            if (statusCode == 200) {
                count = 0;
                isTip = true;
                InputStream is = null;
                BufferedReader br = null;
                try {
                    is = entity.getContent();
                    br = new BufferedReader(new InputStreamReader(is));
                    String line;
                    String result = "";
                    while ((line = br.readLine()) != null) {
                        result += line;
                    }
                    JSONObject json = new JSONObject(result);
                    int status = json.getInt("ret");
                    if (status == 0) {
                        Arad.bus.post(new EventBean(502));
                    } else {
                        Arad.bus.post(new EventBean(101));
                    }

                } catch (Exception e) {
                    // Errors while reading the body or parsing the JSON are only logged, so no
                    // event is posted in that case.
                    Log.e("GetIpService Error=="+e.getMessage());
                }
            } else {
                Arad.bus.post(new EventBean(500));
            }
            // Reached after a 200 or non-200 response, not after the early returns above.
            httpClient.getConnectionManager().shutdown();
        }
    }

}
