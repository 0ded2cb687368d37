package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Starts the server stand-ins on this machine: the school platform API (and Qiniu's form and resumable upload) on 127.0.0.1:80,
 * reached through stubs/hosts, the teacher's PC on 127.0.0.1:8888 and the Socket.IO relay on 127.0.0.1:3000.
 * Not part of the app.
 */
public class StandIns {
    /** Where the teacher PC keeps the answers uploaded to it. */
    public static File uploads;
    /** Where the platform stand-in keeps the files uploaded to Qiniu. */
    public static File store;

    /** Starts them once per JVM (tests of every class share them). */
    public static synchronized void startAll() throws IOException {
        if (System.getProperty("standin.uploads") != null) {
            uploads = new File(System.getProperty("standin.uploads"));
            store = new File(System.getProperty("standin.store"));
            return;
        }
        uploads = Files.createTempDirectory("teacherpc-uploads").toFile();
        store = Files.createTempDirectory("qiniu-store").toFile();
        PlatformServer.start(80, new File("stubs/platform.json"), store);
        TeacherPc.start(8888, new File("stubs/teacher.json"), uploads);
        SocketRelay.start(3000);
        System.setProperty("standin.store", store.getPath());
        System.setProperty("standin.uploads", uploads.getPath());
    }

    public static void main(String[] args) throws IOException {
        startAll();
        System.out.println("platform stand-in on 127.0.0.1:80, teacher PC stand-in on 127.0.0.1:8888 (uploads in " + uploads
                + "), Socket.IO relay on 127.0.0.1:3000");
    }
}
