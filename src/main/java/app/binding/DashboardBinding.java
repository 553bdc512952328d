/*
 * Keeps final references to the dashboard's views and exposes the root LinearLayout through
 * getRoot, as ViewBinding requires. Every view comes in through one positional constructor. The
 * caller's argument order alone decides which widget lands in which field, and the fields never
 * change afterwards. Callers then read the public fields directly to update text, icons and
 * visibility.
 */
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
 * Implementing ViewBinding lets code that only knows that interface still reach the root view
 * through getRoot.
 */
public final class DashboardBinding implements ViewBinding {
    /**
     * Set from the constructor's rootView parameter, which is the one argument whose field has a
     * different name. getRoot returns it unchanged.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final MaterialButton btnCopyViewerLinks;

    @NonNull
    public final MaterialButton btnOpenViewerLinks;

    /**
     * Declared as a plain TextView, unlike the MaterialButton fields around it. Any TextView can
     * be passed in, but MaterialButton-only methods need a cast.
     */
    @NonNull
    public final TextView btnRestartCapture;

    @NonNull
    public final MaterialButton btnScreenStart;

    @NonNull
    public final MaterialButton btnShareViewerLinks;

    /**
     * cardQuality and layoutViewerLinks are the two MaterialCardView fields, so the compiler keeps
     * other widget types out of these two slots.
     */
    @NonNull
    public final MaterialCardView cardQuality;

    @NonNull
    public final ImageView checkModeLocal;

    @NonNull
    public final ImageView checkModeWebrtc;

    /**
     * The quality check icons are declared High, Low, Medium, not by level, and the constructor
     * takes them in that order. A call site that passed them low to high would put the Low icon
     * into checkQualityHigh, the Medium icon into checkQualityLow and the High icon into
     * checkQualityMedium.
     */
    @NonNull
    public final ImageView checkQualityHigh;

    @NonNull
    public final ImageView checkQualityLow;

    @NonNull
    public final ImageView checkQualityMedium;

    @NonNull
    public final LinearLayout headerStream;

    @NonNull
    public final ImageView imgStreamLogo;

    @NonNull
    public final ImageView imgModeIcon;

    @NonNull
    public final ImageView imgStreamIcon;

    @NonNull
    public final ImageView imgViewerQr;

    @NonNull
    public final LinearLayout layoutModeConnexion;

    @NonNull
    public final LinearLayout layoutViewerCodeRow;

    @NonNull
    public final LinearLayout layoutViewerInfo;

    @NonNull
    public final MaterialCardView layoutViewerLinks;

    @NonNull
    public final LinearLayout layoutViewerLiveBadge;

    @NonNull
    public final LinearLayout layoutViewerLocalInfo;

    @NonNull
    public final LinearLayout layoutViewerPin;

    /**
     * layoutViewerLiveBadge through rowQualityMedium are nine LinearLayout parameters in a row. A
     * swap among them compiles, so only position keeps them apart.
     */
    @NonNull
    public final LinearLayout rowModeLocal;

    @NonNull
    public final LinearLayout rowModeStart;

    @NonNull
    public final LinearLayout rowModeWebrtc;

    /**
     * The quality rows follow the same High, Low, Medium order as the quality check icons above.
     */
    @NonNull
    public final LinearLayout rowQualityHigh;

    @NonNull
    public final LinearLayout rowQualityLow;

    @NonNull
    public final LinearLayout rowQualityMedium;

    /**
     * The fully qualified android.widget.TextView is the same class as the imported TextView, so
     * these fields match the constructor's TextView parameters exactly.
     */
    @NonNull
    public final android.widget.TextView tvStreamFixedCode;

    @NonNull
    public final android.widget.TextView tvLaunchCaption;

    @NonNull
    public final android.widget.TextView tvModeLabel;

    @NonNull
    public final android.widget.TextView tvStatusPill;

    @NonNull
    public final android.widget.TextView tvViewerCode;

    @NonNull
    public final android.widget.TextView tvViewerUrl;

    @NonNull
    public final android.widget.TextView tvViewerTitle;

    @NonNull
    public final android.widget.TextView tvViewerCount;

    @NonNull
    public final android.widget.TextView tvViewerIp;

    @NonNull
    public final android.widget.TextView tvViewerPort;

    @NonNull
    public final android.widget.TextView tvViewerModeLabel;

    @NonNull
    public final android.widget.TextView tvViewerPin;

    public DashboardBinding(
            @NonNull LinearLayout rootView,
            @NonNull MaterialButton btnCopyViewerLinks,
            @NonNull MaterialButton btnOpenViewerLinks,
            @NonNull TextView btnRestartCapture,
            @NonNull MaterialButton btnScreenStart,
            @NonNull MaterialButton btnShareViewerLinks,
            @NonNull MaterialCardView cardQuality,
            @NonNull ImageView checkModeLocal,
            @NonNull ImageView checkModeWebrtc,
            @NonNull ImageView checkQualityHigh,
            @NonNull ImageView checkQualityLow,
            @NonNull ImageView checkQualityMedium,
            @NonNull LinearLayout headerStream,
            @NonNull ImageView imgStreamLogo,
            @NonNull ImageView imgModeIcon,
            @NonNull ImageView imgStreamIcon,
            @NonNull ImageView imgViewerQr,
            @NonNull LinearLayout layoutModeConnexion,
            @NonNull LinearLayout layoutViewerCodeRow,
            @NonNull LinearLayout layoutViewerInfo,
            @NonNull MaterialCardView layoutViewerLinks,
            @NonNull LinearLayout layoutViewerLiveBadge,
            @NonNull LinearLayout layoutViewerLocalInfo,
            @NonNull LinearLayout layoutViewerPin,
            @NonNull LinearLayout rowModeLocal,
            @NonNull LinearLayout rowModeStart,
            @NonNull LinearLayout rowModeWebrtc,
            @NonNull LinearLayout rowQualityHigh,
            @NonNull LinearLayout rowQualityLow,
            @NonNull LinearLayout rowQualityMedium,
            @NonNull TextView tvStreamFixedCode,
            @NonNull TextView tvLaunchCaption,
            @NonNull TextView tvModeLabel,
            @NonNull TextView tvStatusPill,
            @NonNull TextView tvViewerCode,
            @NonNull TextView tvViewerUrl,
            @NonNull TextView tvViewerTitle,
            @NonNull TextView tvViewerCount,
            @NonNull TextView tvViewerIp,
            @NonNull TextView tvViewerPort,
            @NonNull TextView tvViewerModeLabel,
            @NonNull TextView tvViewerPin) {
        this.rootLayout = rootView;
        this.btnCopyViewerLinks = btnCopyViewerLinks;
        this.btnOpenViewerLinks = btnOpenViewerLinks;
        // btnRestartCapture sits between btnOpenViewerLinks and btnScreenStart. It is the only
        // TextView before the run from tvStreamFixedCode to tvViewerPin.
        this.btnRestartCapture = btnRestartCapture;
        this.btnScreenStart = btnScreenStart;
        this.btnShareViewerLinks = btnShareViewerLinks;
        this.cardQuality = cardQuality;
        this.checkModeLocal = checkModeLocal;
        this.checkModeWebrtc = checkModeWebrtc;
        this.checkQualityHigh = checkQualityHigh;
        this.checkQualityLow = checkQualityLow;
        this.checkQualityMedium = checkQualityMedium;
        // headerStream splits the icons: checkModeLocal to checkQualityMedium come before it and
        // imgStreamLogo to imgViewerQr after.
        this.headerStream = headerStream;
        this.imgStreamLogo = imgStreamLogo;
        this.imgModeIcon = imgModeIcon;
        this.imgStreamIcon = imgStreamIcon;
        this.imgViewerQr = imgViewerQr;
        this.layoutModeConnexion = layoutModeConnexion;
        this.layoutViewerCodeRow = layoutViewerCodeRow;
        this.layoutViewerInfo = layoutViewerInfo;
        // layoutViewerLinks, a MaterialCardView, sits between layoutViewerInfo and layoutViewerLiveBadge.
        this.layoutViewerLinks = layoutViewerLinks;
        this.layoutViewerLiveBadge = layoutViewerLiveBadge;
        this.layoutViewerLocalInfo = layoutViewerLocalInfo;
        this.layoutViewerPin = layoutViewerPin;
        this.rowModeLocal = rowModeLocal;
        this.rowModeStart = rowModeStart;
        this.rowModeWebrtc = rowModeWebrtc;
        this.rowQualityHigh = rowQualityHigh;
        this.rowQualityLow = rowQualityLow;
        this.rowQualityMedium = rowQualityMedium;
        // tvStreamFixedCode to tvViewerPin are twelve consecutive TextViews. An off-by-one at a call
        // site shifts every later value silently.
        this.tvStreamFixedCode = tvStreamFixedCode;
        this.tvLaunchCaption = tvLaunchCaption;
        this.tvModeLabel = tvModeLabel;
        this.tvStatusPill = tvStatusPill;
        this.tvViewerCode = tvViewerCode;
        this.tvViewerUrl = tvViewerUrl;
        this.tvViewerTitle = tvViewerTitle;
        this.tvViewerCount = tvViewerCount;
        this.tvViewerIp = tvViewerIp;
        this.tvViewerPort = tvViewerPort;
        this.tvViewerModeLabel = tvViewerModeLabel;
        this.tvViewerPin = tvViewerPin;
    }

    /**
     * Returns the object passed as rootView, typed as View, so callers going through ViewBinding
     * need no cast.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
