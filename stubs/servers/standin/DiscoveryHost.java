package standin;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.talroro.arad.Arad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.valvovel.App;
import cn.com.valvovel.R;
import cn.com.valvovel.classroom.fragment.DiscoveryFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * A host screen for DiscoveryFragment: a plain support FragmentActivity that adds it for a logged-in student
 * (student01, in two classes), taps its four entries and prints what each opens.
 * Run: mvn -q test -Dtest=standin.DiscoveryHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryHost {

    @Test
    public void run() throws Exception {
        StandIns.startAll();
        App.isLogin = true;
        Arad.preferences.putString("uid", "1001");
        Arad.preferences.putString("Token", "token-1001");
        Arad.preferences.flush();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoveryFragment fragment = new DiscoveryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // on resume the fragment asks the platform for the student's classes
        Wait.until(() -> App.isApply);

        int[] entries = {R.id.ll_zy, R.id.ll_ctb, R.id.ll_kc, R.id.ll_kt};
        for (int id : entries) {
            fragment.getView().findViewById(id).performClick();
            Intent[] started = new Intent[1];
            Wait.until(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
            System.out.println(host.getResources().getResourceEntryName(id) + " opens " + started[0].getComponent().getClassName()
                    + (started[0].hasExtra("startUrl") ? " " + started[0].getStringExtra("startUrl") : "")
                    + (started[0].hasExtra("classid") ? " classid=" + started[0].getStringExtra("classid") : ""));
        }
    }
}
