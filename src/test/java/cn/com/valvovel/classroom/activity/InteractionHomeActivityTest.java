package cn.com.valvovel.classroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.valvovel.R;
import cn.com.valvovel.StandInTest;
import cn.com.valvovel.classroom.service.HeartbeatService;
import cn.com.valvovel.login.activity.NewLoginActivity;
import cn.com.valvovel.login.activity.NewLoginActivityTest;

import com.talroro.arad.Arad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InteractionHomeActivityTest extends StandInTest {

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tap, then the main looper idled (ButterKnife takes the next tap only after that). */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Matches the latest toast exactly; an earlier toast with the same text also passes, so
     * callers reset ShadowToast when a text repeats.
     */
    static Condition toast(final String text) {
        return new Condition() {
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /**
     * Peeks without taking, so the started intent is still there for next() or
     * getNextStartedActivity.
     */
    static Condition started(final Activity a) {
        return new Condition() {
            public boolean holds() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        };
    }

    /** Waits for the class picker and taps the given row. */
    static void pick(int row) throws Exception {
        // The picker appears only after the class list arrives, and it is the dialog holding
        // dialog_list.
        waitFor(new Condition() {
            public boolean holds() {
                return ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list) != null;
            }
        });
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // The row view comes from the adapter because the list is not laid out; position and id
        // are both the row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** A student as the platform login leaves the settings, in the classroom of the PC at 127.0.0.1. */
    static InteractionHomeActivity joined() throws Exception {
        Arad.preferences.putString("uid", "1001");
        Arad.preferences.putString("secondUid", "1001");
        Arad.preferences.putString("Token", "token-1001");
        Arad.preferences.putString("realname", "张小明");
        Arad.preferences.flush();
        // Setting up the screen starts the class list request that raises the picker.
        final InteractionHomeActivity home = Robolectric.buildActivity(InteractionHomeActivity.class).setup().get();
        pick(0);
        waitFor(new Condition() {
            public boolean holds() {
                return shown(home, R.id.txt_teacherName).equals("张小明已加入王芳老师的课堂");
            }
        });
        return home;
    }

    @Test
    public void loggedInStudentJoinsTheClassroomAnswersAndBuzzes() throws Exception {
        final NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class,
                new Intent().putExtra("way", "classroom")).setup().get();
        NewLoginActivityTest.login(login, "student01", "123456");
        waitFor(started(login));
        final InteractionHomeActivity home = next(login, InteractionHomeActivity.class);
        assertEquals("未加入任何老师课堂", shown(home, R.id.txt_teacherName));
        // classes from baseinfo: 初一(1)班 (PC at 127.0.0.1) and 初一(2)班
        pick(0);
        waitFor(new Condition() {
            public boolean holds() {
                return shown(home, R.id.txt_teacherName).equals("张小明已加入王芳老师的课堂");
            }
        });
        assertEquals("127.0.0.1", Arad.preferences.getString("ip"));
        assertEquals("201", Arad.preferences.getString("classid"));

        // timed answer: one question, then a question group
        teacher("start&q=2001");
        // Each tap asks the PC what is open; a single question opens PCxianshiActivity and stores
        // its id as PC_xtid, while a group opens PCXTZxianshiActivity.
        home.findViewById(R.id.limit_answer).performClick();
        waitFor(started(home));
        assertEquals(PCxianshiActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2001", Arad.preferences.getString("PC_xtid"));
        teacher("start&q=g1");
        home.findViewById(R.id.limit_answer).performClick();
        waitFor(started(home));
        assertEquals(PCXTZxianshiActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // buzzer: the first to press wins
        teacher("qiangda");
        home.findViewById(R.id.feud_answer).performClick();
        waitFor(started(home));
        InteractionFeudResultActivity feud = next(home, InteractionFeudResultActivity.class);
        assertEquals("抢答成功", shown(feud, R.id.toolbar_title));
        assertEquals(View.VISIBLE, feud.findViewById(R.id.feud_success).getVisibility());
        assertEquals(View.GONE, feud.findViewById(R.id.feud_fail).getVisibility());
        feud.findViewById(R.id.toolbar_leftbtn).performClick();
        assertTrue(feud.isFinishing());
        assertEquals("1001", teacher("end").path("winner").asText());
        // opened with no result, the failure panel shows
        InteractionFeudResultActivity lost = Robolectric.buildActivity(InteractionFeudResultActivity.class).setup().get();
        assertEquals("抢答失败", shown(lost, R.id.toolbar_title));
        assertEquals(View.VISIBLE, lost.findViewById(R.id.feud_fail).getVisibility());

        // leaving takes two backs: heartbeat stopped, platform uid back, ip cleared
        Arad.preferences.putString("uid", "1009");
        // uid is overwritten so the test can show that leaving puts 1001 back in place of 1009.
        Arad.preferences.flush();
        // The first back only warns with a toast; the second, within the window the code allows,
        // finishes the screen and stops HeartbeatService.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出课堂", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(home.isFinishing());
        assertEquals(HeartbeatService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals("1001", Arad.preferences.getString("uid"));
        assertEquals("", Arad.preferences.getString("ip"));
    }

    @Test
    public void answeringAndBuzzerNotOpen() throws Exception {
        InteractionHomeActivity home = joined();
        home.findViewById(R.id.limit_answer).performClick();
        waitFor(toast("答题未开始！"));
        teacher("start&q=g2");
        home.findViewById(R.id.limit_answer).performClick();
        waitFor(toast("习题组为空！"));
        home.findViewById(R.id.feud_answer).performClick();
        waitFor(toast("抢答未开始或已结束！"));
        // another student was first
        teacher("qiangda");
        new java.net.URL("http://127.0.0.1:8888/qiangda?xsid=1002&classid=201").openStream().close();
        // The toast is reset because the same text was shown just before and toast() would pass at
        // once.
        ShadowToast.reset();
        home.findViewById(R.id.feud_answer).performClick();
        waitFor(toast("抢答未开始或已结束！"));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void noTeacherPcFallsBackToOfflineEntryAndProbesTheIpsItReturns() throws Exception {
        final List<String> probes = new CopyOnWriteArrayList<String>();
        ServerSocket silent2 = silentPc("127.0.0.2", probes);
        ServerSocket silent3 = silentPc("127.0.0.3", probes);
        try {
            Arad.preferences.putString("uid", "1001");
            Arad.preferences.putString("Token", "token-1001");
            Arad.preferences.flush();
            final InteractionHomeActivity home = Robolectric.buildActivity(InteractionHomeActivity.class).setup().get();
            pick(1); // 初一(2)班: the platform knows no PC for it
            waitFor(started(home));
            // The platform has no PC for class 202, so a toast is shown and the offline entry
            // starts with type "ipNull" and the class id.
            assertEquals("老师未开启课堂", ShadowToast.getTextOfLatestToast());
            Intent offline = shadowOf(home).getNextStartedActivity();
            assertEquals(LoginByOffLineActivity.class.getName(), offline.getComponent().getClassName());
            assertEquals("ipNull", offline.getStringExtra("type"));
            assertEquals("202", offline.getStringExtra("classid"));

            // the offline entry hands back two PCs that do not answer: 3 s each, then the error
            shadowOf(home).receiveResult(offline, Activity.RESULT_OK, new Intent().putExtra("ip", "127.0.0.2|127.0.0.3"));
            waitFor(new Condition() {
                public boolean holds() {
                    return probes.size() == 1;
                }
            });
            assertTrue(probes.get(0), probes.get(0).startsWith("GET /interact?cmdname=tchname&classid=202 "));
            // Advancing the main-looper clock 3 s makes the first probe time out, so the second
            // address is tried next.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            waitFor(new Condition() {
                public boolean holds() {
                    return probes.size() == 2;
                }
            });
            assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
            ShadowToast.reset();
            // After the second timeout the error toast shows and the teacher line keeps its
            // not-joined text.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals("老师未连接网络", ShadowToast.getTextOfLatestToast());
            assertEquals("未加入任何老师课堂", shown(home, R.id.txt_teacherName));
            // no teacher found: the timed answer offers the classes again
            ShadowDialog.reset();
            tap(home, R.id.limit_answer);
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list) != null);
        } finally {
            // Closing the sockets ends each accept thread through its exception and frees port
            // 8888 on these addresses for later tests.
            silent2.close();
            silent3.close();
        }
    }

    /** A PC on port 8888 of the given address that takes requests and never answers; records their first lines. */
    static ServerSocket silentPc(String address, final List<String> requests) throws Exception {
        final ServerSocket server = new ServerSocket(8888, 50, InetAddress.getByName(address));
        new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        Socket s = server.accept();
                        InputStream in = s.getInputStream();
                        StringBuilder line = new StringBuilder();
                        // Reading stops at the first '\r', which keeps only the request line; the
                        // socket is never written to or closed, so the client waits until its own
                        // timeout.
                        for (int c = in.read(); c != -1 && c != '\r'; c = in.read()) {
                            line.append((char) c);
                        }
                        requests.add(line.toString());
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            }
        }).start();
        return server;
    }
}
