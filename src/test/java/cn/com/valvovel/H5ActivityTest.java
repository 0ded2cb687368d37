package cn.com.valvovel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.valvovel.classroom.activity.InteractionHomeActivity;
import cn.com.valvovel.login.activity.NewLoginActivity;
import cn.com.valvovel.login.activity.NewLoginActivityTest;
import cn.com.valvovel.utils.H5Util;

import com.talroro.arad.Arad;
import com.uzmap.pkg.openapi.ExternalActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest extends StandInTest {

    /**
     * The asset page the host loads first, compared with the WebView's last loaded URL.
     */
    public static final String MAIN = "file:///android_asset/widget/html/win-stu-main.html";

    /** H5 main as the app opens it (H5Util). */
    public static H5Activity openMain() {
        // A bare activity that is already set up serves as the launcher; next() takes the intent
        // it fired and builds the started H5Activity from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        H5Util.goToH5Activity(host);
        return next(host, H5Activity.class);
    }

    public static WebView webView(Activity h5) {
        // Assumes the WebView is the first child of the content frame; a wrapping layout would
        // make this cast fail.
        return (WebView) ((ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The start URL an H5Activity intent carries, checked to be a page of the app's assets that can go back. */
    public static String startPage(Intent h5) throws IOException {
        // A missing "startUrl" extra makes the substring call throw; the asset prefix is cut so
        // AssetManager can open the file, and the "\A" delimiter makes Scanner return the whole
        // file as one token.
        String url = h5.getStringExtra("startUrl");
        Scanner page = new Scanner(RuntimeEnvironment.getApplication().getAssets()
                .open(url.substring("file:///android_asset/".length())), "UTF-8").useDelimiter("\\A");
        assertTrue(url, page.next().contains("api.accessNative('close', '{}')"));
        return url;
    }

    /** What the page does: api.accessNative(name, extra). */
    public static void page(Activity h5, String name, String extra) {
        ((ExternalActivity.Html5Bridge) shadowOf(webView(h5)).getJavascriptInterface("api")).accessNative(name, extra);
        // Bridge calls may post work to the main looper; idling runs it before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished login screen's result back to the page host; returns the init_user detail sent to the page. */
    static JSONObject backFromLogin(H5Activity h5, NewLoginActivity login) throws Exception {
        // The login's own intent, result code and result intent go to the host's onActivityResult,
        // which answers by evaluating script in the WebView.
        shadowOf(h5).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        String js = shadowOf(webView(h5)).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("document.dispatchEvent(new CustomEvent(\"init_user\",{detail:"));
        // "{detail:" is 8 characters, so +8 starts at the JSON; the last three characters close
        // the detail object and the two calls.
        return new JSONObject(js.substring(js.indexOf("{detail:") + 8, js.length() - 3));
    }

    @Test
    public void pageLogsInAndGetsTheUser() throws Exception {
        // App.isLogin is static and outlives each test, so it is reset to make the page start
        // logged out.
        App.isLogin = false;
        H5Activity h5 = openMain();
        assertEquals(MAIN, shadowOf(webView(h5)).getLastLoadedUrl());

        page(h5, "goToLogin", "{\"name\":\"111\"}");
        final NewLoginActivity login = next(h5, NewLoginActivity.class);
        NewLoginActivityTest.login(login, "student01", "123456");
        waitFor(new Condition() {
            public boolean holds() {
                return login.isFinishing();
            }
        });
        // 200 is the result code the host expects back from a successful login.
        assertEquals(200, shadowOf(login).getResultCode());

        JSONObject user = backFromLogin(h5, login);
        assertTrue(user.getBoolean("isLogin"));
        assertEquals("1001", user.getString("uid"));
        assertEquals("张小明", user.getString("realname"));
        assertEquals("token-1001", user.getString("token"));
        assertEquals("student01", user.getString("account"));
        // the stored password is not handed to the page
        assertFalse(user.has("psw"));
        assertEquals("1", user.getString("sex"));
        assertEquals("false", user.getString("logOut"));

        // opened again, the page gets the logged-in user as its start values
        JSONObject start = new JSONObject(((ExternalActivity.Html5Bridge) shadowOf(webView(openMain()))
                .getJavascriptInterface("api")).pageParam());
        // A second host built after the login reads the stored user into its page parameters,
        // without any event.
        assertTrue(start.getBoolean("isLogin"));
        assertEquals("张小明", start.getString("realname"));
        assertFalse(start.has("psw"));
    }

    @Test
    public void accessRequestsDoWhatTheyName() throws Exception {
        H5Activity h5 = openMain();
        // a link loads without an alert; only taobao is refused with one
        assertFalse(h5.shouldOverrideUrlLoading(null, "file:///android_asset/widget/html/login/win-forget-account.html"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // True means the WebView does not load the URL; this refusal is the one case that also
        // raises an alert.
        assertTrue(h5.shouldOverrideUrlLoading(null, "https://www.taobao.com/"));
        assertEquals("不允许访问淘宝！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Each bridge call writes one preference; autoLogin also sets App.isLogin, which the
        // asserts below check.
        page(h5, "autoLogin", "{\"token\":\"tk-9\"}");
        page(h5, "changePsw", "{\"password\":\"abc999\"}");
        page(h5, "changeHeader", "{\"header\":\"http://img.example/1.png\"}");
        page(h5, "changeRealname", "{\"realname\":\"张三\"}");
        assertTrue(App.isLogin);
        assertEquals("tk-9", Arad.preferences.getString("Token"));
        assertEquals("abc999", Arad.preferences.getString("psw"));
        assertEquals("http://img.example/1.png", Arad.preferences.getString("headurl"));
        assertEquals("张三", Arad.preferences.getString("realname"));

        page(h5, "goInteractionHomeActivity", "{}");
        assertEquals(InteractionHomeActivity.class.getName(),
                shadowOf(h5).getNextStartedActivity().getComponent().getClassName());

        page(h5, "goToLogin", "{\"name\":\"classroom\"}");
        ShadowActivity.IntentForResult toLogin = shadowOf(h5).getNextStartedActivityForResult();
        // Only the classroom route starts login for a result, with request code 200, and it passes
        // the page's name as the "way" extra.
        assertEquals(200, toLogin.requestCode);
        assertEquals("classroom", toLogin.intent.getStringExtra("way"));
        // Robolectric records a start-for-result in the plain started queue too, so it is taken
        // off here; otherwise next() below would return this screen instead of the one opened by
        // logout.
        shadowOf(h5).getNextStartedActivity();

        // 退出登录 -> 登录页；不登录直接关闭 -> 页面收到未登录
        page(h5, "studentLogout", "{}");
        assertEquals("1", Arad.preferences.getString("isExit"));
        assertFalse(App.isLogin);
        NewLoginActivity login = next(h5, NewLoginActivity.class);
        // The left toolbar button closes the login without signing in; the idle lets the click run
        // before the checks that the saved credentials are now empty.
        login.findViewById(R.id.toolbar_leftbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertEquals("", Arad.preferences.getString("Token"));
        assertEquals("", Arad.preferences.getString("psw"));
        assertEquals("", Arad.preferences.getString("headurl"));
        assertFalse(backFromLogin(h5, login).getBoolean("isLogin"));

        // "close" is the bridge call that finishes the host.
        page(h5, "close", "{}");
        assertTrue(h5.isFinishing());
    }
}
