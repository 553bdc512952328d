// Stand-in for org.webrtc.VideoEncoderFactory (stream-webrtc-android; its native engine cannot load on the JVM).
package org.webrtc;

public interface VideoEncoderFactory {
}
