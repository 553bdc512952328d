/*
 * Binds the fragment_settings layout. inflate creates the tree and hands its root to bind. bind
 * finds 130 child views by id into locals of each field's type and passes them, with the root, to
 * the constructor in one long positional call. The constructor stores each argument in a final
 * field of the same name, except rootView, which becomes rootLayout, and getRoot returns that
 * root. Four sequences must stay in step: the field order, the parameter order, the order of
 * bind's locals and the argument order of its final call.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrador.supertool.R;
import androidx.viewbinding.ViewBinding;

import com.norrador.supertool.OutlinedTextView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implementing ViewBinding lets code that holds only that interface get the LinearLayout root
 * through getRoot.
 */
public final class SettingsFormBinding implements ViewBinding {
    /**
     * bind casts the root it receives to LinearLayout, so any other root type fails there with
     * ClassCastException before this field is set.
     */
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * headerIcon is the first argument after the root and the first lookup in bind.
     */
    @NonNull
    public final ImageView headerIcon;

    /**
     * btnModeTirage through btnAlignRight are six consecutive MaterialButton parameters. A swap
     * among them compiles, so only position keeps the mode buttons and alignment buttons apart.
     */
    @NonNull
    public final MaterialButton btnModeTirage;

    @NonNull
    public final MaterialButton btnModeTirageFirst;

    @NonNull
    public final MaterialButton btnModeTombola;

    /**
     * The alignment buttons are taken left, center, right, here and in bind.
     */
    @NonNull
    public final MaterialButton btnAlignLeft;

    @NonNull
    public final MaterialButton btnAlignCenter;

    @NonNull
    public final MaterialButton btnAlignRight;

    /**
     * menuButton1 to menuButton7 are ImageButtons except menuButton4, which is a MaterialButton.
     * The two classes are not related by inheritance, so passing one in the other's slot fails to
     * compile. In bind, a view of the other kind under those ids throws ClassCastException.
     */
    @NonNull
    public final ImageButton menuButton1;

    @NonNull
    public final ImageButton menuButton2;

    @NonNull
    public final ImageButton menuButton3;

    @NonNull
    public final MaterialButton menuButton4;

    @NonNull
    public final ImageButton menuButton5;

    @NonNull
    public final ImageButton menuButton6;

    @NonNull
    public final ImageButton menuButton7;

    /**
     * actionButton1 to actionButton13 are thirteen consecutive MaterialButton arguments. They come
     * right after menuButton7 and before sectionCard1.
     */
    @NonNull
    public final MaterialButton actionButton1;

    @NonNull
    public final MaterialButton actionButton2;

    @NonNull
    public final MaterialButton actionButton3;

    @NonNull
    public final MaterialButton actionButton4;

    @NonNull
    public final MaterialButton actionButton5;

    @NonNull
    public final MaterialButton actionButton6;

    @NonNull
    public final MaterialButton actionButton7;

    @NonNull
    public final MaterialButton actionButton8;

    @NonNull
    public final MaterialButton actionButton9;

    @NonNull
    public final MaterialButton actionButton10;

    @NonNull
    public final MaterialButton actionButton11;

    @NonNull
    public final MaterialButton actionButton12;

    @NonNull
    public final MaterialButton actionButton13;

    /**
     * sectionCard1 and sectionCard2 are the only MaterialCardView fields, so the compiler keeps
     * every other widget out of these two slots.
     */
    @NonNull
    public final MaterialCardView sectionCard1;

    @NonNull
    public final MaterialCardView sectionCard2;

    /**
     * The five sectionRow LinearLayouts are spread through the list. sectionRow1 follows the
     * cards, sectionRow2 follows inputEdit3, and sectionRow3 to sectionRow5 follow the switch
     * icons.
     */
    @NonNull
    public final LinearLayout sectionRow1;

    /**
     * divider1 and divider2 are typed View, so any widget under those ids passes the cast in bind.
     */
    @NonNull
    public final View divider1;

    @NonNull
    public final View divider2;

    /**
     * The TextInputEditText inputField fields and the plain EditText inputEdit fields are
     * interleaved. TextInputEditText extends EditText, so an inputField fits an inputEdit slot and
     * compiles, while a plain EditText in an inputField slot does not.
     */
    @NonNull
    public final TextInputEditText inputField1;

    @NonNull
    public final EditText inputEdit1;

    @NonNull
    public final TextInputEditText inputField2;

    @NonNull
    public final TextInputEditText inputField3;

    @NonNull
    public final TextInputEditText inputField4;

    @NonNull
    public final EditText inputEdit2;

    @NonNull
    public final TextInputEditText inputField5;

    @NonNull
    public final EditText inputEdit3;

    @NonNull
    public final LinearLayout sectionRow2;

    @NonNull
    public final ImageView switchIcon1;

    @NonNull
    public final ImageView switchIcon2;

    @NonNull
    public final ImageView switchIcon3;

    @NonNull
    public final LinearLayout sectionRow3;

    @NonNull
    public final LinearLayout sectionRow4;

    @NonNull
    public final LinearLayout sectionRow5;

    /**
     * inputEdit4 to inputEdit7 continue the numbering after inputEdit3, but come later in the
     * list, after sectionRow5.
     */
    @NonNull
    public final EditText inputEdit4;

    @NonNull
    public final EditText inputEdit5;

    @NonNull
    public final EditText inputEdit6;

    @NonNull
    public final EditText inputEdit7;

    /**
     * sliderRow1 to sliderRow3 are LinearLayouts, not SeekBars. The SeekBar fields slider1 to
     * slider13 follow right after them.
     */
    @NonNull
    public final LinearLayout sliderRow1;

    @NonNull
    public final LinearLayout sliderRow2;

    @NonNull
    public final LinearLayout sliderRow3;

    /**
     * slider1 to slider13 are thirteen consecutive SeekBar arguments, so only their position tells
     * them apart.
     */
    @NonNull
    public final SeekBar slider1;

    @NonNull
    public final SeekBar slider2;

    @NonNull
    public final SeekBar slider3;

    @NonNull
    public final SeekBar slider4;

    @NonNull
    public final SeekBar slider5;

    @NonNull
    public final SeekBar slider6;

    @NonNull
    public final SeekBar slider7;

    @NonNull
    public final SeekBar slider8;

    @NonNull
    public final SeekBar slider9;

    @NonNull
    public final SeekBar slider10;

    @NonNull
    public final SeekBar slider11;

    @NonNull
    public final SeekBar slider12;

    @NonNull
    public final SeekBar slider13;

    /**
     * scrollArea is the only ScrollView, and it separates the SeekBar run from the SwitchMaterial
     * run in the argument list.
     */
    @NonNull
    public final ScrollView scrollArea;

    /**
     * switch1 to switch24 are twenty-four SwitchMaterial arguments with nothing between them. The
     * compiler catches a wrong argument count but not a wrong order within this run.
     */
    @NonNull
    public final SwitchMaterial switch1;

    @NonNull
    public final SwitchMaterial switch2;

    @NonNull
    public final SwitchMaterial switch3;

    @NonNull
    public final SwitchMaterial switch4;

    @NonNull
    public final SwitchMaterial switch5;

    @NonNull
    public final SwitchMaterial switch6;

    @NonNull
    public final SwitchMaterial switch7;

    @NonNull
    public final SwitchMaterial switch8;

    @NonNull
    public final SwitchMaterial switch9;

    @NonNull
    public final SwitchMaterial switch10;

    @NonNull
    public final SwitchMaterial switch11;

    @NonNull
    public final SwitchMaterial switch12;

    @NonNull
    public final SwitchMaterial switch13;

    @NonNull
    public final SwitchMaterial switch14;

    @NonNull
    public final SwitchMaterial switch15;

    @NonNull
    public final SwitchMaterial switch16;

    @NonNull
    public final SwitchMaterial switch17;

    @NonNull
    public final SwitchMaterial switch18;

    @NonNull
    public final SwitchMaterial switch19;

    @NonNull
    public final SwitchMaterial switch20;

    @NonNull
    public final SwitchMaterial switch21;

    @NonNull
    public final SwitchMaterial switch22;

    @NonNull
    public final SwitchMaterial switch23;

    @NonNull
    public final SwitchMaterial switch24;

    /**
     * inputLayout is the only TextInputLayout field. It is looked up by its own id, apart from any
     * of the edit fields.
     */
    @NonNull
    public final TextInputLayout inputLayout;

    @NonNull
    public final MaterialButtonToggleGroup toggleGroup1;

    @NonNull
    public final MaterialButtonToggleGroup toggleGroup2;

    /**
     * The TextView fields label1 to label14 are broken up by outlinedLabel1 after label5,
     * outlinedLabel2 after label8 and submitButton after label10. MaterialButton extends TextView,
     * so submitButton would also compile in any label slot, but a TextView cannot go the other
     * way.
     */
    @NonNull
    public final android.widget.TextView label1;

    @NonNull
    public final android.widget.TextView label2;

    @NonNull
    public final android.widget.TextView label3;

    @NonNull
    public final android.widget.TextView label4;

    @NonNull
    public final android.widget.TextView label5;

    /**
     * outlinedLabel1 and outlinedLabel2 use the module's OutlinedTextView class, and bind looks
     * them up into locals of that type.
     */
    @NonNull
    public final com.norrador.supertool.OutlinedTextView outlinedLabel1;

    @NonNull
    public final android.widget.TextView label6;

    @NonNull
    public final android.widget.TextView label7;

    @NonNull
    public final android.widget.TextView label8;

    @NonNull
    public final com.norrador.supertool.OutlinedTextView outlinedLabel2;

    @NonNull
    public final android.widget.TextView label9;

    @NonNull
    public final android.widget.TextView label10;

    @NonNull
    public final com.google.android.material.button.MaterialButton submitButton;

    @NonNull
    public final android.widget.TextView label11;

    @NonNull
    public final android.widget.TextView label12;

    @NonNull
    public final android.widget.TextView label13;

    @NonNull
    public final android.widget.TextView label14;

    /**
     * spacer1 to spacer10 are typed View and are split by icon1 to icon3 after spacer6. Any widget
     * under those ids is accepted.
     */
    @NonNull
    public final View spacer1;

    @NonNull
    public final View spacer2;

    @NonNull
    public final View spacer3;

    @NonNull
    public final View spacer4;

    @NonNull
    public final View spacer5;

    @NonNull
    public final View spacer6;

    @NonNull
    public final ImageView icon1;

    @NonNull
    public final ImageView icon2;

    @NonNull
    public final ImageView icon3;

    @NonNull
    public final View spacer7;

    @NonNull
    public final View spacer8;

    @NonNull
    public final View spacer9;

    /**
     * spacer10 is the last View-typed argument. The five after it are the font and logo views.
     */
    @NonNull
    public final View spacer10;

    /** The number font button, the logo URL field, the logo preview and the logo buttons. */
    @NonNull
    public final MaterialButton btnNumberFont;

    @NonNull
    public final EditText logoUrlInput;

    @NonNull
    public final ImageView logoPreview;

    @NonNull
    public final MaterialButton btnLogoImport;

    @NonNull
    public final MaterialButton btnLogoReset;

    public SettingsFormBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView headerIcon,
            @NonNull com.google.android.material.button.MaterialButton btnModeTirage,
            @NonNull com.google.android.material.button.MaterialButton btnModeTirageFirst,
            @NonNull com.google.android.material.button.MaterialButton btnModeTombola,
            @NonNull com.google.android.material.button.MaterialButton btnAlignLeft,
            @NonNull com.google.android.material.button.MaterialButton btnAlignCenter,
            @NonNull com.google.android.material.button.MaterialButton btnAlignRight,
            @NonNull ImageButton menuButton1,
            @NonNull ImageButton menuButton2,
            @NonNull ImageButton menuButton3,
            @NonNull MaterialButton menuButton4,
            @NonNull ImageButton menuButton5,
            @NonNull ImageButton menuButton6,
            @NonNull ImageButton menuButton7,
            @NonNull com.google.android.material.button.MaterialButton actionButton1,
            @NonNull com.google.android.material.button.MaterialButton actionButton2,
            @NonNull com.google.android.material.button.MaterialButton actionButton3,
            @NonNull com.google.android.material.button.MaterialButton actionButton4,
            @NonNull com.google.android.material.button.MaterialButton actionButton5,
            @NonNull com.google.android.material.button.MaterialButton actionButton6,
            @NonNull com.google.android.material.button.MaterialButton actionButton7,
            @NonNull com.google.android.material.button.MaterialButton actionButton8,
            @NonNull com.google.android.material.button.MaterialButton actionButton9,
            @NonNull com.google.android.material.button.MaterialButton actionButton10,
            @NonNull com.google.android.material.button.MaterialButton actionButton11,
            @NonNull com.google.android.material.button.MaterialButton actionButton12,
            @NonNull com.google.android.material.button.MaterialButton actionButton13,
            @NonNull com.google.android.material.card.MaterialCardView sectionCard1,
            @NonNull com.google.android.material.card.MaterialCardView sectionCard2,
            @NonNull LinearLayout sectionRow1,
            @NonNull View divider1,
            @NonNull View divider2,
            @NonNull TextInputEditText inputField1,
            @NonNull EditText inputEdit1,
            @NonNull TextInputEditText inputField2,
            @NonNull TextInputEditText inputField3,
            @NonNull TextInputEditText inputField4,
            @NonNull EditText inputEdit2,
            @NonNull TextInputEditText inputField5,
            @NonNull EditText inputEdit3,
            @NonNull LinearLayout sectionRow2,
            @NonNull ImageView switchIcon1,
            @NonNull ImageView switchIcon2,
            @NonNull ImageView switchIcon3,
            @NonNull LinearLayout sectionRow3,
            @NonNull LinearLayout sectionRow4,
            @NonNull LinearLayout sectionRow5,
            @NonNull EditText inputEdit4,
            @NonNull EditText inputEdit5,
            @NonNull EditText inputEdit6,
            @NonNull EditText inputEdit7,
            @NonNull LinearLayout sliderRow1,
            @NonNull LinearLayout sliderRow2,
            @NonNull LinearLayout sliderRow3,
            @NonNull SeekBar slider1,
            @NonNull SeekBar slider2,
            @NonNull SeekBar slider3,
            @NonNull SeekBar slider4,
            @NonNull SeekBar slider5,
            @NonNull SeekBar slider6,
            @NonNull SeekBar slider7,
            @NonNull SeekBar slider8,
            @NonNull SeekBar slider9,
            @NonNull SeekBar slider10,
            @NonNull SeekBar slider11,
            @NonNull SeekBar slider12,
            @NonNull SeekBar slider13,
            @NonNull ScrollView scrollArea,
            @NonNull SwitchMaterial switch1,
            @NonNull SwitchMaterial switch2,
            @NonNull SwitchMaterial switch3,
            @NonNull SwitchMaterial switch4,
            @NonNull SwitchMaterial switch5,
            @NonNull SwitchMaterial switch6,
            @NonNull SwitchMaterial switch7,
            @NonNull SwitchMaterial switch8,
            @NonNull SwitchMaterial switch9,
            @NonNull SwitchMaterial switch10,
            @NonNull SwitchMaterial switch11,
            @NonNull SwitchMaterial switch12,
            @NonNull SwitchMaterial switch13,
            @NonNull SwitchMaterial switch14,
            @NonNull SwitchMaterial switch15,
            @NonNull SwitchMaterial switch16,
            @NonNull SwitchMaterial switch17,
            @NonNull SwitchMaterial switch18,
            @NonNull SwitchMaterial switch19,
            @NonNull SwitchMaterial switch20,
            @NonNull SwitchMaterial switch21,
            @NonNull SwitchMaterial switch22,
            @NonNull SwitchMaterial switch23,
            @NonNull SwitchMaterial switch24,
            @NonNull TextInputLayout inputLayout,
            @NonNull MaterialButtonToggleGroup toggleGroup1,
            @NonNull MaterialButtonToggleGroup toggleGroup2,
            @NonNull TextView label1,
            @NonNull TextView label2,
            @NonNull TextView label3,
            @NonNull TextView label4,
            @NonNull TextView label5,
            @NonNull OutlinedTextView outlinedLabel1,
            @NonNull TextView label6,
            @NonNull TextView label7,
            @NonNull TextView label8,
            @NonNull OutlinedTextView outlinedLabel2,
            @NonNull TextView label9,
            @NonNull TextView label10,
            @NonNull com.google.android.material.button.MaterialButton submitButton,
            @NonNull TextView label11,
            @NonNull TextView label12,
            @NonNull TextView label13,
            @NonNull TextView label14,
            @NonNull View spacer1,
            @NonNull View spacer2,
            @NonNull View spacer3,
            @NonNull View spacer4,
            @NonNull View spacer5,
            @NonNull View spacer6,
            @NonNull ImageView icon1,
            @NonNull ImageView icon2,
            @NonNull ImageView icon3,
            @NonNull View spacer7,
            @NonNull View spacer8,
            @NonNull View spacer9,
            @NonNull View spacer10,
            @NonNull MaterialButton btnNumberFont,
            @NonNull EditText logoUrlInput,
            @NonNull ImageView logoPreview,
            @NonNull MaterialButton btnLogoImport,
            @NonNull MaterialButton btnLogoReset) {
        // rootView is the only parameter whose field has a different name.
        this.rootLayout = rootView;
        this.headerIcon = headerIcon;
        this.btnModeTirage = btnModeTirage;
        this.btnModeTirageFirst = btnModeTirageFirst;
        this.btnModeTombola = btnModeTombola;
        this.btnAlignLeft = btnAlignLeft;
        this.btnAlignCenter = btnAlignCenter;
        this.btnAlignRight = btnAlignRight;
        this.menuButton1 = menuButton1;
        this.menuButton2 = menuButton2;
        this.menuButton3 = menuButton3;
        this.menuButton4 = menuButton4;
        this.menuButton5 = menuButton5;
        this.menuButton6 = menuButton6;
        this.menuButton7 = menuButton7;
        this.actionButton1 = actionButton1;
        this.actionButton2 = actionButton2;
        this.actionButton3 = actionButton3;
        this.actionButton4 = actionButton4;
        this.actionButton5 = actionButton5;
        this.actionButton6 = actionButton6;
        this.actionButton7 = actionButton7;
        this.actionButton8 = actionButton8;
        this.actionButton9 = actionButton9;
        this.actionButton10 = actionButton10;
        this.actionButton11 = actionButton11;
        this.actionButton12 = actionButton12;
        this.actionButton13 = actionButton13;
        this.sectionCard1 = sectionCard1;
        this.sectionCard2 = sectionCard2;
        this.sectionRow1 = sectionRow1;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.inputField1 = inputField1;
        this.inputEdit1 = inputEdit1;
        this.inputField2 = inputField2;
        this.inputField3 = inputField3;
        this.inputField4 = inputField4;
        this.inputEdit2 = inputEdit2;
        this.inputField5 = inputField5;
        this.inputEdit3 = inputEdit3;
        this.sectionRow2 = sectionRow2;
        this.switchIcon1 = switchIcon1;
        this.switchIcon2 = switchIcon2;
        this.switchIcon3 = switchIcon3;
        this.sectionRow3 = sectionRow3;
        this.sectionRow4 = sectionRow4;
        this.sectionRow5 = sectionRow5;
        this.inputEdit4 = inputEdit4;
        this.inputEdit5 = inputEdit5;
        this.inputEdit6 = inputEdit6;
        this.inputEdit7 = inputEdit7;
        this.sliderRow1 = sliderRow1;
        this.sliderRow2 = sliderRow2;
        this.sliderRow3 = sliderRow3;
        this.slider1 = slider1;
        this.slider2 = slider2;
        this.slider3 = slider3;
        this.slider4 = slider4;
        this.slider5 = slider5;
        this.slider6 = slider6;
        this.slider7 = slider7;
        this.slider8 = slider8;
        this.slider9 = slider9;
        this.slider10 = slider10;
        this.slider11 = slider11;
        this.slider12 = slider12;
        this.slider13 = slider13;
        this.scrollArea = scrollArea;
        this.switch1 = switch1;
        this.switch2 = switch2;
        this.switch3 = switch3;
        this.switch4 = switch4;
        this.switch5 = switch5;
        this.switch6 = switch6;
        this.switch7 = switch7;
        this.switch8 = switch8;
        this.switch9 = switch9;
        this.switch10 = switch10;
        this.switch11 = switch11;
        this.switch12 = switch12;
        this.switch13 = switch13;
        this.switch14 = switch14;
        this.switch15 = switch15;
        this.switch16 = switch16;
        this.switch17 = switch17;
        this.switch18 = switch18;
        this.switch19 = switch19;
        this.switch20 = switch20;
        this.switch21 = switch21;
        this.switch22 = switch22;
        this.switch23 = switch23;
        this.switch24 = switch24;
        this.inputLayout = inputLayout;
        this.toggleGroup1 = toggleGroup1;
        this.toggleGroup2 = toggleGroup2;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.outlinedLabel1 = outlinedLabel1;
        this.label6 = label6;
        this.label7 = label7;
        this.label8 = label8;
        this.outlinedLabel2 = outlinedLabel2;
        this.label9 = label9;
        this.label10 = label10;
        this.submitButton = submitButton;
        this.label11 = label11;
        this.label12 = label12;
        this.label13 = label13;
        this.label14 = label14;
        this.spacer1 = spacer1;
        this.spacer2 = spacer2;
        this.spacer3 = spacer3;
        this.spacer4 = spacer4;
        this.spacer5 = spacer5;
        this.spacer6 = spacer6;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.spacer7 = spacer7;
        this.spacer8 = spacer8;
        this.spacer9 = spacer9;
        this.spacer10 = spacer10;
        this.btnNumberFont = btnNumberFont;
        this.logoUrlInput = logoUrlInput;
        this.logoPreview = logoPreview;
        this.btnLogoImport = btnLogoImport;
        this.btnLogoReset = btnLogoReset;
    }

    /**
     * Inflates fragment_settings with parent used for layout params but attach set to false, then
     * adds the root to parent only when attachToParent is true. A true flag with a null parent
     * throws NullPointerException at addView. The result comes from bind, so bind's failure cases
     * apply here as well.
     */
    @NonNull
    public static SettingsFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** Finds each view of layout fragment_settings by id. */
    @NonNull
    public static SettingsFormBinding bind(@NonNull View root) {
        // Uses View.findViewById, which checks root itself as well as its descendants. When an id
        // occurs more than once, the first match in traversal order is taken. The generic result
        // is cast to each local's declared type, so a view of another class throws
        // ClassCastException on its own line. An id with no match leaves the local null, and it is
        // passed on unchecked.
        ImageView headerIcon = root.findViewById(R.id.headerIcon);
        com.google.android.material.button.MaterialButton btnModeTirage = root.findViewById(R.id.btnModeTirage);
        com.google.android.material.button.MaterialButton btnModeTirageFirst = root.findViewById(R.id.btnModeTirageFirst);
        com.google.android.material.button.MaterialButton btnModeTombola = root.findViewById(R.id.btnModeTombola);
        com.google.android.material.button.MaterialButton btnAlignLeft = root.findViewById(R.id.btnAlignLeft);
        com.google.android.material.button.MaterialButton btnAlignCenter = root.findViewById(R.id.btnAlignCenter);
        com.google.android.material.button.MaterialButton btnAlignRight = root.findViewById(R.id.btnAlignRight);
        ImageButton menuButton1 = root.findViewById(R.id.menuButton1);
        ImageButton menuButton2 = root.findViewById(R.id.menuButton2);
        ImageButton menuButton3 = root.findViewById(R.id.menuButton3);
        // This is the only MaterialButton among the menuButton locals, so its cast differs from
        // the ImageButton casts around it.
        MaterialButton menuButton4 = root.findViewById(R.id.menuButton4);
        ImageButton menuButton5 = root.findViewById(R.id.menuButton5);
        ImageButton menuButton6 = root.findViewById(R.id.menuButton6);
        ImageButton menuButton7 = root.findViewById(R.id.menuButton7);
        com.google.android.material.button.MaterialButton actionButton1 = root.findViewById(R.id.actionButton1);
        com.google.android.material.button.MaterialButton actionButton2 = root.findViewById(R.id.actionButton2);
        com.google.android.material.button.MaterialButton actionButton3 = root.findViewById(R.id.actionButton3);
        com.google.android.material.button.MaterialButton actionButton4 = root.findViewById(R.id.actionButton4);
        com.google.android.material.button.MaterialButton actionButton5 = root.findViewById(R.id.actionButton5);
        com.google.android.material.button.MaterialButton actionButton6 = root.findViewById(R.id.actionButton6);
        com.google.android.material.button.MaterialButton actionButton7 = root.findViewById(R.id.actionButton7);
        com.google.android.material.button.MaterialButton actionButton8 = root.findViewById(R.id.actionButton8);
        com.google.android.material.button.MaterialButton actionButton9 = root.findViewById(R.id.actionButton9);
        com.google.android.material.button.MaterialButton actionButton10 = root.findViewById(R.id.actionButton10);
        com.google.android.material.button.MaterialButton actionButton11 = root.findViewById(R.id.actionButton11);
        com.google.android.material.button.MaterialButton actionButton12 = root.findViewById(R.id.actionButton12);
        com.google.android.material.button.MaterialButton actionButton13 = root.findViewById(R.id.actionButton13);
        com.google.android.material.card.MaterialCardView sectionCard1 = root.findViewById(R.id.sectionCard1);
        com.google.android.material.card.MaterialCardView sectionCard2 = root.findViewById(R.id.sectionCard2);
        LinearLayout sectionRow1 = root.findViewById(R.id.sectionRow1);
        View divider1 = root.findViewById(R.id.divider1);
        View divider2 = root.findViewById(R.id.divider2);
        TextInputEditText inputField1 = root.findViewById(R.id.inputField1);
        // Declared EditText, so a TextInputEditText under this id also passes the cast.
        EditText inputEdit1 = root.findViewById(R.id.inputEdit1);
        TextInputEditText inputField2 = root.findViewById(R.id.inputField2);
        TextInputEditText inputField3 = root.findViewById(R.id.inputField3);
        TextInputEditText inputField4 = root.findViewById(R.id.inputField4);
        EditText inputEdit2 = root.findViewById(R.id.inputEdit2);
        TextInputEditText inputField5 = root.findViewById(R.id.inputField5);
        EditText inputEdit3 = root.findViewById(R.id.inputEdit3);
        LinearLayout sectionRow2 = root.findViewById(R.id.sectionRow2);
        ImageView switchIcon1 = root.findViewById(R.id.switchIcon1);
        ImageView switchIcon2 = root.findViewById(R.id.switchIcon2);
        ImageView switchIcon3 = root.findViewById(R.id.switchIcon3);
        LinearLayout sectionRow3 = root.findViewById(R.id.sectionRow3);
        LinearLayout sectionRow4 = root.findViewById(R.id.sectionRow4);
        LinearLayout sectionRow5 = root.findViewById(R.id.sectionRow5);
        EditText inputEdit4 = root.findViewById(R.id.inputEdit4);
        EditText inputEdit5 = root.findViewById(R.id.inputEdit5);
        EditText inputEdit6 = root.findViewById(R.id.inputEdit6);
        EditText inputEdit7 = root.findViewById(R.id.inputEdit7);
        LinearLayout sliderRow1 = root.findViewById(R.id.sliderRow1);
        LinearLayout sliderRow2 = root.findViewById(R.id.sliderRow2);
        LinearLayout sliderRow3 = root.findViewById(R.id.sliderRow3);
        SeekBar slider1 = root.findViewById(R.id.slider1);
        SeekBar slider2 = root.findViewById(R.id.slider2);
        SeekBar slider3 = root.findViewById(R.id.slider3);
        SeekBar slider4 = root.findViewById(R.id.slider4);
        SeekBar slider5 = root.findViewById(R.id.slider5);
        SeekBar slider6 = root.findViewById(R.id.slider6);
        SeekBar slider7 = root.findViewById(R.id.slider7);
        SeekBar slider8 = root.findViewById(R.id.slider8);
        SeekBar slider9 = root.findViewById(R.id.slider9);
        SeekBar slider10 = root.findViewById(R.id.slider10);
        SeekBar slider11 = root.findViewById(R.id.slider11);
        SeekBar slider12 = root.findViewById(R.id.slider12);
        SeekBar slider13 = root.findViewById(R.id.slider13);
        ScrollView scrollArea = root.findViewById(R.id.scrollArea);
        // All twenty-four switch locals are SwitchMaterial, so a switch widget of any other class
        // under these ids fails the cast.
        SwitchMaterial switch1 = root.findViewById(R.id.switch1);
        SwitchMaterial switch2 = root.findViewById(R.id.switch2);
        SwitchMaterial switch3 = root.findViewById(R.id.switch3);
        SwitchMaterial switch4 = root.findViewById(R.id.switch4);
        SwitchMaterial switch5 = root.findViewById(R.id.switch5);
        SwitchMaterial switch6 = root.findViewById(R.id.switch6);
        SwitchMaterial switch7 = root.findViewById(R.id.switch7);
        SwitchMaterial switch8 = root.findViewById(R.id.switch8);
        SwitchMaterial switch9 = root.findViewById(R.id.switch9);
        SwitchMaterial switch10 = root.findViewById(R.id.switch10);
        SwitchMaterial switch11 = root.findViewById(R.id.switch11);
        SwitchMaterial switch12 = root.findViewById(R.id.switch12);
        SwitchMaterial switch13 = root.findViewById(R.id.switch13);
        SwitchMaterial switch14 = root.findViewById(R.id.switch14);
        SwitchMaterial switch15 = root.findViewById(R.id.switch15);
        SwitchMaterial switch16 = root.findViewById(R.id.switch16);
        SwitchMaterial switch17 = root.findViewById(R.id.switch17);
        SwitchMaterial switch18 = root.findViewById(R.id.switch18);
        SwitchMaterial switch19 = root.findViewById(R.id.switch19);
        SwitchMaterial switch20 = root.findViewById(R.id.switch20);
        SwitchMaterial switch21 = root.findViewById(R.id.switch21);
        SwitchMaterial switch22 = root.findViewById(R.id.switch22);
        SwitchMaterial switch23 = root.findViewById(R.id.switch23);
        SwitchMaterial switch24 = root.findViewById(R.id.switch24);
        TextInputLayout inputLayout = root.findViewById(R.id.inputLayout);
        MaterialButtonToggleGroup toggleGroup1 = root.findViewById(R.id.toggleGroup1);
        MaterialButtonToggleGroup toggleGroup2 = root.findViewById(R.id.toggleGroup2);
        // The label locals are TextView, so a MaterialButton or any other TextView subclass under
        // a label id passes the cast.
        TextView label1 = root.findViewById(R.id.label1);
        TextView label2 = root.findViewById(R.id.label2);
        TextView label3 = root.findViewById(R.id.label3);
        TextView label4 = root.findViewById(R.id.label4);
        TextView label5 = root.findViewById(R.id.label5);
        OutlinedTextView outlinedLabel1 = root.findViewById(R.id.outlinedLabel1);
        TextView label6 = root.findViewById(R.id.label6);
        TextView label7 = root.findViewById(R.id.label7);
        TextView label8 = root.findViewById(R.id.label8);
        OutlinedTextView outlinedLabel2 = root.findViewById(R.id.outlinedLabel2);
        TextView label9 = root.findViewById(R.id.label9);
        TextView label10 = root.findViewById(R.id.label10);
        com.google.android.material.button.MaterialButton submitButton = root.findViewById(R.id.submitButton);
        TextView label11 = root.findViewById(R.id.label11);
        TextView label12 = root.findViewById(R.id.label12);
        TextView label13 = root.findViewById(R.id.label13);
        TextView label14 = root.findViewById(R.id.label14);
        // The spacer locals, like the dividers, are plain View, so their lookups cannot fail a
        // cast. At worst they are null.
        View spacer1 = root.findViewById(R.id.spacer1);
        View spacer2 = root.findViewById(R.id.spacer2);
        View spacer3 = root.findViewById(R.id.spacer3);
        View spacer4 = root.findViewById(R.id.spacer4);
        View spacer5 = root.findViewById(R.id.spacer5);
        View spacer6 = root.findViewById(R.id.spacer6);
        ImageView icon1 = root.findViewById(R.id.icon1);
        ImageView icon2 = root.findViewById(R.id.icon2);
        ImageView icon3 = root.findViewById(R.id.icon3);
        View spacer7 = root.findViewById(R.id.spacer7);
        View spacer8 = root.findViewById(R.id.spacer8);
        View spacer9 = root.findViewById(R.id.spacer9);
        View spacer10 = root.findViewById(R.id.spacer10);
        // The font and logo locals come last, matching the constructor's last five parameters.
        MaterialButton btnNumberFont = root.findViewById(R.id.btnNumberFont);
        EditText logoUrlInput = root.findViewById(R.id.logoUrlInput);
        ImageView logoPreview = root.findViewById(R.id.logoPreview);
        MaterialButton btnLogoImport = root.findViewById(R.id.btnLogoImport);
        MaterialButton btnLogoReset = root.findViewById(R.id.btnLogoReset);
        // Passes the root, cast to LinearLayout, and then every local in the constructor's exact
        // order. Reordering the local declarations above changes nothing, but reordering these
        // arguments moves views between fields wherever neighbours share a type.
        return new SettingsFormBinding((LinearLayout) root, headerIcon, btnModeTirage, btnModeTirageFirst, btnModeTombola, btnAlignLeft, btnAlignCenter, btnAlignRight, menuButton1, menuButton2, menuButton3, menuButton4, menuButton5, menuButton6, menuButton7, actionButton1, actionButton2, actionButton3, actionButton4, actionButton5, actionButton6, actionButton7, actionButton8, actionButton9, actionButton10, actionButton11, actionButton12, actionButton13, sectionCard1, sectionCard2, sectionRow1, divider1, divider2, inputField1, inputEdit1, inputField2, inputField3, inputField4, inputEdit2, inputField5, inputEdit3, sectionRow2, switchIcon1, switchIcon2, switchIcon3, sectionRow3, sectionRow4, sectionRow5, inputEdit4, inputEdit5, inputEdit6, inputEdit7, sliderRow1, sliderRow2, sliderRow3, slider1, slider2, slider3, slider4, slider5, slider6, slider7, slider8, slider9, slider10, slider11, slider12, slider13, scrollArea, switch1, switch2, switch3, switch4, switch5, switch6, switch7, switch8, switch9, switch10, switch11, switch12, switch13, switch14, switch15, switch16, switch17, switch18, switch19, switch20, switch21, switch22, switch23, switch24, inputLayout, toggleGroup1, toggleGroup2, label1, label2, label3, label4, label5, outlinedLabel1, label6, label7, label8, outlinedLabel2, label9, label10, submitButton, label11, label12, label13, label14, spacer1, spacer2, spacer3, spacer4, spacer5, spacer6, icon1, icon2, icon3, spacer7, spacer8, spacer9, spacer10, btnNumberFont, logoUrlInput, logoPreview, btnLogoImport, btnLogoReset);
    }

    /**
     * Returns rootLayout, which bind sets to the very view it received, so inflate's caller gets
     * back the inflated fragment_settings root.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
