/*
 * Tests answering a written question by drawing. The question screen opens a drawing board, touch
 * events draw a stroke, and a dialog confirms the upload. The answer screen then shows the stem,
 * the right answer and its analysis. ready, writtenQuestion, stroke, board and confirm are also
 * used by the camera test. The second test covers the board's tools: extending the canvas and
 * dragging its handle, eraser, pen and undo, a draft kept on leaving and restored on return, an
 * upload refused after the end, and clearing the board.
 */
package cn.com.valvovel.classroom.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvovel.R;
import cn.com.valvovel.StandInTest;
import cn.com.valvovel.classroom.bean.EventBean;

import com.talroro.arad.Arad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static cn.com.valvovel.classroom.activity.PCxianshiActivityTest.storedAnswer;
import static cn.com.valvovel.classroom.activity.PCxianshiActivityTest.tap;
import static cn.com.valvovel.classroom.activity.PCxianshiActivityTest.text;
import static cn.com.valvovel.classroom.activity.PCxianshiActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PCAnswerPaintActivityTest extends StandInTest {

    /** Storage and camera granted, storage mounted, in class 201. */
    public static void ready() {
        // Class membership comes first; then both permissions are granted to the whole application
        // and external storage is reported mounted, since answers and drafts are written as files.
        PCxianshiActivityTest.inClass();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The written question's screen, once its stem is shown. */
    public static PCxianshiActivity writtenQuestion(String stem) throws Exception {
        // timedAnswer opens a question screen of the given class; the stem arrives later, so it is
        // waited for.
        PCxianshiActivity a = PCxianshiActivityTest.timedAnswer(PCxianshiActivity.class);
        waitFor(text(a, R.id.ketang_tigan, stem));
        return a;
    }

    /** A stroke from (x, y) 100 px to the right and down. */
    public static void stroke(View v, float x, float y) {
        // All four events share one down time and are 10 ms apart; a stroke from (40, 40) moves
        // through (90, 90) and lifts at (140, 140).
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 50, y + 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 100, y + 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + 100, y + 100, 0));
    }

    static View board(Activity p) {
        // The drawing view is the first child of the tuya container.
        return ((ViewGroup) p.findViewById(R.id.tuya)).getChildAt(0);
    }

    /** Taps the positive button of the dialog on screen. */
    public static void confirm() {
        // Uses the dialog shown last, so it must be called right after the action that opens the
        // dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive));
    }

    @Before
    public void setUp() {
        ready();
    }

    @Test
    public void drawnAnswerIsUploadedAndShownWithTheAnswerAfterTheEnd() throws Exception {
        teacher("start&q=2004");
        PCxianshiActivity a = writtenQuestion("画出一个三角形并标出三个顶点。");
        // Question 2004 is written: zgt shows, kgt and the toolbar's right button are hidden, and
        // the camera button is offered.
        assertEquals(View.VISIBLE, a.findViewById(R.id.zgt).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.kgt).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.toolbar_rightbtn).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.answer_camera).getVisibility());

        // answer_paint opens the board, which shows the same stem.
        tap(a.findViewById(R.id.answer_paint));
        final PCAnswerPaintActivity p = next(a, PCAnswerPaintActivity.class);
        assertEquals("画出一个三角形并标出三个顶点。", ((TextView) p.findViewById(R.id.ketang_tigan)).getText().toString());
        // Submitting a blank board only toasts; a stroke is needed before a confirm dialog
        // appears.
        tap(p.findViewById(R.id.toolbar_rightbtn));
        assertEquals("请先作答，再提交答案", ShadowToast.getTextOfLatestToast());
        stroke(board(p), 40, 40);
        tap(p.findViewById(R.id.toolbar_rightbtn));
        confirm();
        waitFor(new Condition() {
            public boolean holds() {
                return p.isFinishing();
            }
        });
        // Once the board closes after the upload, the stored answer is a file named
        // image_paintAnswer_, then any text, then .jpg.
        assertTrue(storedAnswer().matches("image_paintAnswer_.*\\.jpg"));

        final PCAnswerShowActivity s = next(p, PCAnswerShowActivity.class);
        // The answer screen loads the class figures later; a total of 3 shows they have arrived.
        waitFor(text(s, R.id.student_all, "总人数 3"));
        assertEquals("画出一个三角形并标出三个顶点。", ((TextView) s.findViewById(R.id.ketang_tigan)).getText().toString());
        assertEquals("三个顶点 A、B、C", ((TextView) s.findViewById(R.id.right_answer)).getText().toString());
        assertEquals("三角形有三个顶点和三条边。", ((TextView) s.findViewById(R.id.answer_analysis)).getText().toString());
        // While answering is still running, answer_content stays hidden and leaving is refused
        // with a toast.
        assertEquals(View.GONE, s.findViewById(R.id.answer_content).getVisibility());
        tap(s.findViewById(R.id.toolbar_leftbtn));
        assertEquals("答题进行中！", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());

        // the end: the written question closes, the answer shows, next question
        teacher("end");
        // After the PC's end, state 2 on the bus closes the question screen and reveals
        // answer_content on the answer screen.
        Arad.bus.post(new EventBean(2));
        assertTrue(a.isFinishing());
        assertEquals(View.VISIBLE, s.findViewById(R.id.answer_content).getVisibility());
        // Question 2001 is started first so next_question has a question to open; the answer
        // screen then finishes and a new PCxianshiActivity follows.
        teacher("start&q=2001");
        tap(s.findViewById(R.id.next_question));
        waitFor(new Condition() {
            public boolean holds() {
                return s.isFinishing();
            }
        });
        next(s, PCxianshiActivity.class);
    }

    @Test
    public void draftIsKeptOnLeavingAndRestoredAndARefusedUploadToasts() throws Exception {
        teacher("start&q=2004");
        writtenQuestion("画出一个三角形并标出三个顶点。");
        // The board is built on its own, with no intent from the question screen; the scroll
        // handle stays hidden until the canvas is extended.
        PCAnswerPaintActivity p = Robolectric.buildActivity(PCAnswerPaintActivity.class).setup().get();
        View handle = p.findViewById(R.id.up_down);
        assertEquals(View.GONE, handle.getVisibility());
        stroke(board(p), 40, 40);
        // extend the canvas, then drag the handle up to scroll
        tap(p.findViewById(R.id.button_add));
        assertEquals(View.VISIBLE, handle.getVisibility());
        // The drag goes from top+5 to top-45, 50 px up, and the handle's top margin moves by the
        // same amount to top-50.
        int top = ((RelativeLayout.LayoutParams) handle.getLayoutParams()).topMargin;
        long t = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, top + 5, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5, top - 45, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, top - 45, 0));
        assertEquals(top - 50, ((RelativeLayout.LayoutParams) handle.getLayoutParams()).topMargin);
        // eraser, pen and undo
        tap(p.findViewById(R.id.button_clear));
        // The eraser sets the static TuYaView.isPaint to false and srokeWidth to 50, and the pen
        // sets isPaint back; being static, these values are shared by every TuYaView.
        assertFalse(cn.com.valvovel.main.activity.TuYaView.isPaint);
        assertEquals(50, cn.com.valvovel.main.activity.TuYaView.srokeWidth);
        tap(p.findViewById(R.id.button_paint));
        assertTrue(cn.com.valvovel.main.activity.TuYaView.isPaint);
        stroke(board(p), 60, 60);
        // button_back undoes the second stroke, leaving the first stroke and the extended canvas.
        tap(p.findViewById(R.id.button_back));

        // leaving keeps the draft
        tap(p.findViewById(R.id.toolbar_leftbtn));
        // Confirming the leave dialog finishes the board and saves the draft under external
        // storage, at a path holding user 1001 and question 2004.
        confirm();
        assertTrue(p.isFinishing());
        File draft = new File(Environment.getExternalStorageDirectory(), "12xue/1001/501/2004.jpg");
        assertTrue(draft.exists());

        // back again: the extended draft is restored; the PC refuses the upload after the end
        final PCAnswerPaintActivity q = Robolectric.buildActivity(PCAnswerPaintActivity.class).setup().get();
        assertEquals(View.VISIBLE, q.findViewById(R.id.up_down).getVisibility());
        stroke(board(q), 40, 40);
        // After the end the PC refuses the upload: a toast shows, the board stays open and the
        // draft is kept.
        teacher("end");
        tap(q.findViewById(R.id.toolbar_rightbtn));
        confirm();
        waitFor(toast("提交失败！"));
        assertFalse(q.isFinishing());
        assertTrue(draft.exists());
        // each save of an answer is a file of its own
        File first = q.tuyaView.save();
        // The short sleep keeps the two saves apart in time, and their file names must differ.
        Thread.sleep(5);
        assertNotEquals(first.getName(), q.tuyaView.save().getName());

        // clear all: nothing drawn any more
        tap(q.findViewById(R.id.button_clearall));
        assertEquals(View.GONE, q.findViewById(R.id.up_down).getVisibility());
        tap(q.findViewById(R.id.toolbar_rightbtn));
        assertEquals("请先作答，再提交答案", ShadowToast.getTextOfLatestToast());
    }
}
