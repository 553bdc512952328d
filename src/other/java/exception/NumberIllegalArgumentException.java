package exception;

import localization.MessagePattern;

/**
 * Exception for invalid numbers.
 */
public abstract class NumberIllegalArgumentException
		extends LocalizedIllegalArgumentException {

	/**
	 * Constructor.
	 *
	 * @param specific
	 *            Message pattern.
	 * @param wrong
	 *            The wrong number.
	 * @param arguments
	 *            The other arguments.
	 */
	public NumberIllegalArgumentException(
			final MessagePattern specific, final Number wrong,
			final Object ... arguments) {
		// The wrong number goes first, ahead of the other arguments.
		super(specific, wrong, arguments);
	}
}
