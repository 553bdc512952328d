/*
 * Maps each ICE connection state's ordinal to a small case number: CONNECTED 1, COMPLETED 2,
 * DISCONNECTED 3, FAILED 4, and every other state 0.
 */
package app.ui;

import org.webrtc.PeerConnection;

public abstract class IceConnectionStateMap {
    public static final int[] CASE_BY_ORDINAL;

    static {
        int[] map = new int[PeerConnection.IceConnectionState.values().length];
        // Each entry has its own NoSuchFieldError catch, so a constant the runtime enum lacks
        // leaves only that entry at 0.
        try {
            map[PeerConnection.IceConnectionState.CONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[PeerConnection.IceConnectionState.COMPLETED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[PeerConnection.IceConnectionState.DISCONNECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[PeerConnection.IceConnectionState.FAILED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        CASE_BY_ORDINAL = map;
    }
}
