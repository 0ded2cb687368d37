/*
 * Opens the customer-service dialog from the login screen and waits for its phone line to be
 * filled in. It checks both contact lines, then taps the phone number and expects a dial intent
 * and a closed dialog.
 */
package cn.com.valvovel.utils;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.com.valvovel.R;
import cn.com.valvovel.StandInTest;
import cn.com.valvovel.login.activity.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyDialogTest extends StandInTest {

    @Test
    public void customerServiceShowsQqAndPhoneAndDials() throws Exception {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(R.id.llkf).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the latest dialog is the one the login screen's click opened.
        final MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
        final TextView phone = (TextView) dialog.findViewById(R.id.kfdh);
        // The phone text arrives after the dialog shows, which is why the test waits before
        // checking any text.
        waitFor(new Condition() {
            public boolean holds() {
                return phone.getText().toString().equals("客服电话： 400-800-1234");
            }
        });
        assertEquals("客服 Q Q： 800012345", ((TextView) dialog.findViewById(R.id.kfqq)).getText().toString());

        phone.performClick();
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI carries only digits: the dashes of the shown number are dropped.
        assertEquals("tel:4008001234", dial.getDataString());
        // Dialing also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
