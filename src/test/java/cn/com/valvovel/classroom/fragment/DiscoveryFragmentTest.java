/*
 * Hosts DiscoveryFragment in a plain FragmentActivity and checks what each of its four entries,
 * ll_zy, ll_ctb, ll_kc and ll_kt, starts or refuses. show sets the static App.isLogin and
 * App.isApply flags, stores uid and Token for a logged-in user and adds the fragment with
 * commitNow, so the fragment has all of these when it is created. Entries may start pages only
 * after a reply, so started polls for the next started intent. logOut resets the static flags
 * after each test. The cases are a student in two classes, in one, in none, a guest and a missing
 * network.
 */
package cn.com.valvovel.classroom.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.talroro.arad.Arad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.valvovel.App;
import cn.com.valvovel.H5Activity;
import cn.com.valvovel.H5ActivityTest;
import cn.com.valvovel.R;
import cn.com.valvovel.StandInTest;
import cn.com.valvovel.classroom.activity.InteractionHomeActivity;
import cn.com.valvovel.login.activity.NewLoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** DiscoveryFragment hosted the way a host screen adds it, with its four entries tapped. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest extends StandInTest {
    private FragmentActivity host;
    private DiscoveryFragment fragment;

    private void show(String uid, String token) throws Exception {
        // isApply always starts false; for uid 1001 the test waits for the fragment to set it, and
        // other tests set it by hand.
        App.isLogin = uid != null;
        App.isApply = false;
        if (uid != null) {
            Arad.preferences.putString("uid", uid);
            Arad.preferences.putString("Token", token);
            Arad.preferences.flush();
        }
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new DiscoveryFragment();
        // commitNow attaches the fragment synchronously, so its view exists before the first tap.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private void tap(int id) {
        // The click queues work on the main looper, and idle runs it before the test checks the
        // result.
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() throws Exception {
        // The one-element array lets the anonymous Condition hand the intent out.
        // getNextStartedActivity consumes the intent, so each call to started returns the next
        // one.
        final Intent[] next = new Intent[1];
        waitFor(new Condition() {
            public boolean holds() {
                return (next[0] = shadowOf(host).getNextStartedActivity()) != null;
            }
        });
        return next[0];
    }

    @After
    public void logOut() {
        // These static flags outlive the test, so they are cleared here for the next test.
        App.isLogin = false;
        App.isApply = false;
    }

    @Test
    public void entriesOpenTheirPagesForAStudentInTwoClasses() throws Exception {
        show("1001", "token-1001");
        // on resume the class check finds the student's classes
        waitFor(new Condition() {
            public boolean holds() {
                return App.isApply;
            }
        });

        tap(R.id.ll_zy);
        Intent homework = started();
        assertEquals(H5Activity.class.getName(), homework.getComponent().getClassName());
        assertEquals("file:///android_asset/widget/html/study/Homework/homeworkList_win.html", H5ActivityTest.startPage(homework));
        // The student's two classes are sent joined by a comma as 201,202, together with the
        // stored token and uid.
        assertEquals("201,202", homework.getStringExtra("classid"));
        assertEquals("token-1001", homework.getStringExtra("token"));
        assertEquals("1001", homework.getStringExtra("uid"));

        tap(R.id.ll_ctb);
        assertEquals("file:///android_asset/widget/html/study/ErrorHW/errorNoteBook_win.html", H5ActivityTest.startPage(started()));

        tap(R.id.ll_kc);
        Intent course = started();
        assertEquals("file:///android_asset/widget/html/study/Course/win_course_lists.html", H5ActivityTest.startPage(course));
        assertEquals("201,202", course.getStringExtra("classid"));

        tap(R.id.ll_kt);
        assertEquals(InteractionHomeActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void oneClassIsSentAlone() throws Exception {
        show("1002", "token-1002");
        // isApply is set by hand rather than waited for; uid 1002's single class is sent as 201
        // with no comma.
        App.isApply = true;
        tap(R.id.ll_kc);
        assertEquals("201", started().getStringExtra("classid"));
    }

    @Test
    public void noClassInTheReplyOpensThePageWithNone() throws Exception {
        show("1003", "token-1003");
        App.isApply = true;
        tap(R.id.ll_zy);
        // uid 1003 has no class in the reply, but with isApply forced true the page still opens,
        // with an empty classid.
        assertEquals("", started().getStringExtra("classid"));
    }

    @Test
    public void gatesStopTheEntries() throws Exception {
        show(null, null);
        tap(R.id.ll_zy);
        // A guest's homework tap shows the login toast and starts nothing.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
        // the classroom entry sends a guest to login for the course
        tap(R.id.ll_kt);
        Intent login = started();
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("course", login.getStringExtra("way"));

        // a student in no class; the network is checked before the class
        show("1003", "token-1003");
        tap(R.id.ll_ctb);
        assertEquals("请先加入班级", ShadowToast.getTextOfLatestToast());
        // The toast count is recorded so the check below can show that the no-network tap adds no
        // toast.
        int toasts = ShadowToast.shownToastCount();
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The current NetworkInfo is kept so it can be restored after the no-network case.
        NetworkInfo network = host.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        // With no active network, the classroom entry shows the noMetwork dialog before any class
        // check.
        tap(R.id.ll_kt);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals(host.getString(R.string.noMetwork), message.getText().toString());
        assertEquals(toasts, ShadowToast.shownToastCount());
        net.setActiveNetworkInfo(network);
        // Once the network is back, the same tap adds exactly one toast, the class gate, and still
        // starts nothing.
        tap(R.id.ll_kt);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
