/*
 * Plays the host for tests and the start example: launches MainActivity under Robolectric, whose
 * Flutter stand-in attaches the engine, and speaks for Dart through the engine's messenger.
 */
package com.vellalor.bm_control;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.DartMessenger;

public final class AppHarness {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final DartMessenger messenger;

    private AppHarness(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.messenger = activity.getFlutterEngine().getDartExecutor();
    }

    /** Creates, starts and resumes MainActivity, as Android does on launch. */
    public static AppHarness start() {
        return new AppHarness(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** Sends one call from the Dart side and waits for its reply. */
    public DartMessenger.Reply call(String channel, String method, Object arguments) {
        return await(messenger.call(channel, method, arguments));
    }

    /** Runs main-looper tasks until the reply arrives; fails after five seconds. */
    public DartMessenger.Reply await(DartMessenger.Reply reply) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!reply.done) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no reply within 5 s");
            }
            idle();
            if (!reply.done) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return reply;
    }

    /** Runs every task that is due on the main looper. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A call's arguments as Dart sends them: a map from alternating keys and values. */
    public static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public void destroy() {
        controller.pause().stop().destroy();
    }
}
