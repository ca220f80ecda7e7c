/*
 * Checks, through MainActivity's start, that each of the six channels has a handler that answers
 * an unknown method. Most answer not-implemented, but bm/device answers with a device_storage
 * error. The test then checks that destroying the activity removes all six handlers, so that later
 * calls on them report no handler.
 */
package com.vellalor.bm_control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DartMessenger;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String[] CHANNELS = {"bm/adb", "bm/video", "bm/audio", "bm/device", "bm/platform", "bm/update"};

    @Test
    public void startRegistersEveryChannelAndDestroyClearsThem() {
        AppHarness app = AppHarness.start();
        for (String channel : CHANNELS) {
            DartMessenger.Reply reply = app.call(channel, "noSuchMethod", null);
            assertFalse(channel, reply.noHandler);
            if (channel.equals("bm/device")) {
                // Every device call goes to the credential task, which fails an unknown operation.
                assertEquals("device_storage", reply.errorCode);
            } else {
                assertTrue(channel, reply.notImplemented);
            }
        }
        // Idling after destroy runs the work queued on the main looper before the handlers are
        // checked.
        app.destroy();
        app.idle();
        for (String channel : CHANNELS) {
            assertFalse(channel, app.messenger.hasHandler(channel));
            assertTrue(channel, app.call(channel, "noSuchMethod", null).noHandler);
        }
    }
}
