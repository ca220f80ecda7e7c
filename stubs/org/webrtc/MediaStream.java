/*
 * Stand-in for org.webrtc.MediaStream (the WebRTC stack): a stream of media tracks.
 */
package org.webrtc;

public class MediaStream {
}
