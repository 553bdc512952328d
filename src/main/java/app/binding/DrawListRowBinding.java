/*
 * Gives typed access to the views of one draw-list row: delete, duplicate and open buttons, an
 * active switch and three text views. The constructor stores each view it is given, and getRoot
 * returns the outer layout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * One final reference per view of a draw-list row, each assigned once in the constructor.
 */
public final class DrawListRowBinding implements ViewBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final ImageButton drawListDelete;
    @NonNull public final ImageButton drawListDuplicate;
    @NonNull public final ImageButton drawListOpen;
    /**
     * A LinearLayout like root, so passing these two in swapped order also compiles, and getRoot
     * would then return the inner row.
     */
    @NonNull public final LinearLayout drawListRow;
    /**
     * The only SwitchMaterial among the arguments, so its slot cannot be confused with another
     * one.
     */
    @NonNull public final SwitchMaterial drawListActive;
    @NonNull public final TextView drawListAllDrawn;
    @NonNull public final TextView drawListName;
    @NonNull public final TextView drawListAvailable;

    /**
     * The three ImageButtons share a type and are passed positionally, as are the three TextViews.
     * A swapped argument compiles and binds the wrong view.
     */
    public DrawListRowBinding(@NonNull LinearLayout root,
                             @NonNull ImageButton drawListDelete,
                             @NonNull ImageButton drawListDuplicate,
                             @NonNull ImageButton drawListOpen,
                             @NonNull LinearLayout drawListRow,
                             @NonNull SwitchMaterial drawListActive,
                             @NonNull TextView drawListAllDrawn,
                             @NonNull TextView drawListName,
                             @NonNull TextView drawListAvailable) {
        this.root = root;
        this.drawListDelete = drawListDelete;
        this.drawListDuplicate = drawListDuplicate;
        this.drawListOpen = drawListOpen;
        this.drawListRow = drawListRow;
        this.drawListActive = drawListActive;
        this.drawListAllDrawn = drawListAllDrawn;
        this.drawListName = drawListName;
        this.drawListAvailable = drawListAvailable;
    }

    @NonNull @Override
    public final View getRoot() {
        // Returns the first constructor argument, not drawListRow, so the outermost layout is the
        // view given to a parent.
        return root;
    }
}
