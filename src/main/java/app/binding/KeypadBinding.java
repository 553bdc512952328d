/*
 * Binds the fragment_screen layout. inflate creates the view tree and hands its root to bind. bind
 * finds each child by id and passes the results positionally to the constructor, which stores them
 * in final fields, and getRoot returns the root LinearLayout. Apart from the keypad-named views,
 * the binding also carries mode rows and buttons found by their own ids, plus one alias field that
 * shares its view with keyRow2. Use inflate for a new tree, or call bind alone for a tree that
 * already exists.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norrador.supertool.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot without knowing this
 * class.
 */
public final class KeypadBinding implements ViewBinding {
    /**
     * backspaceButton is the one ImageButton. Every other button field is a MaterialButton, so
     * this is the only button slot that the compiler keeps apart by type.
     */
    @NonNull
    public final ImageButton backspaceButton;

    /**
     * Declared 1 through 9 and then 0, and the constructor and bind both use that order. With
     * rootView as argument 1 and backspaceButton as argument 2, digitButton1 is argument 3 and
     * digitButton0 is argument 12.
     */
    @NonNull
    public final MaterialButton digitButton1;

    @NonNull
    public final MaterialButton digitButton2;

    @NonNull
    public final MaterialButton digitButton3;

    @NonNull
    public final MaterialButton digitButton4;

    @NonNull
    public final MaterialButton digitButton5;

    @NonNull
    public final MaterialButton digitButton6;

    @NonNull
    public final MaterialButton digitButton7;

    @NonNull
    public final MaterialButton digitButton8;

    @NonNull
    public final MaterialButton digitButton9;

    @NonNull
    public final MaterialButton digitButton0;

    /**
     * clearButton comes directly after digitButton0. displayCard follows it and is the first of
     * the three MaterialCardView fields, with cardOne and cardTwo.
     */
    @NonNull
    public final MaterialButton clearButton;

    @NonNull
    public final MaterialCardView displayCard;

    /**
     * iconImage1 to iconImage6 come before inputEdit and iconImage7 to iconImage10 after it, in
     * the fields, the constructor and bind alike, so the ten icons are not contiguous in the
     * argument list.
     */
    @NonNull
    public final ImageView iconImage1;

    @NonNull
    public final ImageView iconImage2;

    @NonNull
    public final ImageView iconImage3;

    @NonNull
    public final ImageView iconImage4;

    @NonNull
    public final ImageView iconImage5;

    @NonNull
    public final ImageView iconImage6;

    @NonNull
    public final EditText inputEdit;

    @NonNull
    public final ImageView iconImage7;

    @NonNull
    public final ImageView iconImage8;

    @NonNull
    public final ImageView iconImage9;

    @NonNull
    public final ImageView iconImage10;

    /**
     * keyRow1 and keyRow2 come before the two cards, and keyRow3 to keyRow12 come after them.
     * Those last ten are LinearLayout arguments in a row, so only position tells them apart.
     */
    @NonNull
    public final LinearLayout keyRow1;

    @NonNull
    public final LinearLayout keyRow2;

    @NonNull
    public final MaterialCardView cardOne;

    @NonNull
    public final MaterialCardView cardTwo;

    @NonNull
    public final LinearLayout keyRow3;

    @NonNull
    public final LinearLayout keyRow4;

    @NonNull
    public final LinearLayout keyRow5;

    @NonNull
    public final LinearLayout keyRow6;

    @NonNull
    public final LinearLayout keyRow7;

    @NonNull
    public final LinearLayout keyRow8;

    @NonNull
    public final LinearLayout keyRow9;

    @NonNull
    public final LinearLayout keyRow10;

    @NonNull
    public final LinearLayout keyRow11;

    @NonNull
    public final LinearLayout keyRow12;

    /**
     * valueText1 to valueText13 are thirteen consecutive TextView arguments. A swap among them
     * compiles, and bind must look them up in the same numeric order.
     */
    @NonNull
    public final TextView valueText1;

    @NonNull
    public final TextView valueText2;

    @NonNull
    public final TextView valueText3;

    @NonNull
    public final TextView valueText4;

    @NonNull
    public final TextView valueText5;

    @NonNull
    public final TextView valueText6;

    @NonNull
    public final TextView valueText7;

    @NonNull
    public final TextView valueText8;

    @NonNull
    public final TextView valueText9;

    @NonNull
    public final TextView valueText10;

    @NonNull
    public final TextView valueText11;

    @NonNull
    public final TextView valueText12;

    @NonNull
    public final TextView valueText13;

    // Views the ScreenFragment callers use under their own names. layoutModeExpandedList is the
    // same view as keyRow2: ScreenClickListener hides one name and ScreenUpdateRunnable shows the other.
    @NonNull
    public final LinearLayout layoutModeExpandedList;

    /**
     * rowModeSimple, rowModeWebrtc and rowModeLocal are taken in that order, and
     * layoutSimpleConnect follows them. Together they make four LinearLayout arguments in a row.
     */
    @NonNull
    public final LinearLayout rowModeSimple;

    @NonNull
    public final LinearLayout rowModeWebrtc;

    @NonNull
    public final LinearLayout rowModeLocal;

    @NonNull
    public final LinearLayout layoutSimpleConnect;

    /**
     * btnSimpleConnect, btnScreenStart and btnCopyViewerLink are the last three constructor
     * arguments, all MaterialButtons.
     */
    @NonNull
    public final MaterialButton btnSimpleConnect;

    @NonNull
    public final MaterialButton btnScreenStart;

    @NonNull
    public final MaterialButton btnCopyViewerLink;

    /**
     * Takes rootView plus 58 views, one per field except rootLayout and layoutModeExpandedList, in
     * exactly the order bind passes them. Each is stored as given, without checks, and rootView
     * becomes rootLayout.
     */
    public KeypadBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageButton backspaceButton,
            @NonNull MaterialButton digitButton1,
            @NonNull MaterialButton digitButton2,
            @NonNull MaterialButton digitButton3,
            @NonNull MaterialButton digitButton4,
            @NonNull MaterialButton digitButton5,
            @NonNull MaterialButton digitButton6,
            @NonNull MaterialButton digitButton7,
            @NonNull MaterialButton digitButton8,
            @NonNull MaterialButton digitButton9,
            @NonNull MaterialButton digitButton0,
            @NonNull MaterialButton clearButton,
            @NonNull MaterialCardView displayCard,
            @NonNull ImageView iconImage1,
            @NonNull ImageView iconImage2,
            @NonNull ImageView iconImage3,
            @NonNull ImageView iconImage4,
            @NonNull ImageView iconImage5,
            @NonNull ImageView iconImage6,
            @NonNull EditText inputEdit,
            @NonNull ImageView iconImage7,
            @NonNull ImageView iconImage8,
            @NonNull ImageView iconImage9,
            @NonNull ImageView iconImage10,
            @NonNull LinearLayout keyRow1,
            @NonNull LinearLayout keyRow2,
            @NonNull MaterialCardView cardOne,
            @NonNull MaterialCardView cardTwo,
            @NonNull LinearLayout keyRow3,
            @NonNull LinearLayout keyRow4,
            @NonNull LinearLayout keyRow5,
            @NonNull LinearLayout keyRow6,
            @NonNull LinearLayout keyRow7,
            @NonNull LinearLayout keyRow8,
            @NonNull LinearLayout keyRow9,
            @NonNull LinearLayout keyRow10,
            @NonNull LinearLayout keyRow11,
            @NonNull LinearLayout keyRow12,
            @NonNull TextView valueText1,
            @NonNull TextView valueText2,
            @NonNull TextView valueText3,
            @NonNull TextView valueText4,
            @NonNull TextView valueText5,
            @NonNull TextView valueText6,
            @NonNull TextView valueText7,
            @NonNull TextView valueText8,
            @NonNull TextView valueText9,
            @NonNull TextView valueText10,
            @NonNull TextView valueText11,
            @NonNull TextView valueText12,
            @NonNull TextView valueText13,
            @NonNull LinearLayout rowModeSimple,
            @NonNull LinearLayout rowModeWebrtc,
            @NonNull LinearLayout rowModeLocal,
            @NonNull LinearLayout layoutSimpleConnect,
            @NonNull MaterialButton btnSimpleConnect,
            @NonNull MaterialButton btnScreenStart,
            @NonNull MaterialButton btnCopyViewerLink) {
        this.rootLayout = rootView;
        this.backspaceButton = backspaceButton;
        this.digitButton1 = digitButton1;
        this.digitButton2 = digitButton2;
        this.digitButton3 = digitButton3;
        this.digitButton4 = digitButton4;
        this.digitButton5 = digitButton5;
        this.digitButton6 = digitButton6;
        this.digitButton7 = digitButton7;
        this.digitButton8 = digitButton8;
        this.digitButton9 = digitButton9;
        this.digitButton0 = digitButton0;
        this.clearButton = clearButton;
        this.displayCard = displayCard;
        this.iconImage1 = iconImage1;
        this.iconImage2 = iconImage2;
        this.iconImage3 = iconImage3;
        this.iconImage4 = iconImage4;
        this.iconImage5 = iconImage5;
        this.iconImage6 = iconImage6;
        this.inputEdit = inputEdit;
        this.iconImage7 = iconImage7;
        this.iconImage8 = iconImage8;
        this.iconImage9 = iconImage9;
        this.iconImage10 = iconImage10;
        this.keyRow1 = keyRow1;
        this.keyRow2 = keyRow2;
        this.cardOne = cardOne;
        this.cardTwo = cardTwo;
        this.keyRow3 = keyRow3;
        this.keyRow4 = keyRow4;
        this.keyRow5 = keyRow5;
        this.keyRow6 = keyRow6;
        this.keyRow7 = keyRow7;
        this.keyRow8 = keyRow8;
        this.keyRow9 = keyRow9;
        this.keyRow10 = keyRow10;
        this.keyRow11 = keyRow11;
        this.keyRow12 = keyRow12;
        this.valueText1 = valueText1;
        this.valueText2 = valueText2;
        this.valueText3 = valueText3;
        this.valueText4 = valueText4;
        this.valueText5 = valueText5;
        this.valueText6 = valueText6;
        this.valueText7 = valueText7;
        this.valueText8 = valueText8;
        this.valueText9 = valueText9;
        this.valueText10 = valueText10;
        this.valueText11 = valueText11;
        this.valueText12 = valueText12;
        this.valueText13 = valueText13;
        // Reuses the keyRow2 argument. That is why the constructor has no layoutModeExpandedList
        // parameter and bind looks up no separate id for it.
        this.layoutModeExpandedList = keyRow2;
        this.rowModeSimple = rowModeSimple;
        this.rowModeWebrtc = rowModeWebrtc;
        this.rowModeLocal = rowModeLocal;
        this.layoutSimpleConnect = layoutSimpleConnect;
        this.btnSimpleConnect = btnSimpleConnect;
        this.btnScreenStart = btnScreenStart;
        this.btnCopyViewerLink = btnCopyViewerLink;
    }

    /**
     * Inflates fragment_screen with parent supplying layout params only (attach is false), then
     * adds the root to parent itself when attachToParent is true. With attachToParent true and a
     * null parent, addView throws NullPointerException. The tree then goes through bind, so every
     * failure case of bind applies here too.
     */
    @NonNull
    public static KeypadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_screen, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Casts root to LinearLayout, which throws ClassCastException for any other root type. Each
     * view is found with ViewBindings.findChildViewById, which searches only root's descendants
     * and skips root itself. Each result is cast to its parameter type at the call, so a view of
     * the wrong class throws ClassCastException here. An id that is not found yields null, which
     * is passed on to the constructor unchecked.
     */
    @NonNull
    public static KeypadBinding bind(@NonNull View root) {
        return new KeypadBinding((LinearLayout) root,
                ViewBindings.findChildViewById(root, R.id.backspaceButton),
                ViewBindings.findChildViewById(root, R.id.digitButton1),
                ViewBindings.findChildViewById(root, R.id.digitButton2),
                ViewBindings.findChildViewById(root, R.id.digitButton3),
                ViewBindings.findChildViewById(root, R.id.digitButton4),
                ViewBindings.findChildViewById(root, R.id.digitButton5),
                ViewBindings.findChildViewById(root, R.id.digitButton6),
                ViewBindings.findChildViewById(root, R.id.digitButton7),
                ViewBindings.findChildViewById(root, R.id.digitButton8),
                ViewBindings.findChildViewById(root, R.id.digitButton9),
                ViewBindings.findChildViewById(root, R.id.digitButton0),
                ViewBindings.findChildViewById(root, R.id.clearButton),
                ViewBindings.findChildViewById(root, R.id.displayCard),
                ViewBindings.findChildViewById(root, R.id.iconImage1),
                ViewBindings.findChildViewById(root, R.id.iconImage2),
                ViewBindings.findChildViewById(root, R.id.iconImage3),
                ViewBindings.findChildViewById(root, R.id.iconImage4),
                ViewBindings.findChildViewById(root, R.id.iconImage5),
                ViewBindings.findChildViewById(root, R.id.iconImage6),
                ViewBindings.findChildViewById(root, R.id.inputEdit),
                ViewBindings.findChildViewById(root, R.id.iconImage7),
                ViewBindings.findChildViewById(root, R.id.iconImage8),
                ViewBindings.findChildViewById(root, R.id.iconImage9),
                ViewBindings.findChildViewById(root, R.id.iconImage10),
                ViewBindings.findChildViewById(root, R.id.keyRow1),
                ViewBindings.findChildViewById(root, R.id.keyRow2),
                ViewBindings.findChildViewById(root, R.id.cardOne),
                ViewBindings.findChildViewById(root, R.id.cardTwo),
                ViewBindings.findChildViewById(root, R.id.keyRow3),
                ViewBindings.findChildViewById(root, R.id.keyRow4),
                ViewBindings.findChildViewById(root, R.id.keyRow5),
                ViewBindings.findChildViewById(root, R.id.keyRow6),
                ViewBindings.findChildViewById(root, R.id.keyRow7),
                ViewBindings.findChildViewById(root, R.id.keyRow8),
                ViewBindings.findChildViewById(root, R.id.keyRow9),
                ViewBindings.findChildViewById(root, R.id.keyRow10),
                ViewBindings.findChildViewById(root, R.id.keyRow11),
                ViewBindings.findChildViewById(root, R.id.keyRow12),
                ViewBindings.findChildViewById(root, R.id.valueText1),
                ViewBindings.findChildViewById(root, R.id.valueText2),
                ViewBindings.findChildViewById(root, R.id.valueText3),
                ViewBindings.findChildViewById(root, R.id.valueText4),
                ViewBindings.findChildViewById(root, R.id.valueText5),
                ViewBindings.findChildViewById(root, R.id.valueText6),
                ViewBindings.findChildViewById(root, R.id.valueText7),
                ViewBindings.findChildViewById(root, R.id.valueText8),
                ViewBindings.findChildViewById(root, R.id.valueText9),
                ViewBindings.findChildViewById(root, R.id.valueText10),
                ViewBindings.findChildViewById(root, R.id.valueText11),
                ViewBindings.findChildViewById(root, R.id.valueText12),
                ViewBindings.findChildViewById(root, R.id.valueText13),
                ViewBindings.findChildViewById(root, R.id.rowModeSimple),
                ViewBindings.findChildViewById(root, R.id.rowModeWebrtc),
                ViewBindings.findChildViewById(root, R.id.rowModeLocal),
                ViewBindings.findChildViewById(root, R.id.layoutSimpleConnect),
                ViewBindings.findChildViewById(root, R.id.btnSimpleConnect),
                ViewBindings.findChildViewById(root, R.id.btnScreenStart),
                ViewBindings.findChildViewById(root, R.id.btnCopyViewerLink));
    }

    /**
     * Returns rootLayout, which is the view bind received. After inflate, that is the freshly
     * inflated fragment_screen root.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Declared after the methods, which Java allows. As a final field it is still assigned exactly
     * once, from rootView in the constructor.
     */
    @NonNull
    public final LinearLayout rootLayout;
}
