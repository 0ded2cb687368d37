package cn.com.valvovel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.net.URL;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run against the server stand-ins: starts them, clears the teacher PC's round,
 * and waits for replies that arrive on the main looper.
 */
public abstract class StandInTest {

    @Before
    public void startStandIns() throws Exception {
        StandIns.startAll();
        teacher("reset");
        // ButterKnife's click guard waits for a main-looper runnable; one left by the previous test is lost with its looper
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
    }

    /** The teacher-side control of the teacher PC stand-in, e.g. teacher("start&q=2001"). */
    public static JsonNode teacher(String command) throws Exception {
        return new ObjectMapper().readTree(new URL("http://127.0.0.1:8888/teacher?cmd=" + command));
    }

    /** Runs the main looper until the condition holds (replies come from other threads); fails after 10 s. */
    public static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** The next activity the given one started (skipping the permission dialog), built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("no activity started", intent);
        } while (intent.getComponent() == null);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
