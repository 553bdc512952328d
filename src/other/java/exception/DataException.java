package exception;

import localization.MessagePattern;

/**
 * Exception for missing data, null arguments or mismatched dimensions.
 */
public final class DataException
		extends LocalizedIllegalArgumentException {

	/**
	 * Constructs an exception with the given message pattern.
	 */
	public DataException(
			final MessagePattern specific) {
		super(specific);
	}

	/**
	 * Constructs an exception with the given message pattern and arguments.
	 */
	public DataException(
			final MessagePattern specific,
			final Object[] arguments) {
		super(specific, arguments);
	}

	/**
	 * Constructs an exception for two mismatched row and column counts.
	 */
	public DataException(final int rows0, final int columns0,
			final int rows1, final int columns1) {
		// Each dimension pair is passed as one Integer array, rows first.
		super(MessagePattern.DIMENSIONS_MISMATCH_2x2,
				new Integer[] { rows0, columns0 },
				new Integer[] { rows1, columns1 });
	}

	/**
	 * Constructs an exception with the null-argument message if the index
	 * is 1, else with the no-data message.
	 */
	public DataException(final int index) {
		// Only index 1 selects the null-argument message. Every other value, including 0 and
		// negatives, gives the no-data message.
		this(index == 1
				? MessagePattern.NULL_NOT_ALLOWED
				: MessagePattern.NO_DATA);
	}
}
