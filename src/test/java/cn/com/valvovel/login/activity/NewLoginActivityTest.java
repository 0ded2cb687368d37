/*
 * Tests NewLoginActivity. A classroom login stores the user in Arad.preferences and opens
 * InteractionHomeActivity. Network and input checks show a dialog before any request is sent, and
 * a wrong password keeps the screen open. A student with no class finishes with result code 200
 * and isApply false. With no reply within 3 seconds, a classroom login goes to
 * LoginByOffLineActivity. login fills both fields, taps 登录 and drains the main looper; fromPage
 * opens the screen the way the main H5 page's goToLogin call does.
 */
package cn.com.valvovel.login.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvovel.App;
import cn.com.valvovel.H5Activity;
import cn.com.valvovel.H5ActivityTest;
import cn.com.valvovel.R;
import cn.com.valvovel.StandInTest;
import cn.com.valvovel.classroom.activity.InteractionHomeActivity;
import cn.com.valvovel.classroom.activity.LoginByOffLineActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.talroro.arad.Arad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewLoginActivityTest extends StandInTest {

    /** Types the account and password and taps 登录. */
    public static void login(NewLoginActivity a, String account, String psw) {
        ((EditText) a.findViewById(R.id.et_account)).setText(account);
        ((EditText) a.findViewById(R.id.et_pwd)).setText(psw);
        // The click queues its work, and idle runs it so that checks and dialogs are in place when
        // login returns.
        a.findViewById(R.id.tv_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login screen as the page opens it (goToLogin with the given way). */
    static NewLoginActivity fromPage(String way) {
        H5Activity h5 = H5ActivityTest.openMain();
        // way becomes the name field of the JSON message the page sends to goToLogin.
        H5ActivityTest.page(h5, "goToLogin", "{\"name\":\"" + way + "\"}");
        return next(h5, NewLoginActivity.class);
    }

    static String dialogMessage() {
        // getLatestDialog is null when no dialog was shown, so this is called only where a dialog
        // is expected.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    /** Whether the 加载中... spinner is up. */
    static boolean spinning() {
        // getShownDialogs also keeps dismissed dialogs, so only a ProgressDialog that is still
        // showing counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void classroomLoginStoresUserAndOpensClassroom() throws Exception {
        // isApply is cleared first, so the wait below proves the login set it.
        App.isApply = false;
        final NewLoginActivity a = fromPage("classroom");
        login(a, "student01", "123456");
        waitFor(new Condition() {
            public boolean holds() {
                // The test waits for both the finish and isApply, since either can come later than
                // the other.
                return a.isFinishing() && App.isApply;
            }
        });
        assertEquals(InteractionHomeActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(App.isLogin);
        assertEquals("1001", Arad.preferences.getString("uid"));
        assertEquals("token-1001", Arad.preferences.getString("Token"));
        assertEquals("张小明", Arad.preferences.getString("realname"));
        assertEquals("student01", Arad.preferences.getString("account"));
        assertTrue(Arad.preferences.getBoolean("isApply"));
    }

    @Test
    public void checksAndServerErrors() throws Exception {
        final NewLoginActivity a = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With valid fields but no active network, the login shows the noMetwork dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        login(a, "student01", "123456");
        assertEquals(a.getString(R.string.noMetwork), dialogMessage());
        shadowOf(cm).setActiveNetworkInfo(network);

        // An account made only of spaces is rejected like an empty one, and because no spinner
        // appears, no request started.
        login(a, "   ", "123456");
        assertEquals(a.getString(R.string.inputLoginCount), dialogMessage());
        assertFalse(spinning());
        login(a, "student01", "  ");
        assertEquals(a.getString(R.string.inputPSW), dialogMessage());
        assertFalse(spinning());

        // isLogin is cleared so the test can show that a failed login does not set it.
        App.isLogin = false;
        login(a, "student01", "000000");
        waitFor(new Condition() {
            public boolean holds() {
                return "密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(a.isFinishing());
        assertFalse(App.isLogin);

        // 没有班级的学生：isApply 为 false（即使之前为 true）
        App.isApply = true;
        login(a, "student03", "111111");
        waitFor(new Condition() {
            public boolean holds() {
                return a.isFinishing();
            }
        });
        // 200 is the result code the screen finishes with after this login.
        assertEquals(200, shadowOf(a).getResultCode());
        assertEquals("1003", Arad.preferences.getString("uid"));
        assertFalse(App.isApply);
        assertFalse(Arad.preferences.getBoolean("isApply"));
    }

    @Test
    public void classroomLoginWithNoReplyIn3sGoesOffline() throws Exception {
        NewLoginActivity a = fromPage("classroom");
        AsyncHttpClient client = Arad.http.getClient();
        ExecutorService pool = client.getThreadPool();
        // The latch blocks the executor's only thread, so once this executor becomes the HTTP
        // client's pool, the login request waits in its queue and never runs.
        final CountDownLatch reply = new CountDownLatch(1);
        ExecutorService stalled = Executors.newSingleThreadExecutor();
        stalled.submit(new Runnable() {
            public void run() {
                try {
                    reply.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        client.setThreadPool(stalled);
        try {
            login(a, "student01", "123456");
            // Nothing is started before the timeout.
            assertNull(shadowOf(a).peekNextStartedActivity());
            // Three seconds of main-looper time pass with no reply, which triggers the offline
            // screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(LoginByOffLineActivity.class.getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Restoring the pool, releasing the blocked thread and shutting the executor down lets
            // later requests run normally.
            client.setThreadPool(pool);
            reply.countDown();
            stalled.shutdown();
        }
    }

    @Test
    public void passwordBoxRegisterFaqAndForgotPassword() throws Exception {
        NewLoginActivity a = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        EditText pwd = (EditText) a.findViewById(R.id.et_pwd);
        pwd.setText("123456");
        // Each cb_switch click toggles the password box between plain text and
        // PasswordTransformationMethod.
        a.findViewById(R.id.cb_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        a.findViewById(R.id.cb_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        a.findViewById(R.id.toolbar_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Registration is started for result with request code 1. That start also appears among
        // the plain started activities, so the next line drains it before the FAQ check reads its
        // own intent.
        ShadowActivity.IntentForResult register = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        assertEquals(1, register.requestCode);
        shadowOf(a).getNextStartedActivity();

        a.findViewById(R.id.cjwt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent faq = shadowOf(a).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), faq.getComponent().getClassName());
        assertEquals("file:///android_asset/widget/html/mine/question/questions_win.html", H5ActivityTest.startPage(faq));
        a.findViewById(R.id.wjmm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent forgot = shadowOf(a).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), forgot.getComponent().getClassName());
        assertEquals("file:///android_asset/widget/html/login/win-forget-account.html", H5ActivityTest.startPage(forgot));
    }
}
