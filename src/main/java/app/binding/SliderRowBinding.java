/*
 * Holds direct references to the views of a row built around a RangeSlider. These are a
 * LinearLayout root, a FrameLayout, a MaterialButton, six TextViews and a View named
 * sovibreMeterBar. The constructor copies each argument into its field, and getRoot returns root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.RangeSlider;

public final class SliderRowBinding implements ViewBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final TextView sovibreMeterCaption;
    @NonNull public final TextView sovibreMeterVibration;
    @NonNull public final TextView hintLabel;
    @NonNull public final TextView sovibreMeterMax;
    @NonNull public final TextView sovibreMeterDb;
    @NonNull public final TextView sovibreMeterMin;
    @NonNull public final FrameLayout frame;
    /**
     * A RangeSlider can carry more than one thumb. This binding only keeps the reference and reads
     * no values from it.
     */
    @NonNull public final RangeSlider slider;
    @NonNull public final MaterialButton button;
    @NonNull public final View sovibreMeterBar;

    /**
     * Parameters come in a different order from the field declarations. Here frame, button and
     * slider precede the TextViews, while slider and button are declared after them, so arguments
     * must follow this list and not the fields.
     */
    public SliderRowBinding(@NonNull LinearLayout root,
                            @NonNull FrameLayout frame,
                            @NonNull MaterialButton button,
                            @NonNull RangeSlider slider,
                            @NonNull TextView sovibreMeterCaption,
                            @NonNull TextView sovibreMeterVibration,
                            @NonNull TextView hintLabel,
                            @NonNull TextView sovibreMeterMax,
                            @NonNull TextView sovibreMeterDb,
                            @NonNull TextView sovibreMeterMin,
                            @NonNull View sovibreMeterBar) {
        this.root = root;
        this.frame = frame;
        this.button = button;
        this.slider = slider;
        this.sovibreMeterCaption = sovibreMeterCaption;
        this.sovibreMeterVibration = sovibreMeterVibration;
        this.hintLabel = hintLabel;
        this.sovibreMeterMax = sovibreMeterMax;
        this.sovibreMeterDb = sovibreMeterDb;
        this.sovibreMeterMin = sovibreMeterMin;
        this.sovibreMeterBar = sovibreMeterBar;
    }

    @NonNull @Override
    public final View getRoot() {
        return root;
    }
}
