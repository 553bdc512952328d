/*
 * Wraps one of two list item layouts as a ViewBinding, with layoutKind recording which constructor
 * ran. Both constructors fill the same seven fields, but with different view types: in kind 0
 * actionButton holds a plain label and contentContainer holds a card, while in kind 1
 * contentContainer is a RecyclerView.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ListItemBinding implements ViewBinding {
    public final int layoutKind;
    public final TextView actionButton;
    public final View iconView;
    public final ViewGroup secondPanel;
    public final ViewGroup firstPanel;
    public final ViewGroup rootLayout;
    public final ViewGroup contentContainer;
    public final TextView titleView;

    /**
     * Kind 1: the FrameLayout root goes with the editor frame, stored as iconView, two panels and
     * a RecyclerView.
     */
    public ListItemBinding(final FrameLayout rootLayout, final MaterialButton titleView, final MaterialButton actionButton, final FrameLayout listEditorView, final LinearLayout firstPanel, final LinearLayout secondPanel, final RecyclerView contentContainer) {
        this.layoutKind = 1;
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.actionButton = actionButton;
        this.iconView = listEditorView;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.contentContainer = contentContainer;
    }

    /**
     * Kind 0: the second and third cards go to secondPanel and contentContainer, and the final
     * label goes to actionButton.
     */
    public ListItemBinding(final ConstraintLayout rootLayout, final TextView optionLabel, final AppCompatImageButton optionIcon, final MaterialCardView optionLayout, final MaterialCardView videoQualityButton, final MaterialCardView audioQualityButton, final TextView audioQualityLabel) {
        this.layoutKind = 0;
        this.rootLayout = rootLayout;
        this.titleView = optionLabel;
        this.iconView = optionIcon;
        this.firstPanel = optionLayout;
        this.secondPanel = videoQualityButton;
        this.contentContainer = audioQualityButton;
        this.actionButton = audioQualityLabel;
    }

    @Override
    public View getRoot() {
        // Both branches return rootLayout, so the root is the same field whatever the kind.
        switch (layoutKind) {
            default: {
                return this.rootLayout;
            }
            case 1: {
                return this.rootLayout;
            }
        }
    }
}
