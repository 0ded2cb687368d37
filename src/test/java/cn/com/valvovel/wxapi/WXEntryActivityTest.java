/*
 * Builds WXEntryActivity from an intent carrying a response in the extra keys it reads, and
 * records every broadcast whose action is the app's package name plus .weixinshare. The sign-in
 * case expects the activity to finish and exactly one broadcast carrying errCode, type and the
 * code. The cancelled-share case expects the error text as msg and no code extra.
 */
package cn.com.valvovel.wxapi;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat hands its response to WXEntryActivity, which passes it on to the app as a broadcast. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty in both tests.
     */
    private final List<Intent> received = new ArrayList<Intent>();

    private WXEntryActivity respond(int type, int errCode, String errStr, String code) {
        Application app = RuntimeEnvironment.getApplication();
        // A receiver is registered on the application before the activity is built, so a broadcast
        // sent while the activity is created is caught.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(app.getPackageName() + ".weixinshare"));
        Intent fromWx = new Intent(app, WXEntryActivity.class)
                .putExtra("_wxapi_command_type", type)
                .putExtra("_wxapi_baseresp_errcode", errCode)
                .putExtra("_wxapi_baseresp_errstr", errStr)
                .putExtra("_wxapi_sendauth_resp_token", code);
        // Only create is run, so the response must be handled and passed on by the end of create.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, fromWx).create().get();
        // Idling the main looper delivers the broadcast to the receiver.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void signInResponseBecomesBroadcastWithCode() {
        WXEntryActivity activity = respond(1, 0, null, "wx-code-42");
        assertTrue(activity.isFinishing());
        assertEquals(1, received.size());
        Intent b = received.get(0);
        // The broadcast is limited to the app's own package.
        assertEquals("cn.com.valvovel", b.getPackage());
        // The fallbacks -9 and 0 differ from the expected values, so a missing extra fails the
        // check.
        assertEquals(0, b.getIntExtra("errCode", -9));
        assertEquals(1, b.getIntExtra("type", 0));
        assertEquals("wx-code-42", b.getStringExtra("code"));
    }

    @Test
    public void cancelledShareIsPassedOnWithoutCode() {
        WXEntryActivity activity = respond(2, -2, "用户取消", null);
        assertTrue(activity.isFinishing());
        Intent b = received.get(0);
        assertEquals(-2, b.getIntExtra("errCode", 0));
        assertEquals(2, b.getIntExtra("type", 0));
        assertEquals("用户取消", b.getStringExtra("msg"));
        // No code was sent, and the broadcast adds none.
        assertFalse(b.hasExtra("code"));
    }
}
