package cn.com.valvovel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talroro.arad.http.INetResult;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /** A dao's INetResult that keeps the request codes of its replies; a failed request fails the test. */
    public static class Replies implements INetResult {
        private final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
        private int seen;

        public void onRequestSuccess(int requestCode) {
            codes.add(requestCode);
        }

        public void onRequestFaild(String errorNo, String errorMessage) {
            fail(errorMessage);
        }

        public void onNoConnect() {
            fail("no network");
        }

        /** Waits for the next reply and checks its request code. */
        public void next(int requestCode) throws Exception {
            waitFor(new Condition() {
                public boolean holds() {
                    return codes.size() > seen;
                }
            });
            assertEquals(requestCode, (int) codes.get(seen++));
        }
    }
}
