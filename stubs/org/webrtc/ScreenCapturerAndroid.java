// Stand-in for org.webrtc.ScreenCapturerAndroid (stream-webrtc-android; its native engine cannot load on the JVM): it
// keeps the consent Intent and reports start/stop to its observer; no pixels are read from the screen on the JVM.
package org.webrtc;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid implements VideoCapturer {
    private final Intent mediaProjectionPermissionResultData;
    private final MediaProjection.Callback mediaProjectionCallback;
    private CapturerObserver capturerObserver;
    private boolean isDisposed;
    private boolean capturing;
    private int width;
    private int height;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.mediaProjectionCallback = mediaProjectionCallback;
    }

    private void checkNotDisposed() {
        if (isDisposed) throw new RuntimeException("capturer is disposed.");
    }

    @Override
    public synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                                        CapturerObserver capturerObserver) {
        checkNotDisposed();
        if (capturerObserver == null) throw new RuntimeException("capturerObserver not set.");
        this.capturerObserver = capturerObserver;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        checkNotDisposed();
        this.width = width;
        this.height = height;
        capturing = true;
        // No MediaProjection is obtained from the Intent and mediaProjectionCallback is never
        // registered, so it is never called here, unlike the library.
        capturerObserver.onCapturerStarted(true);
    }

    @Override
    public synchronized void stopCapture() {
        checkNotDisposed();
        if (!capturing) return;
        capturing = false;
        capturerObserver.onCapturerStopped();
    }

    @Override
    public synchronized void changeCaptureFormat(int width, int height, int framerate) {
        checkNotDisposed();
        this.width = width;
        this.height = height;
    }

    @Override
    public synchronized void dispose() {
        isDisposed = true;
    }

    @Override
    public boolean isScreencast() {
        return true;
    }
}
