// Stand-in for org.webrtc.VideoTrack (stream-webrtc-android; its native engine cannot load on the JVM): frames given
// to a track reach its sinks and the sinks of the remote tracks that receive it.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();
    /** Remote tracks that receive this one over a connection. */
    final List<VideoTrack> receivers = new CopyOnWriteArrayList<>();

    VideoTrack(String id) {
        super(id, VIDEO_TRACK_KIND);
    }

    public void addSink(VideoSink sink) {
        if (sink == null) throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        if (!sinks.contains(sink)) sinks.add(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    void deliver(VideoFrame frame) {
        if (state == State.ENDED || !enabled()) return;
        for (VideoSink s : sinks) s.onFrame(frame);
        for (VideoTrack r : receivers) r.deliver(frame);
    }

    @Override
    public void dispose() {
        super.dispose();
        sinks.clear();
        receivers.clear();
    }
}
