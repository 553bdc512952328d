/*
 * Thin static wrappers, each making a single call on the Android ContentInfo API, which is
 * available from API level 31.
 */
package app.ui;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.os.OutcomeReceiver;
import android.view.ContentInfo;

/**
 * Static wrappers around {@link ContentInfo.Builder} and {@link OutcomeReceiver}.
 */
public abstract class ContentInfoHelper {

    /**
     * The setters change the builder in place and discard the value it returns, so calls made on
     * one builder accumulate.
     */
    public static void setFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static OutcomeReceiver toOutcomeReceiver(Object callback) {
        // An unchecked cast: an argument that is not an OutcomeReceiver throws ClassCastException,
        // while null passes through as null.
        return (OutcomeReceiver) callback;
    }

    public static ContentInfo.Builder newBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static ContentInfo.Builder newBuilderFromInfo(ContentInfo info) {
        return new ContentInfo.Builder(info);
    }

    public static void noOp() {
    }

    public static void setSource(ContentInfo.Builder builder, int source) {
        builder.setSource(source);
    }

    public static void setClip(ContentInfo.Builder builder, ClipData clip) {
        builder.setClip(clip);
    }

    public static void setLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

    public static void setExtras(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }
}
