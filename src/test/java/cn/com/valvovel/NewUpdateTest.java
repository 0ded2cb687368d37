package cn.com.valvovel;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import cn.com.valvovel.utils.CustomDialog;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.qiniu.android.utils.Etag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewUpdateTest extends StandInTest {

    /**
     * The check reply taken before the test; restore() rebuilds the release from its ret, version,
     * force and remark.
     */
    private JsonNode published;

    /** The platform's release control: version, force, remark; none withdraws the release. */
    static void publish(String version, String force, String remark) throws Exception {
        // A null version sends an empty query, which withdraws the release; the remark is
        // URL-encoded because it holds Chinese text.
        String q = version == null ? "" : "version=" + version + "&force=" + force + "&remark=" + URLEncoder.encode(remark, "UTF-8");
        // The stream is opened only to send the GET; the reply body is not read.
        new URL("http://127.0.0.1/publish?" + q).openStream().close();
    }

    @Before
    public void remember() throws Exception {
        published = new ObjectMapper().readTree(new URL("http://127.0.0.1/Version/check"));
    }

    @After
    public void restore() throws Exception {
        // When the saved check had ret 0, its version, force and remark are republished; any other
        // ret withdraws whatever the test published.
        if (published.path("ret").asInt() == 0) {
            publish(published.path("version").asText(), published.path("force").asText(), published.path("remark").asText());
        } else {
            publish(null, null, null);
        }
    }

    /** The update dialog shown after the given one (null: the first). */
    static CustomDialog updateDialog(final Dialog after) throws Exception {
        // Skipping `after` lets a second check be told apart from an earlier dialog that is still
        // the latest one.
        waitFor(new Condition() {
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof CustomDialog && d != after && d.isShowing();
            }
        });
        return (CustomDialog) ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d, int id) {
        // A missing id makes findViewById return null and this line throw.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void updateDownloadsCheckedPackageAndOpensInstaller() throws Exception {
        // Force "0" makes an optional release, so the dialog's text comes from the title, the
        // remark and the update button.
        publish("3.0.0", "0", "新版本");
        final H5Activity h5 = H5ActivityTest.openMain();
        CustomDialog d = updateDialog(null);
        assertEquals("版本更新", text(d, R.id.dialog_title));
        assertEquals("新版本", text(d, R.id.dialog_message));
        assertEquals("立即更新", text(d, R.id.dialog_positive));
        d.findViewById(R.id.dialog_positive).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(h5).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // Robolectric shows no system grant prompt, so the grant is passed straight to the
        // activity; the progress dialog is the latest dialog only after this call.
        h5.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The download runs off the main thread; the test waits until the installer intent is
        // queued and the progress dialog has closed.
        waitFor(new Condition() {
            public boolean holds() {
                return shadowOf(h5).peekNextStartedActivity() != null && !progress.isShowing();
            }
        });
        Intent installer = shadowOf(h5).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        assertEquals("app.apk", apk.getName());
        JsonNode check = new ObjectMapper().readTree(new URL("http://127.0.0.1/Version/check"));
        // The downloaded file's Etag must equal the hash in data[0] of a fresh check reply, which
        // is the check the code passed before it opened the installer.
        assertEquals(check.path("data").get(0).path("hash").asText(), Etag.file(apk));
        assertEquals(100, progress.getProgress());
        NotificationManager nm = (NotificationManager) h5.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download leaves exactly one notification.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void aPackageThatNeverMatchesItsHashIsFetchedThreeTimesAtMost() throws Exception {
        publish("3.0.0", "0", "新版本");
        final H5Activity h5 = H5ActivityTest.openMain();
        updateDialog(null).findViewById(R.id.dialog_positive).performClick();
        // the package changes after the check, so its hash never matches
        publish("3.0.1", "0", "新版本");
        // The permission is granted only after the republish, so the download fetches the changed
        // package and fails the hash check each time.
        ShadowActivity.PermissionsRequest request = shadowOf(h5).getLastRequestedPermission();
        h5.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(new Condition() {
            public boolean holds() {
                return downloads() == 3;
            }
        });
        // The extra second gives a fourth fetch time to show up before the count is checked again.
        Thread.sleep(1000);
        assertEquals(3, downloads());
        // and no installer
        for (Intent i = shadowOf(h5).getNextStartedActivity(); i != null; i = shadowOf(h5).getNextStartedActivity()) {
            assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
        }
    }

    static int downloads() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AutoUpdate")) {
            // The message match is exact, including the two spaces.
            n += item.msg.contains("Download  ok") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void optionalCanWaitForcedCannotAndNoReleaseShowsNothing() throws Exception {
        publish("3.0.0", "0", "可选");
        H5Activity h5 = H5ActivityTest.openMain();
        CustomDialog optional = updateDialog(null);
        // An optional release offers the negative button; tapping it closes the dialog and asks
        // for no permission.
        assertEquals("以后再说", text(optional, R.id.dialog_negative));
        optional.findViewById(R.id.dialog_negative).performClick();
        assertFalse(optional.isShowing());
        assertNull(shadowOf(h5).getLastRequestedPermission());

        publish("3.0.0", "1", "必须更新");
        H5ActivityTest.openMain();
        // Passing the dismissed optional dialog makes the wait skip it and return the dialog
        // raised by the second openMain.
        CustomDialog forced = updateDialog(optional);
        assertEquals("必须更新", text(forced, R.id.dialog_message));
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.findViewById(R.id.dialog_negative).getVisibility());

        publish(null, null, null);
        // The flag is set true first so the wait below can see the check clear it; after that, the
        // forced dialog must still be the latest one, meaning no dialog was shown for the
        // withdrawn release.
        NewUpdate.hasNewVersion = true;
        H5ActivityTest.openMain();
        waitFor(new Condition() {
            public boolean holds() {
                return !NewUpdate.hasNewVersion;
            }
        });
        assertSame(forced, ShadowDialog.getLatestDialog());
    }
}
