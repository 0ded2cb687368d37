/*
 * Tests the launcher screen NewLoadingActivity. With a saved uid it opens the main H5 page at once
 * and finishes only when the page reports finishLoading. Without a uid it requests permissions,
 * and once they are granted on a first run it opens GuideActivity. GuideActivityTest also uses
 * launch, which returns the splash after answering its permission request with one result for each
 * permission asked.
 */
package cn.com.valvovel.login.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import cn.com.valvovel.H5Activity;
import cn.com.valvovel.H5ActivityTest;
import cn.com.valvovel.StandInTest;

import com.talroro.arad.Arad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewLoadingActivityTest extends StandInTest {

    /** The launcher as the system starts it; after the splash answers its permission request. */
    static NewLoadingActivity launch(int answer) {
        Application app = RuntimeEnvironment.getApplication();
        // The activity is built from the package's launch intent, so it gets the intent the system
        // launcher would send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        NewLoadingActivity activity = Robolectric.buildActivity(NewLoadingActivity.class, launch).setup().get();
        // Two seconds of main-looper time are run before the request is read, covering work the
        // splash posts with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // There is one result per requested permission, and all of them equal answer.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, answer);
        // The callback is called directly with the request's own code and permissions, as the
        // system would after the dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return activity;
    }

    @Test
    public void savedUserGoesToMainAtOnceAndLeavesWhenPageLoaded() {
        Arad.preferences.putString("uid", "1001");
        Arad.preferences.flush();
        NewLoadingActivity activity = Robolectric.buildActivity(NewLoadingActivity.class).setup().get();
        H5Activity h5 = next(activity, H5Activity.class);
        // The page opened is the main URL, passed as the startUrl extra.
        assertEquals(H5ActivityTest.MAIN, h5.getIntent().getStringExtra("startUrl"));
        // The splash stays open under the main page until the page signals finishLoading.
        assertFalse(activity.isFinishing());
        H5ActivityTest.page(h5, "finishLoading", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherWithoutUserGoesToGuideOnFirstRun() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest makes NewLoadingActivity the launcher entry.
        assertEquals(NewLoadingActivity.class.getName(), launch.getComponent().getClassName());

        NewLoadingActivity activity = Robolectric.buildActivity(NewLoadingActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // After the grant, with no uid saved and no guide seen yet, the next screen is the guide.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }
}
