package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * One final reference per view of a toolbar row, each assigned once in the constructor.
 */
public final class ToolbarRowBinding implements ViewBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final ImageButton firstButton;
    @NonNull public final ImageButton secondButton;
    @NonNull public final ImageButton thirdButton;
    @NonNull public final LinearLayout row;
    @NonNull public final SwitchMaterial toggle;
    @NonNull public final TextView titleText;
    @NonNull public final TextView summaryText;
    @NonNull public final TextView valueText;

    /**
     * The three ImageButtons share a type and are passed positionally, as are the three TextViews.
     * A swapped argument compiles and binds the wrong view.
     */
    public ToolbarRowBinding(@NonNull LinearLayout root,
                             @NonNull ImageButton firstButton,
                             @NonNull ImageButton secondButton,
                             @NonNull ImageButton thirdButton,
                             @NonNull LinearLayout row,
                             @NonNull SwitchMaterial toggle,
                             @NonNull TextView titleText,
                             @NonNull TextView summaryText,
                             @NonNull TextView valueText) {
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.row = row;
        this.toggle = toggle;
        this.titleText = titleText;
        this.summaryText = summaryText;
        this.valueText = valueText;
    }

    @NonNull @Override
    public final View getRoot() {
        return root;
    }
}
