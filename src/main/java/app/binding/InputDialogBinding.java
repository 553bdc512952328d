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
 * Holds direct references to the views of one dialog layout, fixed at construction.
 */
public final class InputDialogBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootFrame;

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
    public final android.widget.LinearLayout buttonRow1;

    @NonNull
    public final android.widget.LinearLayout layoutCodeScreen;

    @NonNull
    public final android.widget.FrameLayout layoutStreamScreen;

    @NonNull
    public final android.widget.LinearLayout overlayWaiting;

    @NonNull
    public final android.widget.FrameLayout bottomFrame;

    @NonNull
    public final android.widget.TextView counterText;

    @NonNull
    public final android.widget.TextView errorText;

    @NonNull
    public final View divider;

    /**
     * Five TextViews, three LinearLayouts and three FrameLayouts share types, so swapping two of
     * the same type compiles but binds the wrong view. Keep this order at call sites.
     */
    public InputDialogBinding(
            @NonNull FrameLayout rootFrame,
            @NonNull TextView titleText,
            @NonNull MaterialButton confirmButton,
            @NonNull TextView messageText,
            @NonNull TextView hintText,
            @NonNull EditText inputEdit,
            @NonNull LinearLayout buttonRow1,
            @NonNull LinearLayout layoutCodeScreen,
            @NonNull FrameLayout layoutStreamScreen,
            @NonNull LinearLayout overlayWaiting,
            @NonNull FrameLayout bottomFrame,
            @NonNull TextView counterText,
            @NonNull TextView errorText,
            @NonNull View divider) {
        // rootFrame is the root. layoutStreamScreen and bottomFrame are children of the same type.
        this.rootFrame = rootFrame;
        this.titleText = titleText;
        this.confirmButton = confirmButton;
        this.messageText = messageText;
        this.hintText = hintText;
        this.inputEdit = inputEdit;
        this.buttonRow1 = buttonRow1;
        this.layoutCodeScreen = layoutCodeScreen;
        this.layoutStreamScreen = layoutStreamScreen;
        this.overlayWaiting = overlayWaiting;
        this.bottomFrame = bottomFrame;
        this.counterText = counterText;
        this.errorText = errorText;
        // divider is a plain View, so any widget is accepted here.
        this.divider = divider;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Always the FrameLayout passed as rootFrame.
        return rootFrame;
    }
}
