/*
 * Opens the scratch pad TuyaActivity from a single-choice answer screen and drives its toolbar. A
 * stroke marks the board as painted. The eraser sets TuYaView's static color and srokeWidth to
 * grey #e7e7e7 and 50, and the pen sets them back to black and 10. Each choice swaps which toolbar
 * icon shows its selected drawable. The test reuses tap and text from PCxianshiActivityTest and
 * stroke from PCAnswerPaintActivityTest.
 */
package cn.com.valvovel.classroom.activity;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.valvovel.R;
import cn.com.valvovel.StandInTest;
import cn.com.valvovel.main.activity.TuYaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static cn.com.valvovel.classroom.activity.PCAnswerPaintActivityTest.stroke;
import static cn.com.valvovel.classroom.activity.PCxianshiActivityTest.tap;
import static cn.com.valvovel.classroom.activity.PCxianshiActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TuyaActivityTest extends StandInTest {

    static int image(TuyaActivity t, int id) {
        // getCreatedFromResId reports which drawable resource the ImageView's current image came
        // from, so selected and plain icons can be told apart.
        return shadowOf(((ImageView) t.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void scratchPadFromTheAnswerScreenDrawsErasesUndoesClearsAndCloses() throws Exception {
        PCxianshiActivityTest.inClass();
        teacher("start&q=2001");
        PCxianshiActivity a = Robolectric.buildActivity(PCxianshiActivity.class).setup().get();
        waitFor(text(a, R.id.question_type, "单选题"));
        tap(a.findViewById(R.id.btn_yancao));
        TuyaActivity t = next(a, TuyaActivity.class);
        // The drawing view is the first child of the tuya_board container.
        TuYaView board = (TuYaView) ((ViewGroup) t.findViewById(R.id.tuya_board)).getChildAt(0);
        assertFalse(board.isPaint());
        stroke(board, 20, 20);
        assertTrue(board.isPaint());

        tap(t.findViewById(R.id.tuya_eraser));
        // color and srokeWidth are static fields, so they are read from TuYaView itself rather
        // than from the board.
        assertEquals(Color.parseColor("#e7e7e7"), TuYaView.color);
        assertEquals(50, TuYaView.srokeWidth);
        assertEquals(R.drawable.stu_answer_clear_selected, image(t, R.id.tuya_eraser));
        assertEquals(R.drawable.stu_answer_paint, image(t, R.id.tuya_paint));
        stroke(board, 30, 30);
        tap(t.findViewById(R.id.tuya_paint));
        assertEquals(Color.BLACK, TuYaView.color);
        assertEquals(10, TuYaView.srokeWidth);
        assertEquals(R.drawable.stu_answer_paint_selected, image(t, R.id.tuya_paint));

        // two strokes: undo leaves one
        tap(t.findViewById(R.id.tuya_undo));
        assertEquals(0, board.undo());
        tap(t.findViewById(R.id.tuya_clear));
        // Clearing the board sets isPaint back to false.
        assertFalse(board.isPaint());
        tap(t.findViewById(R.id.tuya_close));
        // Closing finishes only the pad, and the answer screen under it stays open.
        assertTrue(t.isFinishing());
        assertFalse(a.isFinishing());
    }
}
