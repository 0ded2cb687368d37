package standin;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The examples' wait: runs the main looper until the condition holds (replies come from other threads). */
final class Wait {

    private Wait() {
    }

    /** Gives up after 30 s. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new IllegalStateException("no reply within 30 s");
    }
}
