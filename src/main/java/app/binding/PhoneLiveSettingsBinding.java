package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Binding of the PhoneLive settings layout (2131558473), with the field names and view types its
 * callers use. The constructor takes the views in the order of RowItemBinding's variant 0.
 */
public final class PhoneLiveSettingsBinding implements ViewBinding {
    @NonNull public final LinearLayout root;
    /** Tutorial link. */
    @NonNull public final TextView label;
    /** Save button of the fixed code. */
    @NonNull public final MaterialButton buttonOrLayout;
    /** Fixed code field. */
    @NonNull public final EditText inputOrLayout;
    /** Header, padded below the status bar. */
    @NonNull public final LinearLayout contentRow;
    /** Row holding the code field, shown while the fixed code is on. */
    @NonNull public final LinearLayout layoutFixedCodeInput;
    /** phonelive_fixed_code_enabled. */
    @NonNull public final SwitchMaterial toggle;
    /** show_nav_bar. */
    @NonNull public final SwitchMaterial materialOrView;
    @NonNull public final TextView tvFixedCodeError;
    @NonNull public final TextView tvFixedCodeSaved;

    public PhoneLiveSettingsBinding(@NonNull LinearLayout root,
                                    @NonNull TextView label,
                                    @NonNull MaterialButton button,
                                    @NonNull EditText input,
                                    @NonNull LinearLayout contentRow,
                                    @NonNull LinearLayout actionRow,
                                    @NonNull SwitchMaterial toggle,
                                    @NonNull SwitchMaterial material,
                                    @NonNull TextView title,
                                    @NonNull TextView subtitle) {
        this.root = root;
        this.label = label;
        this.buttonOrLayout = button;
        this.inputOrLayout = input;
        this.contentRow = contentRow;
        this.layoutFixedCodeInput = actionRow;
        this.toggle = toggle;
        this.materialOrView = material;
        this.tvFixedCodeError = title;
        this.tvFixedCodeSaved = subtitle;
    }

    @NonNull @Override
    public View getRoot() {
        return root;
    }
}
