/*
 * Holds direct references to the views of one settings layout. These are a LinearLayout root,
 * twelve FrameLayouts, seven MaterialButtons, eighteen TextViews, twenty LinearLayout rows, three
 * GridLayouts, two SeekBars and a View named divider. The single constructor copies each argument
 * into the field of the same name and does nothing else, so the references never change after
 * construction. getRoot hands back root as the view that represents the whole layout.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Every field is public and final, so using code reads views straight from the binding. The
 * references cannot be reassigned, though the views themselves stay mutable.
 */
public final class SettingsLayoutBinding implements ViewBinding {
    /**
     * The top-level view of the layout and the one getRoot returns.
     */
    @NonNull public final LinearLayout root;
    /**
     * Field declarations follow the constructor's parameter order one for one, which keeps the
     * long argument list easy to check against them.
     */
    @NonNull public final FrameLayout frameA;
    @NonNull public final FrameLayout frameB;
    @NonNull public final FrameLayout frameC;
    @NonNull public final FrameLayout frameD;
    @NonNull public final FrameLayout frameE;
    @NonNull public final FrameLayout frameF;
    @NonNull public final FrameLayout frameG;
    @NonNull public final FrameLayout frameH;
    /**
     * buttonU is declared between frameH and frameI and takes the same place in the constructor,
     * so arguments must follow this interleaved order.
     */
    @NonNull public final MaterialButton buttonU;
    @NonNull public final FrameLayout frameI;
    @NonNull public final FrameLayout frameL;
    @NonNull public final FrameLayout frameM;
    @NonNull public final FrameLayout frameN;
    /**
     * Six more MaterialButtons follow frameN, ending with buttonA1, which makes seven button
     * fields with buttonU.
     */
    @NonNull public final MaterialButton buttonV;
    @NonNull public final MaterialButton buttonW;
    @NonNull public final MaterialButton buttonX;
    @NonNull public final MaterialButton buttonY;
    @NonNull public final MaterialButton buttonZ;
    @NonNull public final MaterialButton buttonA1;
    /**
     * The first run of nine TextViews, textC to textO. A second run, textP to textX, comes after
     * the seek bars.
     */
    @NonNull public final TextView textC;
    @NonNull public final TextView textD;
    @NonNull public final TextView textE;
    @NonNull public final TextView textF;
    @NonNull public final TextView textG;
    @NonNull public final TextView textH;
    @NonNull public final TextView textI;
    @NonNull public final TextView textN;
    @NonNull public final TextView textO;
    /**
     * Rows come in two runs split by the GridLayouts: rowB, rowD and rowE before them, and
     * seventeen rows from rowF to rowY after them.
     */
    @NonNull public final LinearLayout rowB;
    @NonNull public final LinearLayout rowD;
    @NonNull public final LinearLayout rowE;
    /**
     * The three GridLayouts sit between rowE and rowF, both here and in the constructor.
     */
    @NonNull public final GridLayout gridW;
    @NonNull public final GridLayout gridY;
    @NonNull public final GridLayout gridZ;
    @NonNull public final LinearLayout rowF;
    @NonNull public final LinearLayout rowG;
    @NonNull public final LinearLayout rowH;
    @NonNull public final LinearLayout rowI;
    @NonNull public final LinearLayout rowM;
    @NonNull public final LinearLayout rowN;
    @NonNull public final LinearLayout rowO;
    @NonNull public final LinearLayout rowP;
    @NonNull public final LinearLayout rowQ;
    @NonNull public final LinearLayout rowR;
    @NonNull public final LinearLayout rowS;
    @NonNull public final LinearLayout rowT;
    @NonNull public final LinearLayout rowU;
    @NonNull public final LinearLayout rowV;
    @NonNull public final LinearLayout rowW;
    @NonNull public final LinearLayout rowX;
    @NonNull public final LinearLayout rowY;
    /**
     * Both SeekBars are stored as given, and this binding sets no listener or range on them.
     */
    @NonNull public final SeekBar seekBar18;
    @NonNull public final SeekBar seekBar19;
    @NonNull public final TextView textP;
    @NonNull public final TextView textQ;
    @NonNull public final TextView textR;
    @NonNull public final TextView textS;
    @NonNull public final TextView textT;
    @NonNull public final TextView textU;
    @NonNull public final TextView textV;
    @NonNull public final TextView textW;
    @NonNull public final TextView textX;
    @NonNull public final View divider;

    public SettingsLayoutBinding(@NonNull LinearLayout root,
                                 @NonNull FrameLayout frameA,
                                 @NonNull FrameLayout frameB,
                                 @NonNull FrameLayout frameC,
                                 @NonNull FrameLayout frameD,
                                 @NonNull FrameLayout frameE,
                                 @NonNull FrameLayout frameF,
                                 @NonNull FrameLayout frameG,
                                 @NonNull FrameLayout frameH,
                                 @NonNull MaterialButton buttonU,
                                 @NonNull FrameLayout frameI,
                                 @NonNull FrameLayout frameL,
                                 @NonNull FrameLayout frameM,
                                 @NonNull FrameLayout frameN,
                                 @NonNull MaterialButton buttonV,
                                 @NonNull MaterialButton buttonW,
                                 @NonNull MaterialButton buttonX,
                                 @NonNull MaterialButton buttonY,
                                 @NonNull MaterialButton buttonZ,
                                 @NonNull MaterialButton buttonA1,
                                 @NonNull TextView textC,
                                 @NonNull TextView textD,
                                 @NonNull TextView textE,
                                 @NonNull TextView textF,
                                 @NonNull TextView textG,
                                 @NonNull TextView textH,
                                 @NonNull TextView textI,
                                 @NonNull TextView textN,
                                 @NonNull TextView textO,
                                 @NonNull LinearLayout rowB,
                                 @NonNull LinearLayout rowD,
                                 @NonNull LinearLayout rowE,
                                 @NonNull GridLayout gridW,
                                 @NonNull GridLayout gridY,
                                 @NonNull GridLayout gridZ,
                                 @NonNull LinearLayout rowF,
                                 @NonNull LinearLayout rowG,
                                 @NonNull LinearLayout rowH,
                                 @NonNull LinearLayout rowI,
                                 @NonNull LinearLayout rowM,
                                 @NonNull LinearLayout rowN,
                                 @NonNull LinearLayout rowO,
                                 @NonNull LinearLayout rowP,
                                 @NonNull LinearLayout rowQ,
                                 @NonNull LinearLayout rowR,
                                 @NonNull LinearLayout rowS,
                                 @NonNull LinearLayout rowT,
                                 @NonNull LinearLayout rowU,
                                 @NonNull LinearLayout rowV,
                                 @NonNull LinearLayout rowW,
                                 @NonNull LinearLayout rowX,
                                 @NonNull LinearLayout rowY,
                                 @NonNull SeekBar seekBar18,
                                 @NonNull SeekBar seekBar19,
                                 @NonNull TextView textP,
                                 @NonNull TextView textQ,
                                 @NonNull TextView textR,
                                 @NonNull TextView textS,
                                 @NonNull TextView textT,
                                 @NonNull TextView textU,
                                 @NonNull TextView textV,
                                 @NonNull TextView textW,
                                 @NonNull TextView textX,
                                 @NonNull View divider) {
        // Plain one-to-one assignments with no side effects. Their order does not matter, but each
        // parameter must go to the field of its own name.
        this.root = root;
        this.frameA = frameA;
        this.frameB = frameB;
        this.frameC = frameC;
        this.frameD = frameD;
        this.frameE = frameE;
        this.frameF = frameF;
        this.frameG = frameG;
        this.frameH = frameH;
        this.buttonU = buttonU;
        this.frameI = frameI;
        this.frameL = frameL;
        this.frameM = frameM;
        this.frameN = frameN;
        this.buttonV = buttonV;
        this.buttonW = buttonW;
        this.buttonX = buttonX;
        this.buttonY = buttonY;
        this.buttonZ = buttonZ;
        this.buttonA1 = buttonA1;
        this.textC = textC;
        this.textD = textD;
        this.textE = textE;
        this.textF = textF;
        this.textG = textG;
        this.textH = textH;
        this.textI = textI;
        this.textN = textN;
        this.textO = textO;
        this.rowB = rowB;
        this.rowD = rowD;
        this.rowE = rowE;
        this.gridW = gridW;
        this.gridY = gridY;
        this.gridZ = gridZ;
        this.rowF = rowF;
        this.rowG = rowG;
        this.rowH = rowH;
        this.rowI = rowI;
        this.rowM = rowM;
        this.rowN = rowN;
        this.rowO = rowO;
        this.rowP = rowP;
        this.rowQ = rowQ;
        this.rowR = rowR;
        this.rowS = rowS;
        this.rowT = rowT;
        this.rowU = rowU;
        this.rowV = rowV;
        this.rowW = rowW;
        this.rowX = rowX;
        this.rowY = rowY;
        this.seekBar18 = seekBar18;
        this.seekBar19 = seekBar19;
        this.textP = textP;
        this.textQ = textQ;
        this.textR = textR;
        this.textS = textS;
        this.textT = textT;
        this.textU = textU;
        this.textV = textV;
        this.textW = textW;
        this.textX = textX;
        this.divider = divider;
    }

    /**
     * Required by ViewBinding. It returns root, the same object passed as the first constructor
     * argument.
     */
    @NonNull @Override
    public final View getRoot() {
        return root;
    }
}
