/*
 * Supplies the pages of a ViewPager2 as fragments. The set of pages is chosen once, by the kind
 * given at construction. Kind 0 gives three phone-live pages, kind 1 gives three audio pages, and
 * any other kind gives four tombola pages. getItemCount decides how many positions the pager asks
 * createFragment for, so the two switches must list the same pages in the same order.
 */
package app.background;

import app.ui.AudioMeterFragment;
import app.ui.ColorSettingsFragment;
import app.ui.DrawListsFragment;
import app.ui.PhoneLiveFragment;
import app.ui.PhoneLiveSettingsFragment;
import app.ui.SoundLimitFragment;
import app.ui.StreamControlFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.norrador.supertool.fragments.ScreenFragment;
import com.norrador.supertool.fragments.TombolaFragment;

public final class TabAdapter extends FragmentStateAdapter {

    /**
     * Fixed selector for the page set; any value other than 0 or 1 selects the tombola set.
     */
    public final int kind;

    public TabAdapter(FragmentActivity activity, int kind) {
        super(activity);
        this.kind = kind;
    }

    @Override
    public final Fragment createFragment(int position) {
        switch (kind) {
            case 0:
                // Any position from 2 up falls into the default branch and yields the settings
                // page of that set.
                switch (position) {
                    case 0: return new PhoneLiveFragment();
                    case 1: return new StreamControlFragment();
                    default: return new PhoneLiveSettingsFragment();
                }
            case 1:
                switch (position) {
                    case 0: return new AudioMeterFragment();
                    case 1: return new SoundLimitFragment();
                    default: return new ColorSettingsFragment();
                }
            default:
                // Positions 3 and up all yield ScreenFragment.
                switch (position) {
                    case 0: return new TombolaFragment();
                    case 1: return new DrawListsFragment();
                    case 2: return new com.norrador.supertool.fragments.SettingsFragment();
                    default: return new ScreenFragment();
                }
        }
    }

    @Override
    public final int getItemCount() {
        switch (kind) {
            case 0: return 3; // PhoneLiveFragment, StreamControlFragment, PhoneLiveSettingsFragment
            case 1: return 3; // AudioMeterFragment, SoundLimitFragment, ColorSettingsFragment
            default: return 4; // TombolaFragment, DrawListsFragment, SettingsFragment, ScreenFragment
        }
    }
}
