/*
 * Handles long clicks by reading a constant from TombolaActivity and always reports the click as
 * consumed.
 */
package app.background;

import android.view.View;

import com.norrador.supertool.TombolaActivity;

public final class LongClickHandler implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        int initialValue = TombolaActivity.INITIAL_VALUE;
        return true;
    }
}
