/*
 * The start example: launches MainActivity under Robolectric and plays the Dart side. Each call
 * in the system property "calls" ("channel method [JSON arguments]", separated by ';') is sent on
 * its channel; the reply is printed, and so is every call the app makes to Dart meanwhile. A
 * JSON string "b64:..." is sent as bytes (a Uint8List on the Dart side).
 */
package com.vellalor.bm_control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AndroidKeyStoreStub;
import unnamed.DartMessenger;
import unnamed.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private static final String[] CHANNELS = {"bm/adb", "bm/video", "bm/audio", "bm/device", "bm/platform", "bm/update"};
    private static final String DEFAULT_CALLS = "bm/adb hello; bm/video hello; bm/audio hello; bm/device hello; "
            + "bm/platform hello; bm/update hello; bm/device phoneName";

    @Test
    public void run() throws Exception {
        // Robolectric has no Android keystore: the stand-in plays the device's.
        AndroidKeyStoreStub.install();
        AppHarness app = AppHarness.start();
        Map<String, Integer> seen = new HashMap<>();
        for (String line : System.getProperty("calls", DEFAULT_CALLS).split(";")) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2) {
                continue;
            }
            Object arguments = parts.length == 3 ? toCodec(new JSONTokener(parts[2]).nextValue()) : null;
            DartMessenger.Reply reply = app.messenger.call(parts[0], parts[1], arguments);
            try {
                app.await(reply);
            } catch (AssertionError stillWaiting) {
                // A call that waits on the user (a permission dialog, a picker) stays unanswered.
            }
            app.idle();
            for (String channel : CHANNELS) {
                List<MethodCall> calls = app.messenger.callsToDart(channel);
                for (int i = seen.getOrDefault(channel, 0); i < calls.size(); i++) {
                    System.out.println("app -> dart " + channel + " " + calls.get(i));
                }
                seen.put(channel, calls.size());
            }
            System.out.println(parts[0] + " " + parts[1] + " -> " + reply);
        }
        app.destroy();
    }

    /** JSON values as the standard codec would deliver them. */
    private static Object toCodec(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toCodec(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toCodec(array.get(i)));
            }
            return list;
        }
        if (value instanceof String && ((String) value).startsWith("b64:")) {
            return java.util.Base64.getDecoder().decode(((String) value).substring(4));
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
