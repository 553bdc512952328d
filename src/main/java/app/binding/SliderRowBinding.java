package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.RangeSlider;

/**
 * One final reference per view of a slider row. None may be null, and none can be replaced after
 * construction.
 */
public final class SliderRowBinding implements ViewBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final TextView titleText;
    @NonNull public final TextView subtitleText;
    @NonNull public final TextView hintLabel;
    @NonNull public final TextView valueLabel;
    @NonNull public final TextView minLabel;
    @NonNull public final TextView maxLabel;
    @NonNull public final FrameLayout frame;
    @NonNull public final RangeSlider slider;
    @NonNull public final MaterialButton button;
    @NonNull public final View divider;

    /**
     * Argument order differs from field order: frame, button and slider come before the six
     * TextViews. Those six are adjacent and share a type, so swapping two still compiles but binds
     * the wrong label.
     */
    public SliderRowBinding(@NonNull LinearLayout root,
                            @NonNull FrameLayout frame,
                            @NonNull MaterialButton button,
                            @NonNull RangeSlider slider,
                            @NonNull TextView titleText,
                            @NonNull TextView subtitleText,
                            @NonNull TextView hintLabel,
                            @NonNull TextView valueLabel,
                            @NonNull TextView minLabel,
                            @NonNull TextView maxLabel,
                            @NonNull View divider) {
        this.root = root;
        this.frame = frame;
        this.button = button;
        this.slider = slider;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.hintLabel = hintLabel;
        this.valueLabel = valueLabel;
        this.minLabel = minLabel;
        this.maxLabel = maxLabel;
        this.divider = divider;
    }

    @NonNull @Override
    public final View getRoot() {
        // The view callers attach to a parent or set as content.
        return root;
    }
}
