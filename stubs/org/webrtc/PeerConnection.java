// Stand-in for org.webrtc.PeerConnection (stream-webrtc-android; its native engine cannot load on the JVM). Offers and
// answers are SDP text that callers carry as given; two connections of this process whose descriptions were exchanged
// find each other by the SDP session id, reach CONNECTED, and the sender's video track feeds the receiver's track.
// Observer and SdpObserver callbacks are posted to the main thread in the order a real connection gives them.
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lacks createDataChannel, removeTrack, getStats and the ICE restart and bitrate methods of the
 * library's class.
 */
public class PeerConnection {
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum IceTransportsType { NONE, RELAY, NOHOST, ALL }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            Builder(List<String> urls) {
                if (urls == null || urls.isEmpty()) throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public IceTransportsType iceTransportsType = IceTransportsType.ALL;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onStandardizedIceConnectionChange(IceConnectionState newState) {
        }

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    // ---- the process-wide "network": connections by the session id of their descriptions ----

    private static final Map<String, PeerConnection> BY_SESSION = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Observer observer;
    private final String sessionId = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE);
    private final String ufrag = token(8);
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private int sdpVersion = 1;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private PeerConnectionState connectionState = PeerConnectionState.NEW;
    private IceGatheringState iceGatheringState = IceGatheringState.NEW;
    private PeerConnection remotePeer;
    private volatile boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
        BY_SESSION.put(sessionId, this);
    }

    // ---- media ----

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        checkOpen();
        MediaStreamTrack.MediaType type = track instanceof VideoTrack
                ? MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO : MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO;
        RtpTransceiver t = newTransceiver(type, RtpTransceiver.RtpTransceiverDirection.SEND_RECV, track);
        t.streamIds.addAll(streamIds);
        post(observer::onRenegotiationNeeded);
        return t.getSender();
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
        checkOpen();
        RtpTransceiver t = newTransceiver(mediaType, init.direction, null);
        post(observer::onRenegotiationNeeded);
        return t;
    }

    private RtpTransceiver newTransceiver(MediaStreamTrack.MediaType type, RtpTransceiver.RtpTransceiverDirection dir,
                                          MediaStreamTrack sendTrack) {
        String receiverTrackId = token(12);
        MediaStreamTrack receiverTrack = type == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
                ? new VideoTrack(receiverTrackId) : new AudioTrack(receiverTrackId);
        RtpTransceiver t = new RtpTransceiver(type, dir, new RtpSender(token(12), sendTrack),
                new RtpReceiver(token(12), receiverTrack));
        synchronized (transceivers) {
            transceivers.add(t);
        }
        return t;
    }

    public List<RtpTransceiver> getTransceivers() {
        synchronized (transceivers) {
            return new ArrayList<>(transceivers);
        }
    }

    public List<RtpSender> getSenders() {
        List<RtpSender> out = new ArrayList<>();
        for (RtpTransceiver t : getTransceivers()) out.add(t.getSender());
        return out;
    }

    public List<RtpReceiver> getReceivers() {
        List<RtpReceiver> out = new ArrayList<>();
        for (RtpTransceiver t : getTransceivers()) out.add(t.getReceiver());
        return out;
    }

    // ---- offer / answer ----

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (closed) {
            post(() -> sdpObserver.onCreateFailure("CreateOffer failed because the session was shut down"), true);
            return;
        }
        boolean recvAudio = !"false".equals(constraints == null ? null : constraints.find("OfferToReceiveAudio"));
        boolean recvVideo = !"false".equals(constraints == null ? null : constraints.find("OfferToReceiveVideo"));
        List<Section> sections = new ArrayList<>();
        int index = 0;
        for (RtpTransceiver t : getTransceivers()) {
            if (t.mid == null) t.mid = Integer.toString(index);
            boolean video = t.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;
            boolean recv = t.direction.receives() && (video ? recvVideo : recvAudio);
            boolean send = t.direction.sends();
            sections.add(new Section(video ? "video" : "audio", t.mid,
                    RtpTransceiver.RtpTransceiverDirection.of(send, recv), t));
            index++;
        }
        String sdp = write(sections);
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp)));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (closed || signalingState != SignalingState.HAVE_REMOTE_OFFER) {
            post(() -> sdpObserver.onCreateFailure("CreateAnswer called when PeerConnection is in a wrong state."), true);
            return;
        }
        List<Section> sections = new ArrayList<>();
        for (Section remote : parse(remoteDescription.description)) {
            RtpTransceiver t = transceiverForMid(remote.mid);
            boolean send = t != null && t.direction.sends() && remote.direction.receives();
            boolean recv = t != null && t.direction.receives() && remote.direction.sends();
            sections.add(new Section(remote.kind, remote.mid, RtpTransceiver.RtpTransceiverDirection.of(send, recv), t));
        }
        String sdp = write(sections);
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp)));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        SignalingState next = nextState(sdp.type, true);
        // Only checks that the text begins with "v=0" and has at least one m= line; the library
        // parses the whole SDP and rejects malformed descriptions.
        if (next == null || parse(sdp.description).isEmpty()) {
            failSet(sdpObserver, "SetLocalDescription failed: called in wrong state: " + signalingState);
            return;
        }
        localDescription = sdp;
        signalingState = next;
        post(() -> observer.onSignalingChange(next));
        post(sdpObserver::onSetSuccess);
        if (iceGatheringState == IceGatheringState.NEW) {
            iceGatheringState = IceGatheringState.GATHERING;
            // With bundling, candidates are gathered for the first m-line only.
            Section first = parse(sdp.description).get(0);
            // Produces exactly one loopback host candidate; the library usually gathers several,
            // one per network interface and per configured STUN or TURN server.
            IceCandidate candidate = new IceCandidate(first.mid, 0, "candidate:" + (1 + RANDOM.nextInt(9999))
                    + " 1 udp 2122260223 127.0.0.1 " + (40000 + RANDOM.nextInt(20000)) + " typ host generation 0 ufrag "
                    + ufrag);
            post(() -> observer.onIceGatheringChange(IceGatheringState.GATHERING));
            post(() -> observer.onIceCandidate(candidate));
            post(() -> {
                iceGatheringState = IceGatheringState.COMPLETE;
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            });
        }
        maybeConnect();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        SignalingState next = nextState(sdp.type, false);
        List<Section> sections = parse(sdp.description);
        if (next == null) {
            failSet(sdpObserver, "SetRemoteDescription failed: called in wrong state: " + signalingState);
            return;
        }
        if (sections.isEmpty()) {
            failSet(sdpObserver, "SetRemoteDescription failed: Failed to parse SessionDescription.");
            return;
        }
        remoteDescription = sdp;
        signalingState = next;
        PeerConnection peer = BY_SESSION.get(sessionIdOf(sdp.description));
        remotePeer = peer != this ? peer : null;
        post(() -> observer.onSignalingChange(next));
        for (Section s : sections) {
            RtpTransceiver t = transceiverForMid(s.mid);
            if (t == null && sdp.type == SessionDescription.Type.OFFER) {
                t = unassociatedTransceiver(s.kind);
                if (t == null) {
                    t = newTransceiver("video".equals(s.kind) ? MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
                            : MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO, RtpTransceiver.RtpTransceiverDirection.RECV_ONLY, null);
                }
                t.mid = s.mid;
            }
            if (t == null || !s.direction.sends() || !t.direction.receives()) continue;
            // The remote side sends on this m-line: its track arrives here.
            MediaStreamTrack received = t.getReceiver().track();
            // Only video crosses between connections, through the sender track's receivers list;
            // an audio track here receives nothing, whereas the library carries both media kinds.
            if (received instanceof VideoTrack && remotePeer != null) {
                RtpTransceiver source = remotePeer.transceiverForMid(s.mid);
                if (source != null && source.getSender().track() instanceof VideoTrack) {
                    ((VideoTrack) source.getSender().track()).receivers.add((VideoTrack) received);
                }
            }
            MediaStream stream = new MediaStream(s.streamId == null ? "-" : s.streamId);
            if (received instanceof VideoTrack) stream.videoTracks.add((VideoTrack) received);
            else stream.audioTracks.add((AudioTrack) received);
            RtpTransceiver transceiver = t;
            post(() -> observer.onTrack(transceiver));
            post(() -> observer.onAddTrack(transceiver.getReceiver(), new MediaStream[]{stream}));
        }
        post(sdpObserver::onSetSuccess);
        maybeConnect();
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (closed || remoteDescription == null) return false;
        synchronized (remoteCandidates) {
            // Candidates are only stored and play no part in connecting, which happens through
            // maybeConnect when the session ids match; the library checks each candidate pair
            // before connecting.
            remoteCandidates.add(candidate);
        }
        return true;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public IceConnectionState iceConnectionState() {
        return iceConnectionState;
    }

    public PeerConnectionState connectionState() {
        return connectionState;
    }

    public IceGatheringState iceGatheringState() {
        return iceGatheringState;
    }

    // ---- end ----

    public void close() {
        if (closed) return;
        // The closing callbacks come synchronously, as from the native close().
        signalingState = SignalingState.CLOSED;
        iceConnectionState = IceConnectionState.CLOSED;
        connectionState = PeerConnectionState.CLOSED;
        observer.onSignalingChange(SignalingState.CLOSED);
        observer.onIceConnectionChange(IceConnectionState.CLOSED);
        observer.onStandardizedIceConnectionChange(IceConnectionState.CLOSED);
        observer.onConnectionChange(PeerConnectionState.CLOSED);
        closed = true;
        BY_SESSION.remove(sessionId);
        for (RtpTransceiver t : getTransceivers()) {
            if (t.getSender().track() instanceof VideoTrack) ((VideoTrack) t.getSender().track()).receivers.clear();
        }
        // The other side loses its peer.
        PeerConnection peer = remotePeer;
        // The other side goes DISCONNECTED at once; the library notices a vanished peer only after
        // its ICE connectivity checks time out.
        if (peer != null && peer.remotePeer == this && !peer.closed
                && peer.connectionState == PeerConnectionState.CONNECTED) {
            for (RtpTransceiver t : peer.getTransceivers()) {
                if (t.getSender().track() instanceof VideoTrack) ((VideoTrack) t.getSender().track()).receivers.clear();
            }
            peer.iceConnectionState = IceConnectionState.DISCONNECTED;
            peer.connectionState = PeerConnectionState.DISCONNECTED;
            peer.post(() -> peer.observer.onIceConnectionChange(IceConnectionState.DISCONNECTED));
            peer.post(() -> peer.observer.onStandardizedIceConnectionChange(IceConnectionState.DISCONNECTED));
            peer.post(() -> peer.observer.onConnectionChange(PeerConnectionState.DISCONNECTED));
        }
    }

    public void dispose() {
        close();
        for (RtpTransceiver t : getTransceivers()) t.getReceiver().track().dispose();
    }

    // ---- internals ----

    private void checkOpen() {
        if (closed) throw new IllegalStateException("PeerConnection has been closed.");
    }

    private void failSet(SdpObserver sdpObserver, String error) {
        post(() -> sdpObserver.onSetFailure(error), true);
    }

    private SignalingState nextState(SessionDescription.Type type, boolean local) {
        if (closed) return null;
        if (type == SessionDescription.Type.OFFER) {
            if (signalingState != SignalingState.STABLE) return null;
            return local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
        }
        if (type == SessionDescription.Type.ANSWER) {
            SignalingState need = local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
            return signalingState == need ? SignalingState.STABLE : null;
        }
        return null;
    }

    /** Both sides hold each other's descriptions: ICE checks, then connected, on both sides. */
    private void maybeConnect() {
        // Connects without contacting any ICE server and without using the candidates, so a
        // description from another process or device never leads to CONNECTED.
        PeerConnection peer = remotePeer;
        if (peer == null || peer.remotePeer != this) return;
        for (PeerConnection pc : new PeerConnection[]{this, peer}) {
            if (pc.closed || pc.signalingState != SignalingState.STABLE || pc.localDescription == null
                    || pc.remoteDescription == null || pc.connectionState != PeerConnectionState.NEW) {
                return;
            }
        }
        for (PeerConnection pc : new PeerConnection[]{this, peer}) {
            pc.connectionState = PeerConnectionState.CONNECTING;
            pc.iceConnectionState = IceConnectionState.CHECKING;
            pc.post(() -> pc.observer.onIceConnectionChange(IceConnectionState.CHECKING));
            pc.post(() -> pc.observer.onStandardizedIceConnectionChange(IceConnectionState.CHECKING));
            pc.post(() -> pc.observer.onConnectionChange(PeerConnectionState.CONNECTING));
            pc.post(() -> {
                pc.iceConnectionState = IceConnectionState.CONNECTED;
                pc.connectionState = PeerConnectionState.CONNECTED;
                pc.observer.onIceConnectionChange(IceConnectionState.CONNECTED);
            });
            pc.post(() -> pc.observer.onStandardizedIceConnectionChange(IceConnectionState.CONNECTED));
            pc.post(() -> pc.observer.onConnectionChange(PeerConnectionState.CONNECTED));
        }
    }

    private RtpTransceiver transceiverForMid(String mid) {
        for (RtpTransceiver t : getTransceivers()) if (mid != null && mid.equals(t.mid)) return t;
        return null;
    }

    private RtpTransceiver unassociatedTransceiver(String kind) {
        for (RtpTransceiver t : getTransceivers()) {
            boolean video = t.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;
            if (t.mid == null && video == "video".equals(kind)) return t;
        }
        return null;
    }

    private void post(Runnable r) {
        post(r, false);
    }

    /** Runs r on the main thread later; callbacks of a connection closed meanwhile are dropped. */
    private void post(Runnable r, boolean evenIfClosed) {
        // The library calls these observers on its own signaling thread, not on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (evenIfClosed || !closed) r.run();
        });
    }

    private static String token(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    // ---- SDP text ----

    private static final class Section {
        final String kind;
        final String mid;
        final RtpTransceiver.RtpTransceiverDirection direction;
        String streamId;
        String trackId;

        Section(String kind, String mid, RtpTransceiver.RtpTransceiverDirection direction, RtpTransceiver t) {
            this.kind = kind;
            this.mid = mid;
            this.direction = direction;
            if (t != null && t.getSender().track() != null && direction.sends()) {
                streamId = t.streamIds.isEmpty() ? "-" : t.streamIds.get(0);
                trackId = t.getSender().track().id();
            }
        }
    }

    /**
     * Writes only what parse and sessionIdOf read back: there are no ice-pwd, fingerprint, setup
     * or candidate lines, and each m-line has a single codec, unlike the SDP the library produces.
     */
    private String write(List<Section> sections) {
        StringBuilder sb = new StringBuilder();
        sb.append("v=0\r\n");
        sb.append("o=- ").append(sessionId).append(' ').append(++sdpVersion).append(" IN IP4 127.0.0.1\r\n");
        sb.append("s=-\r\nt=0 0\r\n");
        sb.append("a=group:BUNDLE");
        for (Section s : sections) sb.append(' ').append(s.mid);
        sb.append("\r\n");
        for (Section s : sections) {
            sb.append("m=").append(s.kind).append(" 9 UDP/TLS/RTP/SAVPF ").append("video".equals(s.kind) ? "96" : "111").append("\r\n");
            sb.append("c=IN IP4 0.0.0.0\r\n");
            sb.append("a=ice-ufrag:").append(ufrag).append("\r\n");
            sb.append("a=mid:").append(s.mid).append("\r\n");
            switch (s.direction) {
                case SEND_RECV: sb.append("a=sendrecv\r\n"); break;
                case SEND_ONLY: sb.append("a=sendonly\r\n"); break;
                case RECV_ONLY: sb.append("a=recvonly\r\n"); break;
                default: sb.append("a=inactive\r\n"); break;
            }
            if (s.trackId != null) sb.append("a=msid:").append(s.streamId).append(' ').append(s.trackId).append("\r\n");
            sb.append("a=rtcp-mux\r\n");
            sb.append("video".equals(s.kind) ? "a=rtpmap:96 VP8/90000\r\n" : "a=rtpmap:111 opus/48000/2\r\n");
        }
        return sb.toString();
    }

    private static String sessionIdOf(String sdp) {
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("o=")) {
                String[] parts = line.substring(2).trim().split(" ");
                return parts.length > 1 ? parts[1] : null;
            }
        }
        return "";
    }

    private static List<Section> parse(String sdp) {
        List<Section> out = new ArrayList<>();
        if (sdp == null || !sdp.startsWith("v=0")) return out;
        String kind = null;
        String mid = null;
        String streamId = null;
        RtpTransceiver.RtpTransceiverDirection dir = RtpTransceiver.RtpTransceiverDirection.SEND_RECV;
        List<String> lines = new ArrayList<>();
        Collections.addAll(lines, sdp.split("\r?\n"));
        lines.add("m=end");
        for (String line : lines) {
            if (line.startsWith("m=")) {
                if (kind != null) {
                    Section s = new Section(kind, mid != null ? mid : Integer.toString(out.size()), dir, null);
                    s.streamId = streamId;
                    out.add(s);
                }
                kind = line.substring(2).split(" ")[0];
                mid = null;
                streamId = null;
                dir = RtpTransceiver.RtpTransceiverDirection.SEND_RECV;
            } else if (line.startsWith("a=mid:")) {
                mid = line.substring(6).trim();
            } else if (line.startsWith("a=msid:")) {
                streamId = line.substring(7).trim().split(" ")[0];
            } else if (line.equals("a=sendonly")) {
                dir = RtpTransceiver.RtpTransceiverDirection.SEND_ONLY;
            } else if (line.equals("a=recvonly")) {
                dir = RtpTransceiver.RtpTransceiverDirection.RECV_ONLY;
            } else if (line.equals("a=inactive")) {
                dir = RtpTransceiver.RtpTransceiverDirection.INACTIVE;
            } else if (line.equals("a=sendrecv")) {
                dir = RtpTransceiver.RtpTransceiverDirection.SEND_RECV;
            }
        }
        return out;
    }
}
