package app.ui;

import android.app.Notification;
import android.app.Person;
import android.content.Context;
import android.content.LocusId;
import android.content.pm.ServiceInfo;
import android.content.pm.ShortcutInfo;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.norrador.supertool.service.ProjectorStreamService;

/**
 * Static wrappers around newer platform APIs.
 */
public abstract class PlatformApiHelper {

    /**
     * Every method here uses platform APIs added in API level 29, so callers must check the SDK
     * level first.
     */
    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void setMandatoryGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void setTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    /**
     * Starts from empty insets; only types set afterwards are non-zero.
     */
    public static WindowInsets.Builder newWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    /**
     * Starts from a copy of the given insets.
     */
    public static WindowInsets.Builder newWindowInsetsBuilderFrom(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }

    public static void setLocusId(ShortcutInfo.Builder builder, LocusId locusId) {
        builder.setLocusId(locusId);
    }

    public static void setLongLived(ShortcutInfo.Builder builder, boolean longLived) {
        builder.setLongLived(longLived);
    }

    public static void setPersons(ShortcutInfo.Builder builder, Person[] persons) {
        builder.setPersons(persons);
    }

    /**
     * Stops the system from drawing a contrast scrim behind a transparent status bar.
     */
    public static void disableStatusBarContrast(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void setDisplayCutout(WindowInsets.Builder builder, DisplayCutout cutout) {
        builder.setDisplayCutout(cutout);
    }

    /**
     * defStyle goes to defStyleRes with defStyleAttr 0. saveAttributeDataReversed passes it the
     * other way round, so pick by whether the value is a style resource or an attribute.
     */
    public static void saveAttributeDataForward(CoordinatorLayout coordinatorLayout,
            Context context, int[] styleable, AttributeSet attrs,
            TypedArray typedArray, int defStyle) {
        coordinatorLayout.saveAttributeDataForStyleable(context, styleable, attrs, typedArray,
                /* defStyleAttr= */ 0, defStyle);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void saveAttributeDataReversed(CoordinatorLayout coordinatorLayout,
            Context context, int[] styleable, AttributeSet attrs,
            TypedArray typedArray, int defStyle) {
        coordinatorLayout.saveAttributeDataForStyleable(context, styleable, attrs, typedArray,
                defStyle, /* defStyleRes= */ 0);
    }
}
