package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Starts the server stand-ins on this machine: the school platform API (and Qiniu's form upload) on 127.0.0.1:80,
 * reached through stubs/hosts, the teacher's PC on 127.0.0.1:8888 and the Socket.IO relay on 127.0.0.1:3000.
 * Not part of the app.
 */
public class StandIns {
    /** Where the teacher PC keeps the answers uploaded to it. */
    public static File uploads;

    /** Starts them once per JVM (tests of every class share them). */
    public static synchronized void startAll() throws IOException {
        if (System.getProperty("standin.uploads") != null) {
            uploads = new File(System.getProperty("standin.uploads"));
            return;
        }
        uploads = Files.createTempDirectory("teacherpc-uploads").toFile();
        PlatformServer.start(80, new File("stubs/platform.json"), Files.createTempDirectory("qiniu-store").toFile());
        TeacherPc.start(8888, new File("stubs/teacher.json"), uploads);
        SocketRelay.start(3000);
        System.setProperty("standin.uploads", uploads.getPath());
    }

    public static void main(String[] args) throws IOException {
        startAll();
        System.out.println("platform stand-in on 127.0.0.1:80, teacher PC stand-in on 127.0.0.1:8888 (uploads in " + uploads
                + "), Socket.IO relay on 127.0.0.1:3000");
    }
}
