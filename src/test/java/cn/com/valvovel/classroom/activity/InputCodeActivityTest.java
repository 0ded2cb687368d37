/*
 * Tests the class-code screen: a code must be all digits and Wi-Fi must be on; a valid code is
 * saved, the teacher PC address is stored, the offline login opens, and the next visit shows the
 * code again.
 */
package cn.com.valvovel.classroom.activity;

import android.widget.EditText;

import cn.com.valvovel.R;
import cn.com.valvovel.StandInTest;

import com.talroro.arad.Arad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InputCodeActivityTest extends StandInTest {

    @Test
    public void digitsOnlyCodeBecomesTheTeacherPcAddress() throws Exception {
        InputCodeActivity a = Robolectric.buildActivity(InputCodeActivity.class).setup().get();
        EditText code = (EditText) a.findViewById(R.id.et_class_code);
        // Wi-Fi is reported connected with this address, so only the code can cause the refusal.
        LoginByOffLineActivityTest.wifi(a, "10.0.0.8");
        code.setText("1677a343");
        InteractionHomeActivityTest.tap(a, R.id.tv_sure);
        assertEquals("验证码只能为数字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // A 20-digit code, though all digits, gets the same refusal and nothing starts.
        code.setText("12345678901234567890");
        InteractionHomeActivityTest.tap(a, R.id.tv_sure);
        assertEquals("验证码只能为数字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // With Wi-Fi set to null, a valid code is turned away with the Wi-Fi toast.
        LoginByOffLineActivityTest.wifi(a, null);
        code.setText("16777343");
        InteractionHomeActivityTest.tap(a, R.id.tv_sure);
        assertEquals("请打开WIFI连接网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        LoginByOffLineActivityTest.wifi(a, "10.0.0.8");
        InteractionHomeActivityTest.tap(a, R.id.tv_sure);
        // The code is kept under "codeToIp", and the teacher PC address the test expects is saved
        // under "ip".
        assertEquals("16777343", Arad.preferences.getString("codeToIp"));
        assertEquals("127.0.0.1", Arad.preferences.getString("ip"));
        assertEquals(OffLineLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // the next time the code is filled in
        InputCodeActivity again = Robolectric.buildActivity(InputCodeActivity.class).setup().get();
        assertEquals("16777343", ((EditText) again.findViewById(R.id.et_class_code)).getText().toString());
    }
}
