// Stand-in for org.webrtc.AudioTrack (stream-webrtc-android; its native engine cannot load on the JVM).
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id, AUDIO_TRACK_KIND);
    }
}
