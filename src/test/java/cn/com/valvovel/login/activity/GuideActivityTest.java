/*
 * Follows a first launch, with permissions granted, through the splash to the guide and pages to
 * its last page, where the start button appears. Tapping it writes "false" to guide_activity in
 * my_pref, opens the main page in H5Activity and finishes the guide. A second launch with
 * permissions denied goes straight to H5Activity.
 */
package cn.com.valvovel.login.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.valvovel.H5Activity;
import cn.com.valvovel.H5ActivityTest;
import cn.com.valvovel.R;
import cn.com.valvovel.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest extends StandInTest {

    @Test
    public void guideEndOpensMainAndLaterRunsSkipIt() {
        GuideActivity guide = next(NewLoadingActivityTest.launch(PackageManager.PERMISSION_GRANTED), GuideActivity.class);
        View start = guide.findViewById(R.id.guide_start);
        // The start button stays hidden on every page before the last.
        assertEquals(View.GONE, start.getVisibility());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // getCount() - 1 is the last page index; with 3 pages, that is index 2.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("false", guide.getSharedPreferences("my_pref", Context.MODE_PRIVATE).getString("guide_activity", ""));
        H5Activity h5 = next(guide, H5Activity.class);
        assertEquals(H5ActivityTest.MAIN, shadowOf(H5ActivityTest.webView(h5)).getLastLoadedUrl());
        assertTrue(guide.isFinishing());

        // 之后启动（拒绝权限也一样）直接进入主页
        next(NewLoadingActivityTest.launch(PackageManager.PERMISSION_DENIED), H5Activity.class);
    }
}
