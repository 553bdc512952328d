// Stand-in for org.webrtc.VideoDecoderFactory (stream-webrtc-android; its native engine cannot load on the JVM).
package org.webrtc;

public interface VideoDecoderFactory {
}
