// Stand-in for org.webrtc.MediaSource (stream-webrtc-android; its native engine cannot load on the JVM).
package org.webrtc;

public class MediaSource {
    public enum State { INITIALIZING, LIVE, ENDED, MUTED }

    State state = State.INITIALIZING;

    public State state() {
        return state;
    }

    public void dispose() {
        state = State.ENDED;
    }
}
