package cn.com.valvovel.classroom.service;

import cn.com.valvovel.StandInTest;
import cn.com.valvovel.classroom.bean.EventBean;

import com.talroro.arad.Arad;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatServiceTest extends StandInTest {

    public static class Events {
        /**
         * A CopyOnWriteArrayList is used because onEvent can add from the service's thread while
         * the test thread reads the list in saw.
         */
        final List<Integer> seen = new CopyOnWriteArrayList<Integer>();

        @Subscribe
        public void onEvent(EventBean event) {
            seen.add(event.getStatus());
        }

        Condition saw(final int status) {
            return new Condition() {
                public boolean holds() {
                    // contains matches any earlier post, so a status that has already been seen
                    // keeps the condition true.
                    return seen.contains(status);
                }
            };
        }
    }

    /** Starts the service on the address the answering screens store in serviceip. */
    static ServiceController<HeartbeatService> heartbeat(String serviceip) {
        // The address is stored and flushed before create.
        Arad.preferences.putString("serviceip", serviceip);
        Arad.preferences.flush();
        return Robolectric.buildService(HeartbeatService.class).create().startCommand(0, 1);
    }

    @Test
    public void postsTheAnsweringStateUntilItEnds() throws Exception {
        Events events = new Events();
        Arad.bus.register(events);
        teacher("start&q=2001");
        ServiceController<HeartbeatService> service =
                heartbeat("http://127.0.0.1:8888/interact?cmdname=dtstate&stu=1&classid=201");
        try {
            waitFor(events.saw(1));
            // While the round is running, the service keeps going.
            assertFalse(shadowOf(service.get()).isStoppedBySelf());
            teacher("end");
            waitFor(events.saw(2));
            teacher("reset");
            waitFor(events.saw(0));
            final HeartbeatService running = service.get();
            // the service posts 0 and then stops itself, on its own thread
            waitFor(new Condition() {
                public boolean holds() {
                    return shadowOf(running).isStoppedBySelf();
                }
            });
            // Against the reachable PC, the service never posted 500.
            assertFalse(events.seen.contains(500));
        } finally {
            // destroy in finally stops the service even if a wait fails, so the second run starts
            // without it.
            service.destroy();
        }

        // events stays registered, so statuses from both runs land in the same list.
        ServiceController<HeartbeatService> down = heartbeat("http://127.0.0.9:8888/interact?cmdname=dtstate&stu=1&classid=201");
        try {
            waitFor(events.saw(500));
        } finally {
            down.destroy();
        }
    }
}
