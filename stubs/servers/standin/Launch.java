package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: the launcher activity of the manifest, under Robolectric, with the server
 * stand-ins running; follows the screens it opens (answering permission requests with "allow") and prints each.
 * Run: mvn -q test -Dtest=standin.Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        StandIns.startAll();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Only main-looper tasks due within 3 s run before the screen is read; on a device,
            // later ones would run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // Every permission is granted here; on a device the user answers the system dialog and
            // may deny.
            if (request != null) {
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                shadowOf(Looper.getMainLooper()).idle();
            }
            StringBuilder screen = new StringBuilder("screen: " + activity.getClass().getName());
            describe(activity.getWindow().getDecorView(), screen);
            System.out.println(screen);
            // Intents without a component are skipped rather than resolved to an activity, as
            // Android would resolve them.
            do {
                intent = shadowOf(activity).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
        }
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            out.append("\n  page ").append(shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  \"").append(((TextView) view).getText()).append('"');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
