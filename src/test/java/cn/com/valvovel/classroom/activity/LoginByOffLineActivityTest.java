/*
 * Drives the offline login chooser screen under Robolectric. The test fakes a connected Wi-Fi
 * address, grants the camera, builds the scanner with a chosen text and feeds its result back,
 * then checks the stored preferences and the screen opened next. The static helpers wifi, opened
 * and scanned are reused by the other screen tests. scanned reads the started-activity queue
 * through opened, so any earlier start with a component must already be taken off the queue. A
 * second test covers the no-address layout, which fetches the address again by class id.
 */
package cn.com.valvovel.classroom.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import cn.com.valvovel.R;
import cn.com.valvovel.StandInTest;
import cn.com.valvovel.classroom.bean.EventBean;

import com.talroro.arad.Arad;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginByOffLineActivityTest extends StandInTest {

    /** Connects the screen's Wi-Fi with the given local address (null: no Wi-Fi). */
    static void wifi(Activity a, String address) throws Exception {
        // ShadowWifiInfo.newInstance gives an info with no address, and leaving it that way is
        // what a null address selects.
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (address != null) {
            shadowOf(info).setInetAddress(InetAddress.getByName(address));
        }
        // The info is set on the shadow of the activity's own WifiManager, so it only affects
        // reads made after this call; the tests call it before any tap.
        shadowOf((WifiManager) a.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The next activity the screen started, skipping the permission request. */
    static Intent opened(Activity a) {
        Intent intent;
        // Intents with no component, such as the one queued by the permission request, are
        // skipped; if the queue runs dry, getNextStartedActivity returns null and the next
        // getComponent call throws a NullPointerException.
        do {
            intent = shadowOf(a).getNextStartedActivity();
        } while (intent.getComponent() == null);
        return intent;
    }

    /** The scanner stand-in reading the given text, its result handed back to the screen. */
    static void scanned(LoginByOffLineActivity a, String text) {
        // The request the screen started must name CaptureActivity, or the assertion fails before
        // any result is handed back.
        Intent scan = opened(a);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The text goes under the extra "result" on a copy of the screen's request; only create()
        // is run before the result code and intent are read from the scanner's shadow.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(scan).putExtra("result", text)).create().get();
        // receiveResult delivers that code and intent to the screen as the reply to its original
        // request.
        shadowOf(a).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Before
    public void platformUser() {
        // Every test starts as user 1001 with a token; flush makes them visible to the screens
        // before they are built.
        Arad.preferences.putString("uid", "1001");
        Arad.preferences.putString("Token", "token-1001");
        Arad.preferences.flush();
    }

    @Test
    public void scanOrEnterTheCodeOfTheTeacherPc() throws Exception {
        // setup() runs create, start and resume; with no extras the login choices show and the
        // no-address layout is hidden.
        LoginByOffLineActivity a = Robolectric.buildActivity(LoginByOffLineActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.offLoginLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.noIpLayout).getVisibility());
        wifi(a, "192.168.1.23");
        // the camera is asked for, then the code of 127.0.0.1 is scanned
        InteractionHomeActivityTest.tap(a, R.id.connectiongToInternetBybarcode);
        // The first tap only asks for the camera; answering with the request's own code and a
        // grant is what lets the scanner start.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        scanned(a, "16777343");
        assertEquals("16777343", Arad.preferences.getString("codeToIp"));
        assertEquals("127.0.0.1", Arad.preferences.getString("ip"));
        assertEquals(OffLineLoginActivity.class.getName(), opened(a).getComponent().getClassName());

        // a code that is no address
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the camera granted to the whole application, this tap goes straight to the scanner.
        InteractionHomeActivityTest.tap(a, R.id.connectiongToInternetBybarcode);
        // A URL is refused with a toast, and the address from the earlier scan stays stored.
        scanned(a, "http://example/");
        assertEquals("扫描的二维码不符合规则~", ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.1", Arad.preferences.getString("ip"));

        // Typing the code by hand opens InputCodeActivity instead of the scanner.
        InteractionHomeActivityTest.tap(a, R.id.connectiongToInternetByCode);
        assertEquals(InputCodeActivity.class.getName(), opened(a).getComponent().getClassName());
        // the answering state 2 closes it
        Arad.bus.post(new EventBean(2));
        assertTrue(a.isFinishing());
    }

    @Test
    public void noIpLayoutFetchesTheIpAgain() throws Exception {
        // With type ipNull only the no-address layout shows; for class 202 the fetch ends in a
        // toast and the screen stays open.
        LoginByOffLineActivity none = Robolectric.buildActivity(LoginByOffLineActivity.class,
                new Intent().putExtra("type", "ipNull").putExtra("classid", "202")).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.noIpLayout).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.offLoginLayout).getVisibility());
        InteractionHomeActivityTest.tap(none, R.id.ipNullZD);
        // The toast is waited for rather than read at once, because it comes after the tap has
        // returned.
        waitFor(InteractionHomeActivityTest.toast("您的老师还未打开课堂/您是不是加错课堂了"));
        assertFalse(none.isFinishing());

        final LoginByOffLineActivity a = Robolectric.buildActivity(LoginByOffLineActivity.class,
                new Intent().putExtra("type", "ipNull").putExtra("classid", "201")).setup().get();
        InteractionHomeActivityTest.tap(a, R.id.ipNullZD);
        waitFor(new Condition() {
            public boolean holds() {
                return a.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("127.0.0.1", shadowOf(a).getResultIntent().getStringExtra("ip"));
    }
}
