// Stand-in for org.webrtc.CapturerObserver (stream-webrtc-android; its native engine cannot load on the JVM).
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
