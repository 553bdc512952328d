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
 * Binding of the PhoneLive settings layout (fragment_phone_live_settings), each field named after
 * its view's id. The constructor takes the views in the order of RowItemBinding's variant 0.
 */
public final class PhoneLiveSettingsBinding implements ViewBinding {
    @NonNull public final LinearLayout root;
    /** Tutorial link. */
    @NonNull public final TextView btnPhoneliveTutorial;
    /** Save button of the fixed code. */
    @NonNull public final MaterialButton btnSaveFixedCode;
    /** Fixed code field. */
    @NonNull public final EditText etFixedCode;
    /** Header, padded below the status bar. */
    @NonNull public final LinearLayout layoutPhoneliveSettingsHeader;
    /** Row holding the code field, shown while the fixed code is on. */
    @NonNull public final LinearLayout layoutFixedCodeInput;
    /** phonelive_fixed_code_enabled. */
    @NonNull public final SwitchMaterial switchFixedCode;
    /** show_nav_bar. */
    @NonNull public final SwitchMaterial switchShowNavBar;
    @NonNull public final TextView tvFixedCodeError;
    @NonNull public final TextView tvFixedCodeSaved;

    public PhoneLiveSettingsBinding(@NonNull LinearLayout root,
                                    @NonNull TextView btnPhoneliveTutorial,
                                    @NonNull MaterialButton btnSaveFixedCode,
                                    @NonNull EditText etFixedCode,
                                    @NonNull LinearLayout layoutPhoneliveSettingsHeader,
                                    @NonNull LinearLayout layoutFixedCodeInput,
                                    @NonNull SwitchMaterial switchFixedCode,
                                    @NonNull SwitchMaterial switchShowNavBar,
                                    @NonNull TextView tvFixedCodeError,
                                    @NonNull TextView tvFixedCodeSaved) {
        this.root = root;
        this.btnPhoneliveTutorial = btnPhoneliveTutorial;
        this.btnSaveFixedCode = btnSaveFixedCode;
        this.etFixedCode = etFixedCode;
        this.layoutPhoneliveSettingsHeader = layoutPhoneliveSettingsHeader;
        this.layoutFixedCodeInput = layoutFixedCodeInput;
        this.switchFixedCode = switchFixedCode;
        this.switchShowNavBar = switchShowNavBar;
        this.tvFixedCodeError = tvFixedCodeError;
        this.tvFixedCodeSaved = tvFixedCodeSaved;
    }

    @NonNull @Override
    public View getRoot() {
        return root;
    }
}
