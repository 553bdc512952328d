/*
 * Static helpers that pass their arguments unchanged to the platform constructors for insets
 * animation bounds and insets animations; noOp has an empty body.
 */
package compat;

import android.graphics.Insets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

/**
 * Factory methods for {@link WindowInsetsAnimation} objects.
 */
public abstract class InsetsAnimationCompat {

	/**
	 * The lower bound goes first and the upper bound second, matching the constructor's order.
	 */
	public static WindowInsetsAnimation.Bounds createInsetsBounds(
			final Insets lowerBound, final Insets upperBound) {
		return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
	}

	public static WindowInsetsAnimation createInsetsAnimation(
			final int typeMask,
			final Interpolator interpolator, final long duration) {
		return new WindowInsetsAnimation(typeMask, interpolator, duration);
	}

	/** Does nothing. */
	public static void noOp() {
	}

}
