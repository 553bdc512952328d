/*
 * Holds the views of one of two home layouts behind a single ViewBinding, with layoutKind
 * recording which constructor filled the fields. Kind 0 comes from inflate, which inflates
 * activity_tombola, looks up each child by id and also fills the typed fields bottomNav through
 * topSpacer. Kind 1 takes views that are already built and leaves those typed fields null. The
 * shared final fields are filled in both cases, so what a given field holds depends on layoutKind,
 * and getRoot uses the same value to choose between rootView and contentLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.ChipGroup;

public final class HomeBinding implements ViewBinding {
    public final View rootView;

    /**
     * Kind 1 constructor: rootView receives the image button, but getRoot returns contentLayout
     * for this kind, so the image button is reachable only through rootView.
     */
    public HomeBinding(
            LinearLayout contentLayout,
            ImageButton imageButton,
            MaterialButton firstButton,
            MaterialButton secondButton,
            ImageView imageView,
            ChipGroup chips,
            LinearLayout headerLayout,
            Switch toggleSwitch,
            MaterialButtonToggleGroup buttonGroup,
            TextView titleView,
            TextView detailView,
            TextView footerView
    ) {
        this.layoutKind = 1;
        this.contentLayout = contentLayout;
        this.rootView = imageButton;
        this.primaryControl = firstButton;
        this.secondaryControl = secondButton;
        this.tertiaryControl = imageView;
        this.panel = chips;
        this.headerLayout = headerLayout;
        this.toggleGroup = toggleSwitch;
        this.chipGroup = buttonGroup;
        this.titleView = titleView;
        this.detailView = detailView;
        this.footerView = footerView;
    }

    /**
     * Kind 0 constructor; its parameter order is the order in which inflate passes the looked-up
     * views, so adding a view means changing both together.
     */
    public HomeBinding(final ConstraintLayout rootView, final BottomNavigationView bottomNavView, final LinearLayout tombolaContent, final LinearLayout okHeader, final LinearLayout tombolaHomePanel, final LinearLayout tombolaHomeDetails, final LinearLayout infoBar, final LinearLayout infoToggleGroup, final LinearLayout infoChipGroup, final View screenBackground, final TextView infoTitle, final ViewPager2 viewPager, final View sidebarPanel, final View topSpacer) {
        this.layoutKind = 0;
        // Both layouts share the same field types, so some slots hold a more general type here.
        this.rootView = rootView;
        this.primaryControl = bottomNavView;
        this.contentLayout = tombolaContent;
        this.headerLayout = okHeader;
        this.secondaryControl = tombolaHomePanel;
        this.tertiaryControl = tombolaHomeDetails;
        this.panel = infoBar;
        this.toggleGroup = infoToggleGroup;
        this.chipGroup = infoChipGroup;
        this.detailView = screenBackground;
        this.titleView = infoTitle;
        this.footerView = viewPager;
        // Typed names the Tombola screen's callers use for the same views (kind 0 only).
        this.bottomNav = bottomNavView;
        // bottomNav and bottomNavigation refer to the same view, so callers using either name act
        // on one bar.
        this.bottomNavigation = bottomNavView;
        this.viewPager = viewPager;
        this.infoBar = infoBar;
        this.sidebarPanel = sidebarPanel;
        this.topSpacer = topSpacer;
    }

    /** Kind 0: inflates the Tombola activity layout. */
    public static HomeBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and attachToRoot false, so the caller must attach the returned
        // root; the layout's root must be a ConstraintLayout or the cast below throws
        // ClassCastException.
        View root = inflater.inflate(com.norrador.supertool.R.layout.activity_tombola, null, false);
        // findViewById returns null for an id that is absent from the layout, and that null is
        // stored as is in the matching field.
        return new HomeBinding(
                (ConstraintLayout) root,
                root.findViewById(com.norrador.supertool.R.id.bottomNavView),
                root.findViewById(com.norrador.supertool.R.id.tombola_content),
                root.findViewById(com.norrador.supertool.R.id.ok_header),
                root.findViewById(com.norrador.supertool.R.id.tombola_home_panel),
                root.findViewById(com.norrador.supertool.R.id.tombola_home_details),
                root.findViewById(com.norrador.supertool.R.id.info_bar),
                root.findViewById(com.norrador.supertool.R.id.info_toggle_group),
                root.findViewById(com.norrador.supertool.R.id.info_chip_group),
                root.findViewById(com.norrador.supertool.R.id.screen_background),
                root.findViewById(com.norrador.supertool.R.id.info_title),
                root.findViewById(com.norrador.supertool.R.id.view_pager),
                root.findViewById(com.norrador.supertool.R.id.sidebar_panel),
                root.findViewById(com.norrador.supertool.R.id.top_spacer));
    }

    // Kind 0 only (null for kind 1).
    public BottomNavigationView bottomNav;
    public BottomNavigationView bottomNavigation;
    public ViewPager2 viewPager;
    public View infoBar;
    public View sidebarPanel;
    public View topSpacer;

    public final LinearLayout contentLayout;
    public final LinearLayout headerLayout;
    public final View primaryControl;
    public final View secondaryControl;
    public final View toggleGroup;
    public final TextView titleView;
    public final View footerView;
    /**
     * 0 for the inflated Tombola layout and 1 for the view-based constructor; getRoot treats any
     * value other than 1 like 0.
     */
    public final int layoutKind;
    public final LinearLayout chipGroup;
    public final View tertiaryControl;
    public final View detailView;
    public final ViewGroup panel;

    @Override
    public View getRoot() {
        // Example: an instance from inflate has layoutKind 0, falls to default and returns its
        // ConstraintLayout root, while a kind 1 instance returns contentLayout.
        switch (layoutKind) {
            default: {
                return this.rootView;
            }
            case 1: {
                return this.contentLayout;
            }
        }
    }
}
