package standin;

import android.util.Base64;

import com.dorrobex.qiniustorage.UzQiniuStorage;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The APICloud engine's part for the Qiniu module: a page configures it, listens, and starts an upload of the file
 * given as -Dfile (or of a small file it makes) to the platform stand-in; prints the progress and complete events.
 * Run: mvn -q test -Dtest=standin.QiniuExample -Dsurefire.failIfNoSpecifiedTests=false [-Dfile=path]
 */
@RunWith(RobolectricTestRunner.class)
public class QiniuExample {

    @Test
    public void run() throws Exception {
        StandIns.startAll();
        File file = System.getProperty("file") != null ? new File(System.getProperty("file")) : made();
        // a token as the school's server signs it: an access key the stand-in knows, a sign, the put policy
        String accessKey = new ObjectMapper().readTree(new File("stubs/platform.json")).path("qiniu").path("accessKeys").get(0).asText();
        String policy = "{\"scope\":\"answers\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String token = accessKey + ":c2lnbg==:" + Base64.encodeToString(policy.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

        UzQiniuStorage storage = new UzQiniuStorage(new UZWebView(RuntimeEnvironment.getApplication()));
        UZModuleContext events = new UZModuleContext(null);
        storage.jsmethod_configUploader(new UZModuleContext(new JSONObject("{\"zone\":\"as0\"}")));
        storage.jsmethod_addEventListener(events);
        System.out.println("uploading " + file.getAbsolutePath() + " (" + file.length() + " bytes)");
        storage.jsmethod_start(new UZModuleContext(new JSONObject()
                .put("path", "file://" + file.getAbsolutePath()).put("key", "examples/" + file.getName()).put("token", token)));
        Wait.until(() -> {
            List<JSONObject> r = events.getResults();
            return !r.isEmpty() && r.get(r.size() - 1).optString("eventType").equals("complete");
        });
        // progress events repeat their percent: each value is printed once
        StringBuilder progress = new StringBuilder();
        String last = null;
        for (JSONObject event : events.getResults()) {
            if (event.optString("eventType").equals("uploading")) {
                if (!event.optString("percent").equals(last)) {
                    progress.append(' ').append(last = event.optString("percent"));
                }
            } else {
                System.out.println("uploading, percent:" + progress + "\n" + event);
            }
        }
    }

    /** A small text file in the app's cache. */
    private static File made() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "example.txt");
        FileOutputStream out = new FileOutputStream(file);
        for (int i = 0; i < 1000; i++) {
            out.write(("line " + i + " of an example file\n").getBytes());
        }
        out.close();
        return file;
    }
}
