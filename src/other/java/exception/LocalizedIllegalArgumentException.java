package exception;

import java.util.Locale;

import localization.MessageContext;
import localization.MessagePattern;

/**
 * {@link IllegalArgumentException} customized for the library.
 */
public class LocalizedIllegalArgumentException
		extends            IllegalArgumentException {

	/** Localized formatter. */
	public final MessageContext formatter;

	/**
	 * Constructs an exception with message template and its arguments.
	 *
	 * @param specific
	 *            Message pattern specific to the error.
	 * @param arguments
	 *            Arguments.
	 */
	public LocalizedIllegalArgumentException(final MessagePattern specific,
			final Object ... arguments) {
		// The superclass gets no message. Text comes only from the formatter through the
		// overridden getters.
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
