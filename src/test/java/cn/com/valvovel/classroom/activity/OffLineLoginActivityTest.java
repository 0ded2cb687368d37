/*
 * Tests the offline login to a teacher PC. The address is put under ip, the login screen is built,
 * a name and password are typed, and the login button is tapped. The test then checks toasts,
 * dialogs, stored preferences and the screen started next. at and login return the screen so the
 * steps can be chained. One test reaches the login through InputCodeActivity. The other checks a
 * wrong password, a listener that never answers and an address with no listener, using the main
 * looper's clock to place the time limit.
 */
package cn.com.valvovel.classroom.activity;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvovel.R;
import cn.com.valvovel.StandInTest;

import com.talroro.arad.Arad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OffLineLoginActivityTest extends StandInTest {

    /** The login screen for the PC at the given address, as code entry stores it. */
    static OffLineLoginActivity at(String ip) {
        // The address is flushed before the screen is built, so it is already in place when the
        // screen starts.
        Arad.preferences.putString("ip", ip);
        Arad.preferences.flush();
        return Robolectric.buildActivity(OffLineLoginActivity.class).setup().get();
    }

    static OffLineLoginActivity login(OffLineLoginActivity a, String name, String password) {
        ((EditText) a.findViewById(R.id.username)).setText(name);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        // Typing sends nothing; the tap on tv_login starts the request.
        InteractionHomeActivityTest.tap(a, R.id.tv_login);
        return a;
    }

    @Test
    public void codeThenTeacherPcLoginOpensTheClassroom() throws Exception {
        InputCodeActivity code = Robolectric.buildActivity(InputCodeActivity.class).setup().get();
        // The code screen gets a connected Wi-Fi address before the code is confirmed.
        LoginByOffLineActivityTest.wifi(code, "10.0.0.8");
        ((EditText) code.findViewById(R.id.et_class_code)).setText("16777343");
        InteractionHomeActivityTest.tap(code, R.id.tv_sure);
        // spaces are dropped, the password goes as its MD5
        final OffLineLoginActivity a = login(next(code, OffLineLoginActivity.class), " student01", "123 456");
        // The test waits for the next screen to start before reading what the login stored.
        waitFor(InteractionHomeActivityTest.started(a));
        assertEquals("离线登录成功", ShadowToast.getTextOfLatestToast());
        // The reply stores user 1001, class 201 and the name to show.
        assertEquals("1001", Arad.preferences.getString("uid"));
        assertEquals("201", Arad.preferences.getString("classid"));
        assertEquals("张小明", Arad.preferences.getString("classShowName"));
        final InteractionHomeActivity home = next(a, InteractionHomeActivity.class);
        // The home screen learns it runs offline from the extra ways=off.
        assertEquals("off", home.getIntent().getStringExtra("ways"));
        // The teacher line fills in later, so it is polled; in offline mode the add button stays
        // hidden.
        waitFor(new Condition() {
            public boolean holds() {
                return InteractionHomeActivityTest.shown(home, R.id.txt_teacherName).equals("张小明已加入王芳老师的课堂");
            }
        });
        assertEquals(View.GONE, home.findViewById(R.id.btn_add).getVisibility());
        // The address chosen by code entry is still stored after the whole login.
        assertEquals("127.0.0.1", Arad.preferences.getString("ip"));
    }

    @Test
    public void wrongPasswordNoReplyAndPcDown() throws Exception {
        // A wrong password shows a CustomDialog rather than a toast, and its message lists the two
        // checks.
        login(at("127.0.0.1"), "student01", "654321");
        waitFor(new Condition() {
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof cn.com.valvovel.utils.CustomDialog;
            }
        });
        assertEquals("· 请检查帐号密码是否正确\n· 请检查是否加入该班级",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());

        // a PC that takes the request and never answers
        ServerSocket silent = InteractionHomeActivityTest.silentPc("127.0.0.4", new ArrayList<String>());
        try {
            OffLineLoginActivity a = login(at("127.0.0.4"), "student01", "123456");
            // The clock is moved by hand: no toast has shown after 4 s and the timeout toast has
            // shown after 5 s, so the limit falls after 4 s and no later than 5 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(null, ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("扫码错误或输入错误~", ShadowToast.getTextOfLatestToast());
            // A timed-out login starts no screen.
            assertEquals(null, shadowOf(a).getNextStartedActivity());
        } finally {
            silent.close();
        }

        // a PC with nothing on 8888: the client keeps retrying, so the 5 s limit speaks first
        OffLineLoginActivity down = login(at("127.0.0.9"), "student01", "123456");
        waitFor(new Condition() {
            public boolean holds() {
                // showedToast looks at every toast shown so far, so a later toast cannot hide this
                // one.
                return ShadowToast.showedToast("扫码错误或输入错误~");
            }
        });
        assertEquals(null, shadowOf(down).getNextStartedActivity());
    }
}
