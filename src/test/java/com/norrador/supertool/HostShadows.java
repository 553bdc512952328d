package com.norrador.supertool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNativeBitmapFactory;
import org.robolectric.shadows.util.DataSource;

/** The test host's, not the app's: what Robolectric lacks for Glide's loads. robolectric.properties names them. */
public final class HostShadows {
    private HostShadows() {}

    /**
     * Robolectric's native BitmapFactory.decodeFileDescriptor aborts the JVM off the main thread, and Glide runs it on
     * its own threads for a file that is no picture. Here it reads the descriptor as a stream and leaves it open for
     * its owner, so that such a load fails as it does on a device.
     */
    @Implements(value = BitmapFactory.class, minSdk = 26, isInAndroidSdk = false, callNativeMethodsByDefault = true)
    public static class StreamedFileDescriptors extends ShadowNativeBitmapFactory {
        @Implementation
        protected static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, BitmapFactory.Options opts) {
            return BitmapFactory.decodeStream(new FileInputStream(fd), outPadding, opts);
        }
    }

    /**
     * Nothing decodes video here: the retriever knows the bytes that Glide hands it by their text, so that a test's
     * {@code addFrame(DataSource.toDataSource(text), …)} stands for a video of those bytes, and other bytes have no
     * frame.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class VideoFrames extends ShadowMediaMetadataRetriever {
        @Implementation
        protected void setDataSource(MediaDataSource source) {
            try {
                byte[] bytes = new byte[(int) source.getSize()];
                source.readAt(0, bytes, 0, bytes.length);
                setDataSource(DataSource.toDataSource(new String(bytes, StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
