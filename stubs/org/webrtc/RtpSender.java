// Stand-in for org.webrtc.RtpSender (stream-webrtc-android; its native engine cannot load on the JVM).
package org.webrtc;

public class RtpSender {
    private final String id;
    MediaStreamTrack track;

    RtpSender(String id, MediaStreamTrack track) {
        this.id = id;
        this.track = track;
    }

    public String id() {
        return id;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
