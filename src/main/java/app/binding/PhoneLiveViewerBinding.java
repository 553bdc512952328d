/*
 * Keeps final references to a viewer screen's views and returns the root FrameLayout from getRoot.
 * Nothing here inflates or looks up views, so the caller's argument order decides which widget
 * sits in every field.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Holds direct references to the views of the PhoneLive viewer layout, fixed at construction.
 */
public final class PhoneLiveViewerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootFrame;

    /**
     * The fully qualified android.widget types are the same classes as the imports, so the
     * constructor's parameters match these fields exactly.
     */
    @NonNull
    public final android.widget.TextView titleText;

    @NonNull
    public final com.google.android.material.button.MaterialButton confirmButton;

    @NonNull
    public final android.widget.TextView messageText;

    @NonNull
    public final android.widget.TextView hintText;

    @NonNull
    public final android.widget.EditText inputEdit;

    @NonNull
    public final android.widget.LinearLayout phoneliveTopBar;

    @NonNull
    public final android.widget.LinearLayout layoutCodeScreen;

    /**
     * layoutStreamScreen is a FrameLayout and layoutCodeScreen a LinearLayout, so passing one in
     * place of the other fails to compile.
     */
    @NonNull
    public final android.widget.FrameLayout layoutStreamScreen;

    @NonNull
    public final android.widget.LinearLayout overlayWaiting;

    @NonNull
    public final android.widget.FrameLayout phoneliveVideoFrame;

    @NonNull
    public final android.widget.TextView phoneliveCodeError;

    @NonNull
    public final android.widget.TextView errorText;

    @NonNull
    public final View phoneliveStatus;

    /**
     * Arguments bind by position. messageText and hintText are adjacent TextViews, as are
     * phoneliveCodeError and errorText, so a swap within either pair compiles without notice.
     */
    public PhoneLiveViewerBinding(
            @NonNull FrameLayout rootFrame,
            @NonNull TextView titleText,
            @NonNull MaterialButton confirmButton,
            @NonNull TextView messageText,
            @NonNull TextView hintText,
            @NonNull EditText inputEdit,
            @NonNull LinearLayout phoneliveTopBar,
            @NonNull LinearLayout layoutCodeScreen,
            @NonNull FrameLayout layoutStreamScreen,
            @NonNull LinearLayout overlayWaiting,
            @NonNull FrameLayout phoneliveVideoFrame,
            @NonNull TextView phoneliveCodeError,
            @NonNull TextView errorText,
            @NonNull View phoneliveStatus) {
        // rootFrame is the root. layoutStreamScreen and phoneliveVideoFrame are children of the same type.
        this.rootFrame = rootFrame;
        this.titleText = titleText;
        this.confirmButton = confirmButton;
        this.messageText = messageText;
        this.hintText = hintText;
        this.inputEdit = inputEdit;
        this.phoneliveTopBar = phoneliveTopBar;
        this.layoutCodeScreen = layoutCodeScreen;
        this.layoutStreamScreen = layoutStreamScreen;
        this.overlayWaiting = overlayWaiting;
        this.phoneliveVideoFrame = phoneliveVideoFrame;
        this.phoneliveCodeError = phoneliveCodeError;
        this.errorText = errorText;
        // phoneliveStatus is a plain View, so any widget is accepted here.
        this.phoneliveStatus = phoneliveStatus;
    }

    /**
     * Returns the rootFrame argument unchanged, exposed as View as ViewBinding requires.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootFrame;
    }
}
