package exception;

import localization.MessagePattern;

/**
 * {@link OutOfRangeException} with a bound of zero.
 */
public final class IntegerRangeException
		extends            OutOfRangeException {

	/**
	 * Constructs an exception with the given message and wrong value.
	 */
	public IntegerRangeException(final MessagePattern
			specificMessage, final Integer wrong) {
		// The lower bound is fixed at 0. The trailing 1 only selects the one-bound constructor.
		super(specificMessage, wrong, Integer.valueOf(0), 1);
	}

	/**
	 * Constructs an exception with the given message and wrong value.
	 */
	public IntegerRangeException(final MessagePattern
			specificMessage, final Number wrong) {
		super(specificMessage, wrong, Integer.valueOf(0), 1);
	}

	/**
	 * Constructs an exception for a value that is not above zero.
	 */
	public IntegerRangeException(
			final Integer wrong) {
		// Passing false selects NUMBER_TOO_SMALL_BOUND_EXCLUDED in OutOfRangeException.
		super(wrong,
				0, false);
	}
}
