/*
 * One binding class covers two layouts. Each constructor records a layoutVariant (0 for a
 * ScrollView root, 1 for a LinearLayout root) and fills the same four view fields. getRoot then
 * casts rootView back to the matching type.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class ToggleCardBinding implements ViewBinding {
    @NonNull
    public final ViewGroup rootView;

    @NonNull
    public final View primaryButton;

    @NonNull
    public final View secondaryButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final View footerView;

    /**
     * Variant 0 stores the ProgressBar argument leadingIcon in footerView and a CardView in
     * secondaryButton. Both fields are typed View, so either widget fits.
     */
    public ToggleCardBinding(
            @NonNull ScrollView rootView,
            @NonNull MaterialButton primaryButton,
            @NonNull CardView secondaryButton,
            @NonNull ProgressBar leadingIcon,
            @NonNull TextView titleText) {
        this.layoutVariant = 0;
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.footerView = leadingIcon;
        this.titleText = titleText;
    }

    public ToggleCardBinding(
            @NonNull LinearLayout rootView,
            @NonNull AppCompatImageButton primaryButton,
            @NonNull AppCompatImageButton secondaryButton,
            @NonNull TextView titleText,
            @NonNull TextView footerView) {
        this.layoutVariant = 1;
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.titleText = titleText;
        this.footerView = footerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Variant 1 and any other value reach default. The casts only restate the stored type,
        // since each constructor set rootView to that class.
        switch (layoutVariant) {
            case 0: {
                return (ScrollView) rootView;
            }
            default:
                return (LinearLayout) rootView;
        }
    }

    // Which layout this binding was created for; selects the root view type.
    public final int layoutVariant;
}
