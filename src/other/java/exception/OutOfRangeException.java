package exception;

import localization.MessagePattern;

/**
 * Exception to be thrown when some value is out of an expected range of values.
 */
public class OutOfRangeException
		extends            NumberIllegalArgumentException {

	/**
	 * Constructs an exception with the given message, the wrong value and
	 * two bounds.
	 */
	public OutOfRangeException(
			final MessagePattern specificMessage,
			final Number wrong, final Number lower,
			final Number upper) {
		super(specificMessage, wrong, lower, upper);
	}

	/**
	 * Constructs an exception with the given message, the wrong value and
	 * one bound. The last argument only selects this constructor.
	 */
	public OutOfRangeException(
			final MessagePattern
			specificMessage, final Number
			wrong, final Number oneOfLowerOrHigherBounds,
			final int dummyParameterForDescribingTheSecondConstructor) {
		// The int is not forwarded. It only keeps this constructor apart from the two-bound one.
		super(specificMessage, wrong, oneOfLowerOrHigherBounds);
	}

	/**
	 * Constructs an exception for a value that is too small.
	 */
	public OutOfRangeException(
			final Number wrong, final Number lower,
			final boolean exclusiveLower) {
		// true selects NUMBER_TOO_SMALL and false selects the bound-excluded pattern.
		this(exclusiveLower
				? MessagePattern.
				NUMBER_TOO_SMALL
				: MessagePattern.
				NUMBER_TOO_SMALL_BOUND_EXCLUDED,
				wrong, lower,
				1);
	}

	/**
	 * Constructs an exception for a value that is too large, with 1.5 as
	 * the bound.
	 */
	public OutOfRangeException(
			final Double
			wrong) {
		// The trailing 0 only selects the one-bound constructor.
		this(MessagePattern.NUMBER_TOO_LARGE,
				wrong, Double.valueOf(1.5),
				0);
	}

	/**
	 * Constructs an exception for a value outside the given bounds.
	 */
	public OutOfRangeException(
			final Double wrong, final Number lower,
			final Number upper) {
		this(MessagePattern.OUT_OF_RANGE_SIMPLE,
				wrong, lower, upper);
	}

}
