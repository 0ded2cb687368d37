/*
 * Drives the registration form through Robolectric. A static helper fills the account, password
 * and name fields, optionally picks the male option, taps the register control and reads back the
 * newest toast. One test enters from the login screen. It checks that a successful sign-up stores
 * a uid and account in Arad.preferences, opens H5Activity on the add-class page and finishes both
 * screens. The other test walks the validation messages in the order the form checks them. It then
 * expects the server's duplicate-account message while the form stays open.
 */
package cn.com.valvovel.login.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.com.valvovel.H5Activity;
import cn.com.valvovel.H5ActivityTest;
import cn.com.valvovel.R;
import cn.com.valvovel.StandInTest;

import com.talroro.arad.Arad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends StandInTest {

    /** Fills the form, ticks 男 when asked, taps 注册; returns the latest toast (null if none). */
    static String register(RegisterActivity a, String account, String psw, String realname, boolean man) {
        // Earlier toasts are cleared first, so a null result means this tap raised no toast,
        // rather than returning a message left by the previous call on the same activity.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.et_account)).setText(account);
        ((EditText) a.findViewById(R.id.et_pwd)).setText(psw);
        ((EditText) a.findViewById(R.id.et_realname)).setText(realname);
        if (man) {
            a.findViewById(R.id.rb_Man).performClick();
            // The main looper is drained after the click so that work the click posts has run
            // before the register tap.
            shadowOf(Looper.getMainLooper()).idle();
        }
        a.findViewById(R.id.tv_register).performClick();
        // Draining again lets the validation or request started by the tap post its toast before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerLogsInAndOpensAddClass() throws Exception {
        final NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // The toolbar's right text on the login screen is the way into registration.
        login.findViewById(R.id.toolbar_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RegisterActivity a = next(login, RegisterActivity.class);
        // The timestamp keeps the account new on every run; a fixed account such as student01 is
        // answered with the already-registered message, as the other test shows.
        String account = "stu" + System.currentTimeMillis();
        register(a, account, "abc12345", "赵小华", true);
        // Sign-up finishes asynchronously, and the register screen finishing marks its end, so the
        // checks below wait on that.
        waitFor(new Condition() {
            public boolean holds() {
                return a.isFinishing();
            }
        });
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The next started activity is read from the register screen's shadow, so the add-class
        // page is opened by it.
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/widget/html/mine/myclass/addClass_win.html", H5ActivityTest.startPage(page));
        // The uid saved by registration must be non-empty and must be the same one handed to the
        // next page.
        String uid = Arad.preferences.getString("uid");
        assertFalse(uid.isEmpty());
        assertEquals(uid, page.getStringExtra("uid"));
        assertEquals("赵小华", page.getStringExtra("realname"));
        assertEquals(account, Arad.preferences.getString("account"));
        // 注册成功后登录页也关闭
        assertTrue(login.isFinishing());
    }

    @Test
    public void formRulesAndServerMessage() throws Exception {
        final RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each line breaks one rule and keeps the other fields valid, so the returned message
        // shows which check fires first.
        assertEquals("帐号不能为空", register(a, "", "abc12345", "赵小华", false));
        assertEquals("帐号中不能含有空格", register(a, "stu 01", "abc12345", "赵小华", false));
        assertEquals("帐号不能以数字开头", register(a, "1student", "abc12345", "赵小华", false));
        assertEquals("帐号中含有非法字符", register(a, "stu@01", "abc12345", "赵小华", false));
        assertEquals("密码不能为空", register(a, "student09", "", "赵小华", false));
        assertEquals("密码中不能含有汉字", register(a, "student09", "abc密码123", "赵小华", false));
        assertEquals("姓名不能为空", register(a, "student09", "abc12345", "", false));
        // Length checks run after all presence and character checks: stu9 has no space, starts
        // with a letter and has no illegal character, so its four characters fail only the 5-30
        // range.
        assertEquals("帐号长度为5-30位", register(a, "stu9", "abc12345", "赵小华", false));
        assertEquals("密码长度为6-30位", register(a, "student09", "abc12", "赵小华", false));
        assertEquals("姓名长度为2-30位", register(a, "student09", "abc12345", "赵", false));
        assertEquals("姓名只能为汉字或字母，不能混合", register(a, "student09", "abc12345", "赵Li", false));
        // With man false no gender is ever clicked on this activity, so an all-letter name passes
        // and the gender check is the last to fail.
        assertEquals("请选择性别", register(a, "student09", "abc12345", "Zhao", false));

        // the form passes and the platform's reply may come during the tap's idle
        register(a, "student01", "abc12345", "赵小华", true);
        waitFor(new Condition() {
            public boolean holds() {
                return "该帐号已被注册".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A rejected account keeps the form open for another try.
        assertFalse(a.isFinishing());
    }
}
