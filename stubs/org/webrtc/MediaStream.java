/*
 * Stand-in for org.webrtc.MediaStream (the WebRTC stack): a named stream of tracks.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<Object> audioTracks = new ArrayList<>();
    public final List<Object> videoTracks = new ArrayList<>();
    private final String id;

    public MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void dispose() {
        audioTracks.clear();
        videoTracks.clear();
    }
}
