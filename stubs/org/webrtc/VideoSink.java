// Stand-in for org.webrtc.VideoSink (stream-webrtc-android; its native engine cannot load on the JVM).
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
