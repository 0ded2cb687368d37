/*
 * Opens ImagePreviewActivity on a generated 40 by 30 JPEG, once from a local file and once from an
 * HTTP server on the loopback address, and waits until its ZoomImageView holds a drawable. Helpers
 * read the horizontal scale from the view's image matrix and build multi-finger touch events. The
 * first test uses them to check that the picture starts fitted to the view and that a pinch
 * enlarges it without passing four times that fit. The second test checks that the back key is
 * consumed and finishes the activity.
 */
package cn.com.valvovel.main.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.com.valvovel.R;
import cn.com.valvovel.StandInTest;
import cn.com.valvovel.utils.ZoomImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    /**
     * Loading can finish after setup, so the view is returned only once waitFor sees a drawable on
     * it.
     */
    static ZoomImageView shown(Intent intent) throws Exception {
        ImagePreviewActivity a = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        final ZoomImageView v = (ZoomImageView) a.findViewById(R.id.image);
        StandInTest.waitFor(new StandInTest.Condition() {
            public boolean holds() {
                return v.getDrawable() != null;
            }
        });
        return v;
    }

    static float scale(ZoomImageView v) {
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        // Only the x scale is read; the tests compare it with the fitted scale.
        return m[Matrix.MSCALE_X];
    }

    /** A touch event with one pointer per x, all at y = 200. */
    static MotionEvent touch(int action, float... x) {
        // Pointer ids run from 0 in argument order, so pointer index 1 in a pointer-down action
        // refers to the second x.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[x.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[x.length];
        for (int i = 0; i < x.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x[i];
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Times, meta and button state, device id, edge flags and flags are all 0 and both
        // precisions are 1; only the action, the pointers and the touchscreen source vary.
        return MotionEvent.obtain(0, 0, action, x.length, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void localFileIsFittedAndZoomedByPinchUpToFourTimes() throws Exception {
        File f = File.createTempFile("preview", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
        // The picture is passed as a file path, with isPath set to "1".
        ZoomImageView v = shown(new Intent().putExtra("imageUrl", f.getPath()).putExtra("isPath", "1"));
        assertEquals(40, v.getDrawable().getIntrinsicWidth());
        float fit = scale(v);
        // The fit is the smaller of the two axis ratios, so the whole picture shows: in a 480 by
        // 800 view that is min(12, 26.7) = 12.
        assertEquals(Math.min(v.getWidth() / 40f, v.getHeight() / 30f), fit, 0.001);

        v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 60));
        // The second finger goes down at pointer index 1, 200 pixels from the first.
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 260));
        // Each step moves both fingers 5 pixels outward, so after ten steps the gap is 300 and the
        // pinch ratio is 1.5.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60 - 5 * i, 260 + 5 * i));
        }
        assertTrue(scale(v) > fit);
        // Forty more steps stretch the gap from 300 to 380; the final check only requires that the
        // scale stays at or below four times the fit.
        for (int i = 1; i <= 40; i++) {
            v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10 - i, 310 + i));
        }
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 320));
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0));
        assertTrue(scale(v) <= fit * 4 + 0.001);
    }

    @Test
    public void urlIsLoadedAndBackLeaves() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        final byte[] bytes = jpeg.toByteArray();
        // Port 0 lets the system pick a free port, which is read back from getAddress when the URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.jpg", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                // The declared length equals the byte count, so the whole body is sent before the
                // exchange closes.
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
                ex.close();
            }
        });
        server.start();
        try {
            ZoomImageView v = shown(new Intent().putExtra("imageUrl",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/a.jpg"));
            // The view's context is the activity that shown() built.
            ImagePreviewActivity a = (ImagePreviewActivity) v.getContext();
            assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertTrue(a.isFinishing());
        } finally {
            // Stopping with no delay inside finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
