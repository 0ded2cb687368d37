/*
 * Calls HttpDownLoader.downloadfile and checks its string results: 200 after a download, 100 when
 * the file is already there, -1 for a missing remote file, and 0 when the target path runs through
 * a plain file. It also checks which files are left on the emulated external storage.
 */
package cn.com.valvovel.utils;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

import cn.com.valvovel.StandInTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpDownLoaderTest extends StandInTest {
    /**
     * Shared with AsyncTaskUtilTest as the address of a file that downloads successfully.
     */
    static final String URL = "http://api.example/apk/app.apk";

    @Test
    public void downloadsOnceThenFindsTheFile() throws Exception {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/12xue_stu/update/";
        HttpDownLoader loader = new HttpDownLoader();
        // a name without an extension takes the one of the address
        assertEquals("200", loader.downloadfile(URL, dir, "pkg"));
        File file = new File(dir + "pkg.apk");
        // A non-empty file shows that the body was written, not just that the file was created.
        assertTrue(file.length() > 0);
        assertEquals("100", loader.downloadfile(URL, dir, "pkg"));

        // a cache folder past 50 MB is cleared first, so the file comes again
        File big = new File(dir, "old.bin");
        RandomAccessFile raf = new RandomAccessFile(big, "rw");
        // setLength makes a 51 MB file without writing data, which puts the folder over the 50 MB
        // limit.
        raf.setLength(51L * 1024 * 1024);
        raf.close();
        assertEquals("200", loader.downloadfile(URL, dir, "pkg"));
        assertFalse(big.exists());
        // Together these show the folder was emptied before the download and the file was written
        // anew.
        assertTrue(file.exists());
    }

    @Test
    public void missingFileAndUnwritableFolder() throws Exception {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/12xue_stu/";
        HttpDownLoader loader = new HttpDownLoader();
        // With a null name the file takes its name from the address, which is why none.apk is the
        // file checked for below.
        assertEquals("-1", loader.downloadfile("http://api.example/apk/none.apk", dir, null));
        assertFalse(new File(dir + "none.apk").exists());

        File notADir = new File(dir + "plain.txt");
        // Parents are created first so that createNewFile works on fresh storage.
        notADir.getParentFile().mkdirs();
        notADir.createNewFile();
        // The target folder path runs through a plain file, so nothing can be written there.
        assertEquals("0", loader.downloadfile(URL, notADir.getPath() + "/", null));
    }
}
