package app.ui;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.importer.DecoItem;

import com.norrador.supertool.TombolaActivity;
import com.norrador.supertool.fragments.SettingsFragment;

import com.norrador.supertool.utils.Prefs;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ItemSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView label;
    public final Context context;
    public final int index;
    public final SettingsFragment fragment;

    public ItemSeekListener(TextView label, Context context, int index, SettingsFragment fragment) {
        this.label = label;
        this.context = context;
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label follows every change, for example 40 shows "40%". Only user drags reach the
        // code below.
        label.setText(progress + "%");
        if (!fromUser) return;

        // Copied into a mutable list so one item can be replaced before the list goes to Prefs.setDecoItems.
        List<DecoItem> items = CollectionsKt.toMutableList(Prefs.getDecoItems(context));
        // An index beyond the list drops the change without calling Prefs.setDecoItems.
        if (index >= items.size()) return;

        DecoItem item = items.get(index);
        // Replace the item with a copy carrying the new progress value.
        items.set(index, new DecoItem(item.getSource(), progress, item.getEnabled()));
        Prefs.setDecoItems(context, items);

        FragmentActivity activity = fragment.getActivity();
        // Only a TombolaActivity host is notified. A detached fragment returns null and is
        // skipped.
        if (activity instanceof TombolaActivity) {
            ((TombolaActivity) activity).notifyTombolaFragment();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
