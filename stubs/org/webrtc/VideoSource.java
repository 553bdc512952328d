// Stand-in for org.webrtc.VideoSource (stream-webrtc-android; its native engine cannot load on the JVM): frames from
// its capturer go to the tracks made from it.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource extends MediaSource {
    final List<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    private final boolean isScreencast;
    private int maxWidth;
    private int maxHeight;
    private int maxFps;

    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            state = success ? State.LIVE : State.ENDED;
        }

        @Override
        public void onCapturerStopped() {
            state = State.ENDED;
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            for (VideoTrack t : tracks) t.deliver(frame);
        }
    };

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    /**
     * This stub only stores these limits, and frames still reach tracks at full size and rate,
     * unlike WebRTC, which scales and drops them.
     */
    public void adaptOutputFormat(int width, int height, int fps) {
        maxWidth = width;
        maxHeight = height;
        maxFps = fps;
    }
}
