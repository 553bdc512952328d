// Stand-in for org.webrtc.EglBase (stream-webrtc-android; its native engine cannot load on the JVM): a plain object, no EGL.
package org.webrtc;

public interface EglBase {
    interface Context {
        long getNativeEglContext();
    }

    static EglBase create() {
        return new EglBase() {
            private final Context context = () -> 0L;
            private boolean released;

            @Override
            public Context getEglBaseContext() {
                if (released) throw new RuntimeException("EglBase has been released");
                return context;
            }

            @Override
            public void release() {
                released = true;
            }
        };
    }

    Context getEglBaseContext();

    void release();
}
