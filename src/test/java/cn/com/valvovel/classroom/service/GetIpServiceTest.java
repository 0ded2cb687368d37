/*
 * Starts GetIpService with an ip extra holding a version-check URL and waits for it to post status
 * 502 on Arad.bus. It then destroys the service and waits until no thread is running its loop.
 * looping decides that by scanning every live thread's stack for a frame in GetIpService.run.
 */
package cn.com.valvovel.classroom.service;

import android.content.Intent;

import cn.com.valvovel.StandInTest;

import com.talroro.arad.Arad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class GetIpServiceTest extends StandInTest {

    /** Whether a thread runs the service's heartbeat loop. */
    static Condition looping(final boolean running) {
        return new Condition() {
            public boolean holds() {
                // With running true, the condition holds as soon as any frame matches; with false
                // it holds only when no thread has such a frame, so looping(false) waits for the
                // loop thread to exit.
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    for (StackTraceElement frame : stack) {
                        if (frame.getClassName().equals(GetIpService.class.getName()) && frame.getMethodName().equals("run")) {
                            return running;
                        }
                    }
                }
                return !running;
            }
        };
    }

    @Test
    public void heartbeatPostsThePlatformReplyUntilTheServiceIsDestroyed() throws Exception {
        HeartbeatServiceTest.Events events = new HeartbeatServiceTest.Events();
        Arad.bus.register(events);
        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand.
        ServiceController<GetIpService> service = Robolectric.buildService(GetIpService.class,
                new Intent().putExtra("ip", "http://127.0.0.1/Version/check")).create().startCommand(0, 1);
        // the platform answers ret 0 while a version is published
        waitFor(events.saw(502));
        service.destroy();
        // The wait shows that the loop thread actually ended after destroy.
        waitFor(looping(false));
    }
}
