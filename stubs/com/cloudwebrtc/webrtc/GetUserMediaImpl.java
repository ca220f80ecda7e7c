/*
 * Stand-in for com.cloudwebrtc.webrtc.GetUserMediaImpl (flutter-webrtc's media capture), with the
 * R8-renamed static a(...) the tree calls: it records the request's result code and runs its
 * follow-up.
 */
package com.cloudwebrtc.webrtc;

public class GetUserMediaImpl {
    public Integer resultCode;

    public static void a(GetUserMediaImpl impl, Integer resultCode, Runnable followUp) {
        impl.resultCode = resultCode;
        followUp.run();
    }
}
