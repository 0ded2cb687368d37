package standin;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.valvovel.wxapi.WXEntryActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat's part for WXEntryActivity: hands it a sign-in response (as the extras of the intent that starts it) and
 * prints the &lt;package&gt;.weixinshare broadcast it sends.
 * Run: mvn -q test -Dtest=standin.WeChatExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatExample {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                StringBuilder out = new StringBuilder("broadcast " + intent.getAction() + " to " + intent.getPackage());
                for (String key : intent.getExtras().keySet()) {
                    out.append("\n  ").append(key).append(" = ").append(intent.getExtras().get(key));
                }
                System.out.println(out);
            }
        }, new IntentFilter(app.getPackageName() + ".weixinshare"));

        // a sign-in (SendAuth, type 1) that the user allowed, with its code
        Intent fromWx = new Intent(app, WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 1)
                .putExtra("_wxapi_baseresp_errcode", 0)
                .putExtra("_wxapi_sendauth_resp_token", "wx-code-42");
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, fromWx).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("WXEntryActivity finished: " + activity.isFinishing());
    }
}
