// Stand-in for org.webrtc.SdpObserver (stream-webrtc-android; its native engine cannot load on the JVM).
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
