/*
 * Exercises UzQiniuStorage the way a page would: it registers an event listener, configures the
 * uploader, starts uploads and reads back the events that arrive on the listener context. Tokens
 * are built locally from an access key, a fixed middle part and a base64 policy. The upload
 * service accepts "test-access-key" and answers "other-key" with 401. The cases cover a small
 * upload with progress and completion, an upload named by its hash when no key is given, a start
 * before configuration, a refused token, a cancel, and a 5 MiB file compared byte for byte with
 * what lands in StandIns.store.
 */
package com.dorrobex.qiniustorage;

import android.util.Base64;

import com.qiniu.android.utils.Etag;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import cn.com.valvovel.StandInTest;
import standin.StandIns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The page's calls of the Qiniu module against the form and resumable upload of the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UzQiniuStorageTest extends StandInTest {

    private static UZModuleContext call(String json) throws Exception {
        return new UZModuleContext(new JSONObject(json));
    }

    /**
     * The token has the form accessKey:middle:policy. The policy is URL-safe, unwrapped base64 of
     * JSON with scope "answers" and a deadline in epoch seconds one hour ahead, so at t seconds
     * the deadline is t + 3600.
     */
    private static String token(String accessKey) {
        String policy = "{\"scope\":\"answers\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        return accessKey + ":c2lnbg==:" + Base64.encodeToString(policy.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private static String photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.jpg");
        FileOutputStream out = new FileOutputStream(file);
        for (int i = 0; i < 3000; i++) {
            out.write(("line " + i + " of a photographed answer\n").getBytes());
        }
        out.close();
        return "file://" + file.getPath();
    }

    /** Waits for the next complete event and returns it. */
    private static JSONObject complete(final UZModuleContext events) throws Exception {
        // Only events after the current count are considered, so an earlier complete event in the
        // list cannot satisfy the wait.
        final int before = events.getResults().size();
        waitFor(new Condition() {
            public boolean holds() {
                List<JSONObject> r = events.getResults();
                return r.size() > before && r.get(r.size() - 1).optString("eventType").equals("complete");
            }
        });
        List<JSONObject> r = events.getResults();
        return r.get(r.size() - 1);
    }

    @Test
    public void uploadSendsProgressThenComplete() throws Exception {
        UzQiniuStorage storage = new UzQiniuStorage(new UZWebView(RuntimeEnvironment.getApplication()));
        UZModuleContext events = call("{}");
        storage.jsmethod_addEventListener(events);
        storage.jsmethod_configUploader(call("{\"zone\":\"as0\",\"checkCrc\":true,\"mimeType\":\"image/jpeg\","
                + "\"params\":{\"x:uid\":\"1001\"}}"));
        storage.jsmethod_start(call("{\"path\":\"" + photo() + "\",\"key\":\"answers/1001.jpg\",\"token\":\""
                + token("test-access-key") + "\"}"));

        JSONObject done = complete(events);
        List<JSONObject> all = events.getResults();
        // The first event must be a progress event with a positive percent, so at least one
        // uploading event comes before complete.
        assertEquals("uploading", all.get(0).getString("eventType"));
        assertTrue(all.get(0).getDouble("percent") > 0);
        assertEquals("answers/1001.jpg", done.getString("key"));
        assertEquals(200, done.getInt("statusCode"));
        assertTrue(done.getBoolean("ok"));
        assertFalse(done.getBoolean("notQiniu"));
        // The complete event carries no percent, and its error object holds the HTTP code even on
        // success, 200 here.
        assertFalse(done.has("percent"));
        assertEquals(200, done.getJSONObject("error").getInt("code"));

        // without a key the storage names the file by its hash
        String path = photo();
        storage.jsmethod_start(call("{\"path\":\"" + path + "\",\"key\":\"\",\"token\":\"" + token("test-access-key") + "\"}"));
        assertEquals(Etag.file(path.substring("file://".length())), complete(events).getString("key"));
    }

    @Test
    public void notConfiguredBadTokenAndCancel() throws Exception {
        UzQiniuStorage storage = new UzQiniuStorage(new UZWebView(RuntimeEnvironment.getApplication()));
        UZModuleContext events = call("{}");
        storage.jsmethod_addEventListener(events);
        String path = photo();
        // not configured: start does nothing
        storage.jsmethod_start(call("{\"path\":\"" + path + "\",\"token\":\"" + token("test-access-key") + "\"}"));
        assertEquals(0, events.getResults().size());

        // default zone; an access key the storage does not know
        storage.jsmethod_configUploader(call("{}"));
        storage.jsmethod_start(call("{\"path\":\"" + path + "\",\"key\":\"a.jpg\",\"token\":\"" + token("other-key") + "\"}"));
        JSONObject refused = complete(events);
        // A refusal still ends in a complete event with statusCode 401 and ok false, not in
        // silence.
        assertEquals(401, refused.getInt("statusCode"));
        assertFalse(refused.getBoolean("ok"));

        // cancel reaches the upload under way
        storage.jsmethod_start(call("{\"path\":\"" + path + "\",\"key\":\"b.jpg\",\"token\":\"" + token("test-access-key") + "\"}"));
        // Cancel is called right after start without waiting, so it meets the upload still under
        // way. The complete event that follows reports canceled, with that upload's key.
        storage.jsmethod_cancel(call("{}"));
        JSONObject cancelled = complete(events);
        assertTrue(cancelled.getBoolean("canceled"));
        assertFalse(cancelled.getBoolean("ok"));
        assertEquals("b.jpg", cancelled.getString("key"));
    }

    @Test
    public void bigFileGoesUpInBlocks() throws Exception {
        // 5 × 1024 × 1024 = 5,242,880 random bytes; seed 10 gives the same content on every run.
        byte[] bytes = new byte[5 * 1024 * 1024];
        new Random(10).nextBytes(bytes);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.mp4");
        Files.write(file.toPath(), bytes);
        UzQiniuStorage storage = new UzQiniuStorage(new UZWebView(RuntimeEnvironment.getApplication()));
        UZModuleContext events = call("{}");
        storage.jsmethod_addEventListener(events);
        storage.jsmethod_configUploader(call("{\"zone\":\"z1\",\"params\":{\"x:uid\":\"1001\"}}"));
        String start = "{\"path\":\"file://" + file.getPath() + "\",\"key\":\"answers/1001.mp4\",\"token\":\"";
        storage.jsmethod_start(call(start + token("test-access-key") + "\"}"));

        JSONObject done = complete(events);
        assertTrue(done.getBoolean("ok"));
        assertEquals("answers/1001.mp4", done.getString("key"));
        // The stored object must equal the source byte for byte, so a block lost, duplicated or
        // put out of order would fail here.
        assertArrayEquals(bytes, Files.readAllBytes(new File(StandIns.store, "answers/1001.mp4").toPath()));

        // The same large file and key with the unknown access key's token must still be refused
        // with 401.
        storage.jsmethod_start(call(start + token("other-key") + "\"}"));
        assertEquals(401, complete(events).getInt("statusCode"));
    }
}
