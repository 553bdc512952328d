// Stand-in for org.webrtc.DefaultVideoDecoderFactory (stream-webrtc-android; its native engine cannot load on the JVM).
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
