/*
 * Shows the wheel dialog from Dialog.showWheelViewDialog over a bare activity, with three grade
 * names and one listener shared by both buttons. It drives the dialog's WheelView with raw touch
 * events. The change listener and the buttons write into a single list, so one comparison checks
 * both the order of wheel changes and which button answered.
 */
package cn.com.valvovel.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.valvovel.R;
import cn.com.valvovel.utils.custom.wheelview.OnWheelChangedListener;
import cn.com.valvovel.utils.custom.wheelview.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    private static void touch(WheelView wheel, int action, float y) {
        // Touches land on the wheel's horizontal centre.
        MotionEvent e = MotionEvent.obtain(0, 0, action, wheel.getWidth() / 2f, y, 0);
        wheel.dispatchTouchEvent(e);
        // Each event is recycled after dispatch because obtain takes it from a shared pool.
        e.recycle();
    }

    @Test
    public void wheelDialogPicksAndAnswersThroughItsButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<String>();
        DialogInterface.OnClickListener button = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                events.add("button " + which);
            }
        };
        CustomDialog dialog = Dialog.showWheelViewDialog(activity, "选择年级", new String[]{"初一", "初二", "初三"}, "确定", "取消",
                new OnWheelChangedListener() {
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        events.add(oldValue + ">" + newValue);
                    }
                }, button, button);
        // Idling lets the dialog lay out, so the wheel has the height used to find its middle.
        shadowOf(Looper.getMainLooper()).idle();
        WheelView wheel = (WheelView) dialog.findViewById(R.id.dialog_wheel);
        float middle = wheel.getHeight() / 2f;
        // A row is taken as 40 density-independent pixels: at density 1.5 that is 60 pixels.
        float row = 40 * activity.getResources().getDisplayMetrics().density;

        // a tap on the row below the middle picks it; dragging up a row picks the next, and no further than the last
        touch(wheel, MotionEvent.ACTION_DOWN, middle + row);
        touch(wheel, MotionEvent.ACTION_UP, middle + row);
        touch(wheel, MotionEvent.ACTION_DOWN, middle);
        // The drag goes up 0.6 of a row and then three rows, yet only one more change, 1 to 2, is
        // recorded, because item 2 is the last of three.
        touch(wheel, MotionEvent.ACTION_MOVE, middle - row * 0.6f);
        touch(wheel, MotionEvent.ACTION_MOVE, middle - row * 3);
        touch(wheel, MotionEvent.ACTION_UP, middle - row * 3);
        assertEquals(Arrays.asList("0>1", "1>2"), events);

        // not cancelable: back keeps it; a button answers and closes it
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_positive).performClick();
        // BUTTON_POSITIVE is the third event, after the two wheel changes.
        assertEquals("button " + DialogInterface.BUTTON_POSITIVE, events.get(2));
        assertFalse(dialog.isShowing());
    }
}
