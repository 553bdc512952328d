/*
 * Keeps a seek bar's percentage label in step with its progress. For user drags only, it saves the
 * value through Prefs.setLogoCommonSize and then calls notifyTombolaFragment when the hosting
 * activity is a TombolaActivity.
 */
package app.ui;

import android.content.Context;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import app.binding.SettingsFormBinding;

import com.norrador.supertool.TombolaActivity;
import com.norrador.supertool.fragments.SettingsFragment;
import com.norrador.supertool.utils.Prefs;

public final class SettingsSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingsFormBinding binding;
    public final Context context;
    public final SettingsFragment fragment;

    public SettingsSeekListener(SettingsFormBinding binding, Context context, SettingsFragment fragment) {
        this.binding = binding;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs before the fromUser check, so progress set from code, such as 42, still shows as
        // "42%" without writing to prefs.
        binding.label10.setText(progress + "%");
        // Only user drags are passed to Prefs.setLogoCommonSize and trigger a notification.
        if (!fromUser) return;

        Prefs.setLogoCommonSize(context, progress);
        // getActivity returns null once the fragment is detached. instanceof is false for null, so
        // the notification is skipped in that case.
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof TombolaActivity) {
            ((TombolaActivity) activity).notifyTombolaFragment();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
