package exception;

import localization.MessagePattern;

/**
 * Exception for mismatched dimensions.
 */
public class DimensionsMismatchException
		extends            NumberIllegalArgumentException {

	/**
	 * Constructs an exception with the given message pattern.
	 */
	public DimensionsMismatchException(
			final MessagePattern specificError,
			final int wrong, final int expected) {
		super(specificError, wrong, expected);
	}

	/**
	 * Constructs an exception with the simple dimension-mismatch message.
	 */
	public DimensionsMismatchException(
			final int wrong, final int expected) {
		// The wrong value comes before the expected one, in the same order as the other
		// constructor.
		this(MessagePattern.DIMENSIONS_MISMATCH_SIMPLE,
				wrong, expected);
	}

}
