/*
 * Runs a download of HttpDownLoaderTest.URL through AsyncTaskUtil. The callback records each step
 * and whether it ran on the main looper's thread. The test then expects pre, then the background
 * step off the main thread, then the result on the main thread, in that order.
 */
package cn.com.valvovel.utils;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.valvovel.StandInTest;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskUtilTest extends StandInTest {

    @Test
    public void callbackRunsAroundTheWorkerThread() throws Exception {
        final List<String> calls = new ArrayList<String>();
        AsyncTaskUtil.getAsyncTaskUtil(new AsyncCallback() {
            public String doInBackground(Object... params) {
                calls.add("background on main: " + (Looper.myLooper() == Looper.getMainLooper()));
                try {
                    // With a null name, downloadfile chooses the file name itself; its result
                    // string is what PostExecute receives.
                    return new HttpDownLoader().downloadfile((String) params[0], (String) params[1], null);
                } catch (Exception e) {
                    // A thrown exception becomes its text, so a failed download shows up in the
                    // final list comparison.
                    return e.toString();
                }
            }

            public void PostExecute(String result) {
                calls.add("post " + result + " on main: " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void ProgressUpdate(Integer... title) {
                calls.add("progress");
            }

            public void PreExecute() {
                calls.add("pre");
            }
        }).execute(HttpDownLoaderTest.URL, Environment.getExternalStorageDirectory().getAbsolutePath() + "/12xue_stu/");
        // Three entries is the expected count; a progress call would also count and would then
        // fail the list comparison.
        waitFor(new Condition() {
            public boolean holds() {
                return calls.size() == 3;
            }
        });
        // 200 is the result downloadfile returns after fetching a file, as HttpDownLoaderTest
        // shows.
        assertEquals(Arrays.asList("pre", "background on main: false", "post 200 on main: true"), calls);
    }
}
