// Stand-in for org.webrtc.DataChannel (stream-webrtc-android; its native engine cannot load on the JVM): only the type, no channel is ever opened.
package org.webrtc;

public class DataChannel {
    private DataChannel() {
    }
}
