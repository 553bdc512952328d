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

/**
 * Binding for two item layouts. Kind 1 is the FrameLayout variant and kind 0 the ConstraintLayout
 * variant. Both keep their root in rootLayout.
 */
public final class ListItemBinding implements ViewBinding {
    public final int layoutKind;
    public final TextView actionButton;
    public final View iconView;
    public final ViewGroup secondPanel;
    public final ViewGroup firstPanel;
    public final ViewGroup rootLayout;
    public final ViewGroup contentContainer;
    public final TextView titleView;

    public ListItemBinding(final FrameLayout rootLayout, final MaterialButton optionLabel, final MaterialButton optionsLayout, final FrameLayout optionsTabs, final LinearLayout optionsPager, final LinearLayout videoQualityLabel, final RecyclerView optionsContent) {
        this.layoutKind = 1;
        this.rootLayout = (ViewGroup)rootLayout;
        // The MaterialButtons are stored as TextView, which they extend, so both variants fill the
        // same fields.
        this.titleView = (TextView)optionLabel;
        this.actionButton = (TextView)optionsLayout;
        this.iconView = (View)optionsTabs;
        this.firstPanel = (ViewGroup)optionsPager;
        this.secondPanel = (ViewGroup)videoQualityLabel;
        this.contentContainer = (ViewGroup)optionsContent;
    }

    public ListItemBinding(final ConstraintLayout rootLayout, final TextView optionLabel, final AppCompatImageButton optionIcon, final MaterialCardView optionLayout, final MaterialCardView videoQualityButton, final MaterialCardView audioQualityButton, final TextView audioQualityLabel) {
        this.layoutKind = 0;
        this.rootLayout = (ViewGroup)rootLayout;
        this.titleView = optionLabel;
        this.iconView = (View)optionIcon;
        this.firstPanel = (ViewGroup)optionLayout;
        this.secondPanel = (ViewGroup)videoQualityButton;
        this.contentContainer = (ViewGroup)audioQualityButton;
        this.actionButton = audioQualityLabel;
    }

    @Override
    public View getRoot() {
        // Both branches return rootLayout, so the root does not depend on layoutKind.
        switch (layoutKind) {
            default: {
                return (View)this.rootLayout;
            }
            case 1: {
                return (View)this.rootLayout;
            }
        }
    }
}
