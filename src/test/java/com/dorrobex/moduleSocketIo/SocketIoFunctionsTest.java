package com.dorrobex.moduleSocketIo;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.valvovel.StandInTest;

import static org.junit.Assert.assertEquals;

/** The page's calls of the Socket.IO module, two pages talking through the relay stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocketIoFunctionsTest extends StandInTest {

    /**
     * The same context serves as the call's arguments and collects whatever the module sends back
     * through success.
     */
    private static UZModuleContext call(String json) throws Exception {
        return new UZModuleContext(new JSONObject(json));
    }

    private static List<String> types(UZModuleContext events) {
        List<String> types = new ArrayList<String>();
        for (JSONObject e : events.getResults()) {
            types.add(e.optString("type"));
        }
        return types;
    }

    /**
     * Reads the connection state: status must be 0, and type is then the flag, 1 while connected
     * and 0 otherwise, as the asserts below use it.
     */
    private static int connected(SocketIoFunctions module) throws Exception {
        UZModuleContext state = call("{}");
        module.jsmethod_connected(state);
        assertEquals(0, state.getResults().get(0).getInt("status"));
        return state.getResults().get(0).getInt("type");
    }

    /**
     * The listener is added before connectSocket, so it is in place when the connect event is
     * sent.
     */
    private static SocketIoFunctions open(final UZModuleContext events) throws Exception {
        SocketIoFunctions module = new SocketIoFunctions(new UZWebView(RuntimeEnvironment.getApplication()));
        module.jsmethod_openSocket(call("{\"url\":\"http://127.0.0.1:3000\"}"));
        module.jsmethod_addEventListener(events);
        module.jsmethod_connectSocket(call("{}"));
        return module;
    }

    @Test
    public void eventsOfOnePageReachTheOther() throws Exception {
        final UZModuleContext teacherEvents = call("{}");
        final UZModuleContext studentEvents = call("{}");
        SocketIoFunctions teacher = open(teacherEvents);
        SocketIoFunctions student = open(studentEvents);
        waitFor(new Condition() {
            public boolean holds() {
                return types(teacherEvents).contains("connect") && types(studentEvents).contains("connect");
            }
        });
        assertEquals(1, connected(student));

        // a data string that is no JSON object is not emitted; events come in order, so it would arrive first
        student.jsmethod_SendEmit(call("{\"eventname\":\"TeacherMessageEvent\",\"data\":\"hello\"}"));
        // This event is expected back at the teacher as JoinClassSuccess, with its classid of 201
        // intact.
        student.jsmethod_SendEmit(call("{\"eventname\":\"JoinClassEvent\",\"data\":\"{\\\"classid\\\":\\\"201\\\"}\"}"));
        teacher.jsmethod_SendEmit(call("{\"eventname\":\"TeacherMessageEvent\",\"data\":\"{\\\"msg\\\":\\\"上课\\\"}\"}"));
        waitFor(new Condition() {
            public boolean holds() {
                return teacherEvents.getResults().size() == 2 && studentEvents.getResults().size() == 2;
            }
        });
        // Had the "hello" emit gone out, the teacher would have seen a TeacherMessageEvent ahead
        // of JoinClassSuccess, so this exact list checks both the drop and the order.
        assertEquals(Arrays.asList("connect", "JoinClassSuccess"), types(teacherEvents));
        assertEquals("201", teacherEvents.getResults().get(1).getJSONObject("data").getString("classid"));
        // the sender does not get its own event back
        assertEquals(Arrays.asList("connect", "TeacherMessageEvent"), types(studentEvents));
        assertEquals("上课", studentEvents.getResults().get(1).getJSONObject("data").getString("msg"));

        // opening again while connected keeps the socket
        student.jsmethod_openSocket(call("{\"url\":\"http://127.0.0.1:3000\"}"));
        // Still 1 after the second openSocket, so the open connection was neither replaced nor
        // dropped.
        assertEquals(1, connected(student));
        student.jsmethod_closeSocket(call("{}"));
        waitFor(new Condition() {
            public boolean holds() {
                return types(studentEvents).contains("disconnect");
            }
        });
        assertEquals(0, connected(student));
        // A module built without a web view and never opened also reports 0, without throwing.
        assertEquals(0, connected(new SocketIoFunctions(null)));

        // the engine cleans the page's module: its socket closes, with no event to the page gone
        final SocketIoFunctions cleaned = teacher;
        cleaned.onClean();
        // The state is polled rather than asserted at once, because it may change only after the
        // socket has shut down.
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return connected(cleaned) == 0;
            }
        });
        // The list is unchanged, so no disconnect reached the teacher's listener after cleaning.
        assertEquals(Arrays.asList("connect", "JoinClassSuccess"), types(teacherEvents));
    }
}
