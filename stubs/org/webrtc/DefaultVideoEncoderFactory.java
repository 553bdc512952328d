// Stand-in for org.webrtc.DefaultVideoEncoderFactory (stream-webrtc-android; its native engine cannot load on the JVM).
package org.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
