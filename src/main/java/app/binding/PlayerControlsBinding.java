/*
 * One binding class serves three layouts. Each constructor records a layoutVariant of 0, 1 or 2
 * and fills the same sixteen final view fields with different widgets. getRoot reads layoutVariant
 * because the root is stored in frameContainer for variant 1 and in controlsRow for the others.
 * Only variant 2 has a factory: inflate builds it from the sound layout by id, and the getters
 * cast its slots back to that layout's widget types. Variant 1 also fills four extra alias fields.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.norrador.supertool.GridOverlayView;
import com.norrador.supertool.OutlinedTextView;
import com.norrador.supertool.SpinWheelView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.RangeSlider;

public final class PlayerControlsBinding implements ViewBinding {
    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final TextView labelThree;

    /**
     * Several fields are typed View because the variants put unrelated widgets in them. For
     * example, controlFrame gets a FrameLayout in variants 0 and 1 but a RangeSlider in variant 2.
     */
    @NonNull
    public final View controlFrame;

    @NonNull
    public final LinearLayout controlsRow;

    @NonNull
    public final View seekRow;

    @NonNull
    public final View detailRow;

    @NonNull
    public final ImageView thumbnailImage;

    @NonNull
    public final View overlayFrame;

    @NonNull
    public final View progressSlider;

    @NonNull
    public final View wheelView;

    @NonNull
    public final TextView elapsedText;

    @NonNull
    public final View outlinedLabelOne;

    @NonNull
    public final View outlinedLabelTwo;

    @NonNull
    public final View playerView;

    /**
     * Variant 0 stores the root LinearLayout in controlsRow and keeps frameContainer for a
     * separate FrameLayout. The widget types do not follow the field names: wheelView gets an
     * EditText, outlinedLabelOne a ProgressBar, outlinedLabelTwo a RecyclerView and playerView a
     * TextView. Overload resolution picks this constructor by parameter types. It and the variant
     * 2 constructor both begin with LinearLayout and FrameLayout, and first differ at the third
     * argument (ImageButton here, LinearLayout there).
     */
    public PlayerControlsBinding(
            @NonNull LinearLayout rootView,
            @NonNull FrameLayout frameContainer,
            @NonNull ImageButton thumbnailImage,
            @NonNull FrameLayout controlFrame,
            @NonNull MaterialButton labelOne,
            @NonNull MaterialButton labelTwo,
            @NonNull ImageButton overlayFrame,
            @NonNull FrameLayout progressSlider,
            @NonNull MaterialButton labelThree,
            @NonNull EditText wheelView,
            @NonNull LinearLayout seekRow,
            @NonNull LinearLayout detailRow,
            @NonNull ProgressBar outlinedLabelOne,
            @NonNull RecyclerView outlinedLabelTwo,
            @NonNull TextView elapsedText,
            @NonNull TextView playerView) {
        this.layoutVariant = 0;
        this.frameContainer = frameContainer;
        this.thumbnailImage = thumbnailImage;
        this.controlFrame = controlFrame;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.overlayFrame = overlayFrame;
        this.progressSlider = progressSlider;
        this.labelThree = labelThree;
        this.wheelView = wheelView;
        this.seekRow = seekRow;
        this.detailRow = detailRow;
        this.outlinedLabelOne = outlinedLabelOne;
        this.outlinedLabelTwo = outlinedLabelTwo;
        this.elapsedText = elapsedText;
        this.playerView = playerView;
        this.controlsRow = rootView;
    }

    /**
     * Variant 1 stores the root FrameLayout in frameContainer, which is why getRoot returns that
     * field for this variant, and controlsRow holds a child LinearLayout. This is the one
     * constructor that takes GridOverlayView, SpinWheelView, OutlinedTextView and a media3
     * PlayerView.
     */
    public PlayerControlsBinding(
            @NonNull FrameLayout rootView,
            @NonNull MaterialButton labelOne,
            @NonNull MaterialButton labelTwo,
            @NonNull MaterialButton labelThree,
            @NonNull FrameLayout controlFrame,
            @NonNull LinearLayout controlsRow,
            @NonNull GridOverlayView seekRow,
            @NonNull ImageView detailRow,
            @NonNull ImageView thumbnailImage,
            @NonNull ImageView overlayFrame,
            @NonNull FrameLayout progressSlider,
            @NonNull SpinWheelView wheelView,
            @NonNull TextView elapsedText,
            @NonNull OutlinedTextView outlinedLabelOne,
            @NonNull OutlinedTextView outlinedLabelTwo,
            @NonNull PlayerView playerView) {
        this.layoutVariant = 1;
        this.frameContainer = rootView;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.controlFrame = controlFrame;
        this.controlsRow = controlsRow;
        this.seekRow = seekRow;
        this.detailRow = detailRow;
        this.thumbnailImage = thumbnailImage;
        this.overlayFrame = overlayFrame;
        this.progressSlider = progressSlider;
        this.wheelView = wheelView;
        this.elapsedText = elapsedText;
        this.outlinedLabelOne = outlinedLabelOne;
        this.outlinedLabelTwo = outlinedLabelTwo;
        this.playerView = playerView;
        // Names the draw screen's callers use for views of this variant.
        this.winnerName = outlinedLabelOne;
        this.winnerOverlay = progressSlider;
        this.slideshowImage = detailRow;
        this.btnSpin = labelThree;
    }

    // Variant 1 only (null otherwise): the winner's name, the overlay shown with it, the
    // slideshow image and the spin button.
    public View winnerName;
    public View winnerOverlay;
    public View slideshowImage;
    public View btnSpin;

    /**
     * Variant 2 again stores the root LinearLayout in controlsRow. inflate passes v[0] to v[14] in
     * this parameter order, after the root.
     */
    public PlayerControlsBinding(
            @NonNull LinearLayout rootView,
            @NonNull FrameLayout frameContainer,
            @NonNull LinearLayout seekRow,
            @NonNull ImageButton thumbnailImage,
            @NonNull CardView detailRow,
            @NonNull RangeSlider controlFrame,
            @NonNull SeekBar progressSlider,
            @NonNull TextView elapsedText,
            @NonNull TextView playerView,
            @NonNull TextView overlayFrame,
            @NonNull TextView labelOne,
            @NonNull TextView labelTwo,
            @NonNull TextView labelThree,
            @NonNull TextView wheelView,
            @NonNull TextView outlinedLabelOne,
            @NonNull View outlinedLabelTwo) {
        this.layoutVariant = 2;
        this.frameContainer = frameContainer;
        this.seekRow = seekRow;
        this.thumbnailImage = thumbnailImage;
        this.detailRow = detailRow;
        this.controlFrame = controlFrame;
        this.progressSlider = progressSlider;
        this.elapsedText = elapsedText;
        this.playerView = playerView;
        this.overlayFrame = overlayFrame;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.wheelView = wheelView;
        this.outlinedLabelOne = outlinedLabelOne;
        this.outlinedLabelTwo = outlinedLabelTwo;
        this.controlsRow = rootView;
    }

    /**
     * Inflates the SoundLimit layout and binds it as variant 2; each view is looked up by id and a
     * missing one is reported by its name.
     */
    @NonNull
    public static PlayerControlsBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only. The root is added to parent afterwards when
        // attachToParent is true, and that throws NullPointerException if parent is null.
        final View root = inflater.inflate(com.norrador.supertool.R.layout.fragment_sound_limit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The order of the ids must match the variant 2 parameters after the root. For example,
        // sound_play_button is index 2 and lands in thumbnailImage, sound_remaining_time is index
        // 7 and lands in playerView, sound_file_title is index 8 and lands in overlayFrame, and
        // sound_current_time is index 13 and lands in outlinedLabelOne.
        final int[] ids = {
                com.norrador.supertool.R.id.sound_frame_container, com.norrador.supertool.R.id.sound_seek_row,
                com.norrador.supertool.R.id.sound_play_button, com.norrador.supertool.R.id.sound_import_card,
                com.norrador.supertool.R.id.sound_db_range, com.norrador.supertool.R.id.sound_progress,
                com.norrador.supertool.R.id.sound_db_value, com.norrador.supertool.R.id.sound_remaining_time,
                com.norrador.supertool.R.id.sound_file_title, com.norrador.supertool.R.id.sound_status,
                com.norrador.supertool.R.id.sound_vibration, com.norrador.supertool.R.id.sound_db_min,
                com.norrador.supertool.R.id.sound_db_max, com.norrador.supertool.R.id.sound_current_time,
                com.norrador.supertool.R.id.sound_level_bar };
        final View[] v = new View[ids.length];
        // Every lookup finishes before any cast, so a missing view stops inflate before the
        // constructor runs, while a view of the wrong class only fails at the casts below.
        for (int i = 0; i < ids.length; i++) {
            v[i] = androidx.viewbinding.ViewBindings.findChildViewById(root, ids[i]);
            if (v[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
            }
        }
        // Each cast must agree with the view found at that index, or ClassCastException is thrown.
        // root itself must be a LinearLayout, and v[14] needs no cast because its parameter is a
        // plain View.
        return new PlayerControlsBinding((LinearLayout) root, (FrameLayout) v[0], (LinearLayout) v[1],
                (ImageButton) v[2], (CardView) v[3], (RangeSlider) v[4], (SeekBar) v[5], (TextView) v[6],
                (TextView) v[7], (TextView) v[8], (TextView) v[9], (TextView) v[10], (TextView) v[11],
                (TextView) v[12], (TextView) v[13], v[14]);
    }

    // Variant 2 (SoundLimitFragment and its listeners) names these views otherwise: the import
    // card, the play/stop button, the file title, the elapsed and total time labels.
    public View getImportControlCard() {
        // Returns detailRow without a cast, so it works for every variant: sound_import_card for
        // an inflated variant 2, an ImageView for variant 1 and a LinearLayout for variant 0.
        return detailRow;
    }

    /**
     * For an inflated binding this returns sound_play_button, index 2. The cast holds for variants
     * 0 and 2, whose constructors declare an ImageButton here. Variant 1 declares an ImageView, so
     * whether the cast succeeds depends on the actual object.
     */
    public ImageButton getPlayPauseButton() {
        return (ImageButton) thumbnailImage;
    }

    /**
     * Returns sound_file_title for an inflated binding. Variants 0 and 1 store an ImageButton or
     * an ImageView in overlayFrame, and neither is a TextView, so the cast throws
     * ClassCastException there.
     */
    public TextView getImportedTitle() {
        return (TextView) overlayFrame;
    }

    /**
     * Returns sound_current_time for an inflated binding. Variant 0 keeps a ProgressBar in
     * outlinedLabelOne, so the cast throws there.
     */
    public TextView getCurrentTimeLabel() {
        return (TextView) outlinedLabelOne;
    }

    /**
     * Returns sound_remaining_time for an inflated binding. Variants 0 and 2 put a TextView in
     * playerView, while variant 1 puts a media3 PlayerView there, which the cast rejects.
     */
    public TextView getRemainingTimeLabel() {
        return (TextView) playerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Any layoutVariant other than 0 and 1, including 2, reaches default and returns
        // controlsRow, which both LinearLayout-rooted constructors set to their root.
        switch (layoutVariant) {
            case 0: {
                return controlsRow;
            }
            case 1: {
                return frameContainer;
            }
            default:
                return controlsRow;
        }
    }

    // Which layout this binding was created for; selects the root view.
    public final int layoutVariant;
}
