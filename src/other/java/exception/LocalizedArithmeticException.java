package exception;

import java.util.Locale;

import localization.MessageContext;
import localization.MessagePattern;

/**
 * {@link ArithmeticException customized} for the library.
 */
public final class LocalizedArithmeticException
		extends ArithmeticException {

	/** Localized formatter. */
	public final MessageContext formatter;

	/**
	 * Constructs an exception with the generic arithmetic message.
	 */
	public LocalizedArithmeticException() {
		// No message is passed to the superclass. Both message getters build their text from the
		// formatter.
		super();
		this.formatter = new MessageContext();
		// The generic pattern is added with no arguments.
		this.formatter.addMessage(MessagePattern.ARITHMETIC_EXCEPTION);
	}

	/**
	 * Constructor containing the specific message and its dynamic arguments.
	 *
	 * @param specific
	 *            Message pattern specific to the error.
	 * @param arguments
	 *            Arguments.
	 */
	public LocalizedArithmeticException(final MessagePattern specific,
			final Object ... arguments) {
		super();
		this.formatter = new MessageContext();
		this.formatter.addMessage(specific, arguments);
	}

	/**
	 * @return a formatted {@code String} that describes this exception.
	 *         Mainly it is useful for users and that is why localization
	 *         is supported for this method.
	 */
	@Override
	public final String getLocalizedMessage() {
		// Uses the locale current at the time of the call.
		return this.formatter.getMessage(Locale.getDefault());
	}

	/**
	 * @return a formatted {@code String} that describes this exception.
	 *         Mainly it is useful for developers. As a result localization
	 *         is NOT supported here.
	 */
	@Override
	public final String getMessage() {
		// A fixed locale keeps developer messages identical across machines.
		return this.formatter.getMessage(Locale.US);
	}

}
