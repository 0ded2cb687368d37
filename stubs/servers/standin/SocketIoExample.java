package standin;

import com.dorrobex.moduleSocketIo.SocketIoFunctions;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The APICloud engine's part for the Socket.IO module: two pages (a teacher's and a student's) each open, listen,
 * connect, emit, ask connected and close, through the relay stand-in; prints what came back to each page.
 * Run: mvn -q test -Dtest=standin.SocketIoExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SocketIoExample {

    @Test
    public void run() throws Exception {
        StandIns.startAll();
        UZModuleContext teacherEvents = new UZModuleContext(null);
        UZModuleContext studentEvents = new UZModuleContext(null);
        SocketIoFunctions teacher = open(teacherEvents);
        SocketIoFunctions student = open(studentEvents);
        Wait.until(() -> teacherEvents.getResults().size() == 1 && studentEvents.getResults().size() == 1);
        System.out.println("student connected: " + connected(student));

        student.jsmethod_SendEmit(call("{\"eventname\":\"JoinClassEvent\",\"data\":\"{\\\"classid\\\":\\\"201\\\"}\"}"));
        teacher.jsmethod_SendEmit(call("{\"eventname\":\"TeacherMessageEvent\",\"data\":\"{\\\"msg\\\":\\\"上课\\\"}\"}"));
        Wait.until(() -> teacherEvents.getResults().size() == 2 && studentEvents.getResults().size() == 2);

        student.jsmethod_closeSocket(call("{}"));
        Wait.until(() -> studentEvents.getResults().size() == 3);
        System.out.println("student connected after close: " + connected(student));
        teacher.jsmethod_closeSocket(call("{}"));
        Wait.until(() -> teacherEvents.getResults().size() == 3);
        System.out.println("teacher page got: " + teacherEvents.getResults());
        System.out.println("student page got: " + studentEvents.getResults());
    }

    private static UZModuleContext call(String json) throws Exception {
        return new UZModuleContext(new JSONObject(json));
    }

    /** What the page does first: open the socket, listen for its events, connect. */
    private static SocketIoFunctions open(UZModuleContext events) throws Exception {
        SocketIoFunctions module = new SocketIoFunctions(new UZWebView(RuntimeEnvironment.getApplication()));
        module.jsmethod_openSocket(call("{\"url\":\"http://127.0.0.1:3000\"}"));
        module.jsmethod_addEventListener(events);
        module.jsmethod_connectSocket(call("{}"));
        return module;
    }

    private static JSONObject connected(SocketIoFunctions module) throws Exception {
        UZModuleContext state = call("{}");
        module.jsmethod_connected(state);
        return state.getResults().get(0);
    }
}
