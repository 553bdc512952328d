package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Holds direct references to every view of the dashboard layout. All are final and set once in the
 * constructor.
 */
public final class DashboardBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final MaterialButton playButton;

    @NonNull
    public final MaterialButton pauseButton;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final MaterialButton stopButton;

    @NonNull
    public final MaterialButton resetButton;

    @NonNull
    public final MaterialCardView infoCard;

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
    public final LinearLayout chartRow;

    @NonNull
    public final ImageView iconImage6;

    @NonNull
    public final ImageView iconImage7;

    @NonNull
    public final ImageView iconImage8;

    @NonNull
    public final ImageView iconImage9;

    @NonNull
    public final LinearLayout row1;

    @NonNull
    public final LinearLayout row2;

    @NonNull
    public final LinearLayout row3;

    @NonNull
    public final MaterialCardView statCard;

    @NonNull
    public final LinearLayout row4;

    @NonNull
    public final LinearLayout row5;

    @NonNull
    public final LinearLayout row6;

    @NonNull
    public final LinearLayout row7;

    @NonNull
    public final LinearLayout row8;

    @NonNull
    public final LinearLayout row9;

    @NonNull
    public final LinearLayout row10;

    @NonNull
    public final LinearLayout row11;

    @NonNull
    public final LinearLayout row12;

    @NonNull
    public final android.widget.TextView valueText1;

    @NonNull
    public final android.widget.TextView valueText2;

    @NonNull
    public final android.widget.TextView valueText3;

    @NonNull
    public final android.widget.TextView valueText4;

    @NonNull
    public final android.widget.TextView valueText5;

    @NonNull
    public final android.widget.TextView valueText6;

    @NonNull
    public final android.widget.TextView valueText7;

    @NonNull
    public final android.widget.TextView valueText8;

    @NonNull
    public final android.widget.TextView valueText9;

    @NonNull
    public final android.widget.TextView valueText10;

    @NonNull
    public final android.widget.TextView valueText11;

    @NonNull
    public final android.widget.TextView valueText12;

    /**
     * Arguments are positional and types repeat heavily: four MaterialButtons, thirteen TextViews,
     * nine ImageViews, fourteen LinearLayouts counting the root, and two MaterialCardViews.
     * Swapping two of the same type still compiles but wires the wrong widget, so call sites must
     * keep this order.
     */
    public DashboardBinding(
            @NonNull LinearLayout rootView,
            @NonNull MaterialButton playButton,
            @NonNull MaterialButton pauseButton,
            @NonNull TextView statusText,
            @NonNull MaterialButton stopButton,
            @NonNull MaterialButton resetButton,
            @NonNull MaterialCardView infoCard,
            @NonNull ImageView iconImage1,
            @NonNull ImageView iconImage2,
            @NonNull ImageView iconImage3,
            @NonNull ImageView iconImage4,
            @NonNull ImageView iconImage5,
            @NonNull LinearLayout chartRow,
            @NonNull ImageView iconImage6,
            @NonNull ImageView iconImage7,
            @NonNull ImageView iconImage8,
            @NonNull ImageView iconImage9,
            @NonNull LinearLayout row1,
            @NonNull LinearLayout row2,
            @NonNull LinearLayout row3,
            @NonNull MaterialCardView statCard,
            @NonNull LinearLayout row4,
            @NonNull LinearLayout row5,
            @NonNull LinearLayout row6,
            @NonNull LinearLayout row7,
            @NonNull LinearLayout row8,
            @NonNull LinearLayout row9,
            @NonNull LinearLayout row10,
            @NonNull LinearLayout row11,
            @NonNull LinearLayout row12,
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
            @NonNull TextView valueText12) {
        // rootView is stored as rootLayout, and getRoot returns it.
        this.rootLayout = rootView;
        this.playButton = playButton;
        this.pauseButton = pauseButton;
        // statusText sits between pauseButton and stopButton. It is the only TextView before the
        // valueText run.
        this.statusText = statusText;
        this.stopButton = stopButton;
        this.resetButton = resetButton;
        this.infoCard = infoCard;
        this.iconImage1 = iconImage1;
        this.iconImage2 = iconImage2;
        this.iconImage3 = iconImage3;
        this.iconImage4 = iconImage4;
        this.iconImage5 = iconImage5;
        // chartRow splits the icons: iconImage1 to iconImage5 come before it and iconImage6 to
        // iconImage9 after.
        this.chartRow = chartRow;
        this.iconImage6 = iconImage6;
        this.iconImage7 = iconImage7;
        this.iconImage8 = iconImage8;
        this.iconImage9 = iconImage9;
        this.row1 = row1;
        this.row2 = row2;
        this.row3 = row3;
        // statCard sits between row3 and row4, so row numbering continues across it.
        this.statCard = statCard;
        this.row4 = row4;
        this.row5 = row5;
        this.row6 = row6;
        this.row7 = row7;
        this.row8 = row8;
        this.row9 = row9;
        this.row10 = row10;
        this.row11 = row11;
        this.row12 = row12;
        // valueText1 to valueText12 are twelve consecutive TextViews. An off-by-one at a call site
        // shifts every later value silently.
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
    }

    @Override
    @NonNull
    public View getRoot() {
        // Always the LinearLayout passed as rootView. This binding has a single layout and no
        // variant switch.
        return rootLayout;
    }

    // The fragment names these views by their role; each getter returns the field of that slot.
    @NonNull public MaterialButton getBtnCopyViewerLinks() { return playButton; }
    @NonNull public MaterialButton getBtnOpenViewerLinks() { return pauseButton; }
    @NonNull public MaterialButton getBtnScreenStart() { return stopButton; }
    @NonNull public MaterialButton getBtnShareViewerLinks() { return resetButton; }
    @NonNull public MaterialCardView getCardQuality() { return infoCard; }
    @NonNull public ImageView getCheckModeLocal() { return iconImage1; }
    @NonNull public ImageView getCheckModeWebrtc() { return iconImage2; }
    @NonNull public LinearLayout getLayoutModeConnexion() { return row1; }
    @NonNull public LinearLayout getLayoutViewerCodeRow() { return row2; }
    @NonNull public MaterialCardView getLayoutViewerLinks() { return statCard; }
    @NonNull public LinearLayout getLayoutViewerLiveBadge() { return row4; }
    @NonNull public LinearLayout getLayoutViewerLocalInfo() { return row5; }
    @NonNull public LinearLayout getLayoutViewerPin() { return row6; }
    @NonNull public TextView getTvViewerCode() { return valueText5; }
    @NonNull public TextView getTvViewerModeLabel() { return valueText11; }
}
