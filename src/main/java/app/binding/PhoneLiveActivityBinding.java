package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The meaning of primary, secondary and tertiary depends on kind, which each constructor fixes.
 * Every method casts these slots, so it works only on an instance built by the matching
 * constructor.
 */
public class PhoneLiveActivityBinding implements ViewBinding {

    public final int kind;

    /**
     * The slot order differs from the argument order: first goes to tertiary, second to primary,
     * third to secondary.
     */
    public PhoneLiveActivityBinding(Object first, Object second, Object third, int kind)
    {
        this.kind = kind;

        this.tertiary = first;
        this.primary = second;
        this.secondary = third;
    }

    @Override
    public View getRoot()
    {
        // The cast requires tertiary to hold a LinearLayout. Any other kind throws here.
        return (LinearLayout) this.tertiary;
    }

    /** The PhoneLive bottom bar, held in primary. */
    public BottomNavigationView getBottomNavigation()
    {
        return (BottomNavigationView) this.primary;
    }

    public Object secondary;

    public Object primary;

    public Object tertiary;
}
