/*
 * Holds direct references to the views of a row built from one of two layouts, so callers reach
 * each view without lookups. Each constructor fills the same fields and records its layout in
 * layoutVariant. Fields whose view type differs between the two layouts are declared as View, so
 * callers must check layoutVariant before casting them. getRoot returns root whichever layout was
 * used.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class RowItemBinding implements ViewBinding {
    /** Which of the two layouts built this binding: 0 or 1. */
    public final int layoutVariant;

    @NonNull public final LinearLayout root;

    /**
     * A TextView title when layoutVariant is 0, an ImageView when it is 1.
     */
    @NonNull public final View titleOrIcon;
    @NonNull public final View subtitleOrIcon;

    @NonNull public final LinearLayout contentRow;

    @NonNull public final LinearLayout actionRow;

    /**
     * A MaterialButton for layout 0 and a LinearLayout for layout 1, so casting it to
     * MaterialButton on layout 1 throws ClassCastException.
     */
    @NonNull public final View buttonOrLayout;
    /**
     * An EditText for layout 0, a LinearLayout for layout 1.
     */
    @NonNull public final View inputOrLayout;

    @NonNull public final com.google.android.material.switchmaterial.SwitchMaterial toggle;

    @NonNull public final TextView label;

    /**
     * A second SwitchMaterial for layout 0, a plain View for layout 1.
     */
    @NonNull public final View materialOrView;

    /**
     * Builds the layout 0 binding. Its parameter order differs from the field order, so each
     * argument must match its named parameter rather than the position of the field.
     */
    public RowItemBinding(LinearLayout root,
                          TextView label,
                          MaterialButton button,
                          EditText input,
                          LinearLayout contentRow,
                          LinearLayout actionRow,
                          SwitchMaterial toggle,
                          SwitchMaterial material,
                          TextView title,
                          TextView subtitle) {
        this.layoutVariant = 0;
        this.root = root;
        this.label = label;
        this.buttonOrLayout = button;
        this.inputOrLayout = input;
        this.contentRow = contentRow;
        this.actionRow = actionRow;
        this.toggle = toggle;
        this.materialOrView = material;
        this.titleOrIcon = title;
        this.subtitleOrIcon = subtitle;
    }

    public RowItemBinding(LinearLayout root,
                          ImageView titleIcon,
                          ImageView subtitleIcon,
                          LinearLayout contentRow,
                          LinearLayout actionRow,
                          LinearLayout buttonLayout,
                          LinearLayout inputLayout,
                          SwitchMaterial toggle,
                          TextView label,
                          View view) {
        this.layoutVariant = 1;
        this.root = root;
        this.titleOrIcon = titleIcon;
        this.subtitleOrIcon = subtitleIcon;
        this.contentRow = contentRow;
        this.actionRow = actionRow;
        this.buttonOrLayout = buttonLayout;
        this.inputOrLayout = inputLayout;
        this.toggle = toggle;
        this.label = label;
        this.materialOrView = view;
    }

    @NonNull @Override
    public final View getRoot() {
        // Both branches return root, so layoutVariant does not change the result.
        switch (layoutVariant) {
            case 0: return root;
            case 1:
            default: return root;
        }
    }
}
