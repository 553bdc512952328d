/*
 * Keeps the SoVibre screen's root FrameLayout, bottom bar, divider and ViewPager2 in untyped
 * slots, and getRoot, getPager and getBottomNavigation cast them back. Only base is final, so
 * assigning another type to tertiary or secondary makes the matching getter throw
 * ClassCastException.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class SoVibreActivityBinding implements ViewBinding {
    public Object tertiary;
    public Object primary;
    public final Object base;
    public Object secondary;

    public SoVibreActivityBinding(final FrameLayout rootView, final BottomNavigationView contentTabLayout, final View divider, final ViewPager2 contentViewPager) {
        this.base = rootView;
        this.tertiary = contentTabLayout;
        this.primary = divider;
        this.secondary = contentViewPager;
    }

    @Override
    public View getRoot() {
        return (FrameLayout) this.base;
    }

    // The SoVibre callers name the slots: the bar is in tertiary and the pager in secondary.
    public ViewPager2 getPager() {
        return (ViewPager2) this.secondary;
    }

    public BottomNavigationView getBottomNavigation() {
        return (BottomNavigationView) this.tertiary;
    }
}
