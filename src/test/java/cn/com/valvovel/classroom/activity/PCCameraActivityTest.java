/*
 * Tests answering a written question with photos. The camera screen asks the system camera for a
 * picture at a file-provider address; the test writes a small JPEG there and answers OK. The list
 * screen then shows, previews, deletes and uploads the photos. Photos sit in the folder stored
 * under PC_jcPath, and each newly built list screen reads that folder, which is how the second
 * test adds five more files. The answer screen lists the same files, which are gone once it is
 * destroyed. The limits are checked at five photos and at none.
 */
package cn.com.valvovel.classroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.valvovel.R;
import cn.com.valvovel.StandInTest;
import cn.com.valvovel.classroom.bean.EventBean;
import cn.com.valvovel.main.activity.ImagePreviewActivity;

import com.talroro.arad.Arad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static cn.com.valvovel.classroom.activity.PCAnswerPaintActivityTest.confirm;
import static cn.com.valvovel.classroom.activity.PCAnswerPaintActivityTest.writtenQuestion;
import static cn.com.valvovel.classroom.activity.PCxianshiActivityTest.storedAnswer;
import static cn.com.valvovel.classroom.activity.PCxianshiActivityTest.tap;
import static cn.com.valvovel.classroom.activity.PCxianshiActivityTest.text;
import static cn.com.valvovel.classroom.activity.PCxianshiActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PCCameraActivityTest extends StandInTest {

    public static void jpeg(File f) throws IOException {
        // A 40×30 RGB image, all zero and so black, is enough for ImageIO to write a valid JPEG
        // file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
    }

    /** Plays the camera: writes the photo where it was asked to, answers OK, returns the list screen. */
    static PCPicShowActivity photo(PCCameraActivity c) throws IOException {
        ShadowActivity.IntentForResult camera = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri uri = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://cn.com.valvovel.fileprovider/root", uri.toString().substring(0, 43));
        // The URI path after /root is the file's absolute path, so the photo is written straight
        // to the place the screen expects.
        jpeg(new File(uri.getPath().substring("/root".length())));
        // The camera answers OK with no data, as it does when it writes to EXTRA_OUTPUT; the
        // camera screen then finishes and opens the list.
        shadowOf(c).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(c.isFinishing());
        return next(c, PCPicShowActivity.class);
    }

    static ListAdapter photos(Activity a) {
        return ((ListView) a.findViewById(R.id.picList)).getAdapter();
    }

    static View row(Activity a, int i) {
        ListView list = (ListView) a.findViewById(R.id.picList);
        // The row is built fresh by the adapter with no view to reuse, so taps on it reach the
        // listeners the adapter sets.
        return list.getAdapter().getView(i, null, list);
    }

    @Before
    public void setUp() throws Exception {
        PCAnswerPaintActivityTest.ready();
        // Every test in this class answers question 2005.
        teacher("start&q=2005");
    }

    @Test
    public void photosAreTakenListedPreviewedAndUploaded() throws Exception {
        PCxianshiActivity a = writtenQuestion("拍下你做的手工。");
        tap(a.findViewById(R.id.answer_camera));
        // The first photo gives a one-row list under the question's stem.
        PCPicShowActivity show = photo(next(a, PCCameraActivity.class));
        assertEquals("拍下你做的手工。", ((TextView) show.findViewById(R.id.ketang_tigan)).getText().toString());
        assertEquals(1, photos(show).getCount());
        // retake: another photo joins the first
        tap(show.findViewById(R.id.re_paizhao));
        assertTrue(show.isFinishing());
        final PCPicShowActivity show2 = photo(next(show, PCCameraActivity.class));
        assertEquals(2, photos(show2).getCount());
        // preview the first
        File first = (File) photos(show2).getItem(0);
        // Tapping a thumbnail opens ImagePreviewActivity with the file path as imageUrl and isPath
        // set to 1.
        tap(row(show2, 0).findViewById(R.id.showPicImageView));
        Intent preview = shadowOf(show2).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(first.getPath(), preview.getStringExtra("imageUrl"));
        assertEquals("1", preview.getStringExtra("isPath"));

        tap(show2.findViewById(R.id.toolbar_rightbtn));
        confirm();
        waitFor(new Condition() {
            public boolean holds() {
                return show2.isFinishing();
            }
        });
        // The stored answer holds two comma-separated names; once sorted they are img0_jc_ and
        // img1_jc_, each followed by digits and .jpg.
        String[] parts = storedAnswer().split(",");
        java.util.Arrays.sort(parts);
        assertTrue(parts.length == 2 && parts[0].matches("img0_jc_\\d+\\.jpg") && parts[1].matches("img1_jc_\\d+\\.jpg"));

        // answer show: the photos, the stem and the placeholders; leaving unlocked by 500
        ActivityController<PCAnswerShowActivity> answer = Robolectric.buildActivity(PCAnswerShowActivity.class,
                shadowOf(show2).getNextStartedActivity()).setup();
        PCAnswerShowActivity s = answer.get();
        waitFor(text(s, R.id.student_all, "总人数 3"));
        assertEquals(2, photos(s).getCount());
        assertEquals(first, photos(s).getItem(0));
        assertTrue(first.exists());
        assertEquals("拍下你做的手工。", ((TextView) s.findViewById(R.id.ketang_tigan)).getText().toString());
        // Question 2005 has no answer or analysis set, so the screen shows the two placeholders.
        assertEquals("未设置正确答案", ((TextView) s.findViewById(R.id.right_answer)).getText().toString());
        assertEquals("未设置答案解析", ((TextView) s.findViewById(R.id.answer_analysis)).getText().toString());
        // Leaving is refused until an EventBean with 500 arrives on the bus.
        tap(s.findViewById(R.id.toolbar_leftbtn));
        assertFalse(s.isFinishing());
        Arad.bus.post(new EventBean(500));
        tap(s.findViewById(R.id.toolbar_leftbtn));
        assertTrue(s.isFinishing());
        // Destroying the answer screen deletes the photo files.
        answer.destroy();
        assertFalse(first.exists());
    }

    @Test
    public void fivePhotosAtMostDeleteAndARefusedUpload() throws Exception {
        writtenQuestion("拍下你做的手工。");
        PCPicShowActivity show = photo(Robolectric.buildActivity(PCCameraActivity.class).setup().get());
        // The folder comes from PC_jcPath, which is set once the first photo is listed.
        File dir = new File(Arad.preferences.getString("PC_jcPath"));
        for (int i = 0; i < 5; i++) {
            jpeg(new File(dir, "jc_" + i + ".jpg"));
        }
        // six photos: five shown, no retake, no submit
        show = Robolectric.buildActivity(PCPicShowActivity.class).setup().get();
        assertEquals("图片数量最大为5,请先删除图片！", ShadowToast.getTextOfLatestToast());
        assertEquals(5, photos(show).getCount());
        // photos of the same moment sort as equal
        File jc0 = new File(dir, "jc_0.jpg");
        File jc1 = new File(dir, "jc_1.jpg");
        jc1.setLastModified(jc0.lastModified());
        // Two files with the same modification time compare as 0 in the FileComparator of both
        // screens, in either order.
        assertEquals(0, show.new FileComparator().compare(jc0, jc1));
        assertEquals(0, Robolectric.buildActivity(PCAnswerShowActivity.class).get().new FileComparator().compare(jc1, jc0));
        // Empties the started-activity queue so the check below sees only what retake starts.
        while (shadowOf(show).getNextStartedActivity() != null) {
            // earlier screens' starts
        }
        // At five photos, retake and submit are both refused with a toast, and nothing is started.
        tap(show.findViewById(R.id.re_paizhao));
        assertEquals("图片数量最大为5", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(show).getNextStartedActivity());
        tap(show.findViewById(R.id.toolbar_rightbtn));
        assertEquals("图片数量最大为5", ShadowToast.getTextOfLatestToast());
        // delete one
        File gone = (File) photos(show).getItem(0);
        // Deleting asks first; after confirm the file is gone and five remain in the folder.
        tap(row(show, 0).findViewById(R.id.delButton));
        confirm();
        assertFalse(gone.exists());
        assertEquals(5, dir.listFiles().length);
        // the PC refuses after the end: the photos stay
        teacher("end");
        // An upload refused after the end keeps the screen open and all five files in place.
        tap(show.findViewById(R.id.toolbar_rightbtn));
        confirm();
        waitFor(toast("提交失败！"));
        assertFalse(show.isFinishing());
        assertEquals(5, dir.listFiles().length);
        // none left: nothing to submit
        for (File f : dir.listFiles()) {
            f.delete();
        }
        // With the folder empty, a new list refuses to submit with a different toast.
        show = Robolectric.buildActivity(PCPicShowActivity.class).setup().get();
        tap(show.findViewById(R.id.toolbar_rightbtn));
        assertEquals("您还没有答案，不能提交", ShadowToast.getTextOfLatestToast());
    }
}
