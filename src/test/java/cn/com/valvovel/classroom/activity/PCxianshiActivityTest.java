package cn.com.valvovel.classroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.valvovel.R;
import cn.com.valvovel.StandInTest;
import cn.com.valvovel.classroom.bean.EventBean;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talroro.arad.Arad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PCxianshiActivityTest extends StandInTest {

    /** What a student of class 201 has stored once in the classroom of the PC at 127.0.0.1. */
    public static void inClass() {
        // uid 1001 is the row storedAnswer looks for in the PC's reply, and classid 201 is the
        // class the reply counts; all three keys are put and then flushed together.
        Arad.preferences.putString("uid", "1001");
        Arad.preferences.putString("classid", "201");
        Arad.preferences.putString("ip", "127.0.0.1");
        Arad.preferences.flush();
    }

    /** Classroom home (restored session) -> timed answer tap -> the answer screen it opens. */
    public static <T extends Activity> T timedAnswer(final Class<T> expected) throws Exception {
        // setup runs the home screen through its whole start-up, and the ways extra is set to off.
        final InteractionHomeActivity home = Robolectric.buildActivity(InteractionHomeActivity.class,
                new Intent().putExtra("ways", "off")).setup().get();
        // The timed-answer tap waits until the teacher name has arrived from the PC.
        waitFor(new Condition() {
            public boolean holds() {
                return ((TextView) home.findViewById(R.id.txt_teacherName)).getText().toString().contains("王芳");
            }
        });
        tap(home.findViewById(R.id.limit_answer));
        // Starting the answer screen can follow a reply. peekNextStartedActivity is polled because
        // it does not consume the intent, which leaves it for next.
        waitFor(new Condition() {
            public boolean holds() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        return next(home, expected);
    }

    /** A tap; ButterKnife's click handlers take the next tap only after the main looper has run. */
    static void tap(View v) {
        v.performClick();
        // idle runs everything already queued on the main looper, including the work the click
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CheckBox option(PCxianshiActivity a, int i) {
        // i counts from 0 in the order of the option grid's children, so index 1 is the second
        // option, which the result screen reports as B.
        ViewGroup grid = (ViewGroup) a.findViewById(R.id.question_detail);
        return (CheckBox) grid.getChildAt(i).findViewById(R.id.check_text);
    }

    static Condition toast(final String text) {
        return new Condition() {
            public boolean holds() {
                // Only the most recent toast is compared, so an earlier toast with the same text
                // does not count; with no toast yet, equals on null is false.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    static Condition text(final Activity a, final int id, final String text) {
        return new Condition() {
            public boolean holds() {
                // The view is read again on every poll, so text that a later reply sets is seen;
                // id must name a TextView.
                return text.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        };
    }

    /** The answer the teacher PC stored for uid 1001 on the started question. */
    static String storedAnswer() throws Exception {
        // Jackson fetches and parses the PC's reply straight from the URL.
        JsonNode tj = new ObjectMapper()
                .readTree(new URL("http://127.0.0.1:8888/interact?cmdname=tj"));
        // path never returns null, so a reply without data gives an empty loop and the method
        // returns null.
        for (JsonNode row : tj.path("data")) {
            if (row.path("uid").asText().equals("1001")) {
                // The first row whose uid is 1001 supplies its sxda text; asText on a missing sxda
                // gives "".
                return row.path("sxda").asText();
            }
        }
        return null;
    }

    @Before
    public void setUp() {
        // Each test starts with the student already in class 201 on the PC at 127.0.0.1.
        inClass();
    }

    @Test
    public void singleChoiceSubmitsOnTapThenResultShowsClassFigures() throws Exception {
        teacher("start&q=2001");
        final PCxianshiActivity a = timedAnswer(PCxianshiActivity.class);
        waitFor(text(a, R.id.question_type, "单选题"));
        assertEquals("1 + 2 = ?", ((TextView) a.findViewById(R.id.question_title)).getText().toString());
        // Question 2001 is single choice, so the confirm button stays GONE and a tap on an option
        // submits at once.
        assertEquals(View.GONE, a.findViewById(R.id.toolbar_rightbtn).getVisibility());

        // Tapping the second option submits B, and the success toast shows that the PC accepted
        // it.
        tap(option(a, 1));
        waitFor(toast("提交成功！"));
        // leaving is refused until the end
        tap(a.findViewById(R.id.toolbar_leftbtn));
        assertEquals("答题进行中！", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the screen open.
        assertFalse(a.isFinishing());

        teacher("end");
        // Status 2 on the bus ends the round; because an answer was submitted, this screen
        // finishes and the result screen opens.
        Arad.bus.post(new EventBean(2));
        PCResultActivity r = next(a, PCResultActivity.class);
        assertTrue(a.isFinishing());
        // The class has 3 students and only uid 1001 answered, correctly: 1 right, 0 wrong, 2
        // unanswered.
        waitFor(text(r, R.id.student_detail, "正确 1 人，错误 0 人， 未作答 2 人"));
        assertEquals("已选答案：B", ((TextView) r.findViewById(R.id.my_answer_1)).getText().toString());
        assertEquals("正确答案：B", ((TextView) r.findViewById(R.id.right_answer_1)).getText().toString());
        assertEquals(View.VISIBLE, r.findViewById(R.id.right_layout).getVisibility());
        assertEquals("总人数 3", ((TextView) r.findViewById(R.id.student_all)).getText().toString());
    }

    @Test
    public void singleChoiceRefusedThenPickedAgainSendsOnlyTheNewLetter() throws Exception {
        teacher("start&q=2001");
        // The screen is built directly rather than through the home screen's timed-answer tap.
        PCxianshiActivity a = Robolectric.buildActivity(PCxianshiActivity.class).setup().get();
        waitFor(text(a, R.id.question_type, "单选题"));
        teacher("end");
        // After the end, tapping A is refused with the failure toast.
        tap(option(a, 0));
        waitFor(toast("提交失败！"));
        teacher("start&q=2001");
        tap(option(a, 1));
        waitFor(toast("提交成功！"));
        // After the refused A and the accepted B, the PC holds only B.
        assertEquals("B", storedAnswer());
    }

    @Test
    public void multipleChoiceSubmitsSortedLettersOnConfirm() throws Exception {
        teacher("start&q=2002");
        final PCxianshiActivity a = timedAnswer(PCxianshiActivity.class);
        waitFor(text(a, R.id.question_type, "多选题"));
        // Multiple choice needs the confirm button, and with nothing checked it only shows the
        // prompt toast.
        tap(a.findViewById(R.id.toolbar_rightbtn));
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
        // Checking C, A and D and then unchecking D leaves A and C; nothing reaches the PC before
        // confirm, so its stored answer is still empty.
        tap(option(a, 2));
        tap(option(a, 0));
        tap(option(a, 3));
        tap(option(a, 3)); // unchecked again
        assertEquals("", storedAnswer());
        tap(a.findViewById(R.id.toolbar_rightbtn));
        waitFor(toast("提交成功！"));
        // The letters arrive sorted as AC even though C was checked first.
        assertEquals("AC", storedAnswer());

        // No teacher end is called here; the bus event alone opens the result screen.
        Arad.bus.post(new EventBean(2));
        PCResultActivity r = next(a, PCResultActivity.class);
        waitFor(text(r, R.id.my_answer_1, "已选答案：AC"));
        assertEquals("正确答案：AC", ((TextView) r.findViewById(R.id.right_answer_1)).getText().toString());
        assertEquals(View.VISIBLE, r.findViewById(R.id.right_layout).getVisibility());
    }

    @Test
    public void trueFalseMapsToLettersAndResultGoesToNextQuestion() throws Exception {
        teacher("start&q=2003");
        final PCxianshiActivity a = timedAnswer(PCxianshiActivity.class);
        waitFor(text(a, R.id.question_type, "判断题"));
        // True/false shows two options, and choosing the second one stores the letter B.
        assertEquals("对", option(a, 0).getText().toString());
        assertEquals("错", option(a, 1).getText().toString());
        tap(option(a, 1));
        waitFor(toast("提交成功！"));
        assertEquals("B", storedAnswer());

        Arad.bus.post(new EventBean(2));
        final PCResultActivity r = next(a, PCResultActivity.class);
        // The wrong answer gives 0 right and 1 wrong. The result screen shows the answers as words
        // rather than letters and shows the wrong_layout.
        waitFor(text(r, R.id.student_detail, "正确 0 人，错误 1 人， 未作答 2 人"));
        assertEquals("已选答案：错", ((TextView) r.findViewById(R.id.my_answer_1)).getText().toString());
        assertEquals("正确答案：对", ((TextView) r.findViewById(R.id.right_answer_1)).getText().toString());
        assertEquals(View.VISIBLE, r.findViewById(R.id.wrong_layout).getVisibility());

        // next question: not while the round is over, then the newly started one
        teacher("end");
        tap(r.findViewById(R.id.next_question));
        waitFor(toast("答题未开始！"));
        teacher("start&q=2001");
        tap(r.findViewById(R.id.next_question));
        // A next-question tap that succeeds finishes the result screen, and next then expects a
        // new answer screen.
        waitFor(new Condition() {
            public boolean holds() {
                return r.isFinishing();
            }
        });
        next(r, PCxianshiActivity.class);
    }

    @Test
    public void notStartedShowsPlaceholderAndEndEventsCloseTheScreen() throws Exception {
        // With no round started, the screen shows the tempHeight placeholder and hides both the
        // question content and the confirm button.
        final PCxianshiActivity a = Robolectric.buildActivity(PCxianshiActivity.class).setup().get();
        waitFor(new Condition() {
            public boolean holds() {
                return a.findViewById(R.id.tempHeight).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, a.findViewById(R.id.xiti_content).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.toolbar_rightbtn).getVisibility());
        // Status 0 shows the round-ended toast and finishes the screen; both are checked right
        // after the post, without waiting.
        Arad.bus.post(new EventBean(0));
        assertEquals("答题已结束！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // nothing submitted: the end (2) just closes, without a result screen
        teacher("start&q=2001");
        final PCxianshiActivity b = Robolectric.buildActivity(PCxianshiActivity.class).setup().get();
        waitFor(text(b, R.id.question_type, "单选题"));
        Arad.bus.post(new EventBean(2));
        assertTrue(b.isFinishing());
        // The intent is null, so no result screen was started.
        assertNull(shadowOf(b).getNextStartedActivity());
    }
}
