/*
 * Stand-in for com.cloudwebrtc.webrtc.audio.AudioSwitchManager (flutter-webrtc's audio routing),
 * with the R8-renamed statics the tree calls: b receives an audio focus change; g starts and d
 * stops the manager, f activates and e deactivates audio routing.
 */
package com.cloudwebrtc.webrtc.audio;

public class AudioSwitchManager {
    public static volatile int lastFocusChange;
    public boolean started;
    public boolean active;

    public static void b(int focusChange) {
        lastFocusChange = focusChange;
    }

    public static void g(AudioSwitchManager manager) {
        manager.started = true;
    }

    public static void d(AudioSwitchManager manager) {
        manager.active = false;
        manager.started = false;
    }

    public static void f(AudioSwitchManager manager) {
        manager.active = true;
    }

    public static void e(AudioSwitchManager manager) {
        manager.active = false;
    }
}
