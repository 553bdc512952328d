/*
 * Receives WebRTC peer connection events for a PhoneLiveFragment and reacts to three of them. Each
 * local ICE candidate is written as a new document to the given Firestore collection. ICE
 * connection state changes and incoming video tracks are handed to the UI thread through the
 * fragment's activity. The remaining callbacks have empty bodies, so those events have no effect.
 */
package app.ui;

import app.background.DispatchRunnable;

import com.google.firebase.firestore.CollectionReference;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.VideoTrack;

// Observer de PeerConnection
public final class PeerConnectionObserver implements PeerConnection.Observer {
    public final PhoneLiveFragment fragment;
    public final CollectionReference collection;

    public PeerConnectionObserver(PhoneLiveFragment fragment, CollectionReference collection) {
        this.fragment = fragment;
        this.collection = collection;
    }

    @Override
    public final void onSignalingChange(PeerConnection.SignalingState state) {

    }

    @Override
    public final void onIceConnectionChange(PeerConnection.IceConnectionState state) {
        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity, so a state change that arrives after detach raises an exception instead of
        // being posted.
        fragment.requireActivity().runOnUiThread(new DispatchRunnable(4, state, fragment));
    }

    @Override
    public final void onIceConnectionReceivingChange(boolean receiving) {

    }

    @Override
    public final void onIceGatheringChange(PeerConnection.IceGatheringState state) {

    }

    @Override
    public final void onIceCandidate(IceCandidate candidate) {
        if (candidate == null) {
            return;
        }
        String sdpMid = candidate.sdpMid;
        // Stores the candidate's three fields under fixed keys, with a null sdpMid replaced by an
        // empty string. For example, a candidate with sdpMid null and sdpMLineIndex 0 is saved
        // with an empty sdpMid, the integer 0 and its sdp text.
        Map candidateMap = MapsKt.mapOf(
                TuplesKt.to("sdpMid", sdpMid == null ? "" : sdpMid),
                TuplesKt.to("sdpMLineIndex", Integer.valueOf(candidate.sdpMLineIndex)),
                TuplesKt.to("candidate", candidate.sdp));
        // CollectionReference.add creates a document with a generated id, so each candidate gets
        // its own document.
        collection.add(candidateMap);
    }

    @Override
    public final void onIceCandidatesRemoved(IceCandidate[] candidates) {

    }

    @Override
    public final void onAddStream(MediaStream stream) {

    }

    @Override
    public final void onRemoveStream(MediaStream stream) {

    }

    @Override
    public final void onDataChannel(DataChannel channel) {

    }

    @Override
    public final void onRenegotiationNeeded() {

    }

    @Override
    public final void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        VideoTrack videoTrack = null;
        MediaStreamTrack track;
        if (receiver != null) {
            track = receiver.track();
        } else {
            track = null;
        }
        // Only video tracks go on. A null receiver, a null track or an audio track ends the method
        // here.
        if (track instanceof VideoTrack) {
            videoTrack = (VideoTrack) track;
        }
        if (videoTrack == null) {
            return;
        }
        fragment.requireActivity().runOnUiThread(new VideoTrackAttachTask(fragment, videoTrack, 0));
    }
}
