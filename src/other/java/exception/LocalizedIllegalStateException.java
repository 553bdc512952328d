package exception;

import java.util.Locale;

import localization.MessageContext;
import localization.MessagePattern;

/**
 * {@link IllegalStateException} specialized for the library.
 */
public final class LocalizedIllegalStateException
		extends IllegalStateException {

	/** Localized formatter. */
	public final MessageContext formatter = new MessageContext();

	/**
	 * Constructs an exception with the generic illegal-state message.
	 */
	public LocalizedIllegalStateException() {
		super();
		// The generic message is always added first. Other constructors chain here so their
		// specific message follows it.
		this.formatter.addMessage(MessagePattern.ILLEGAL_STATE, new Object[0]);
	}

	/**
	 * Constructs an exception with the generic illegal-state message,
	 * followed by a message template and its arguments.
	 *
	 * @param specific
	 *            Message pattern specific to the error.
	 * @param arguments
	 *            Arguments.
	 */
	public LocalizedIllegalStateException(final MessagePattern specific,
			final Object... arguments) {
		// this() must come first so that the generic message precedes the specific one.
		this();
		this.formatter.addMessage(specific, arguments);
	}

	/**
	 * Constructs an exception with the generic illegal-state message,
	 * followed by a message template and its arguments.
	 *
	 * @param general
	 *            Message pattern general for a class of errors.
	 * @param dummyParameter
	 *            First argument.
	 * @param arguments
	 *            Other arguments.
	 */
	public LocalizedIllegalStateException(final MessagePattern general,
			final Integer dummyParameter, final Object... arguments) {
		this();
		this.formatter.addMessage(general, dummyParameter, arguments);
	}

	/**
	 * @return a formatted {@code String} that describes this exception.
	 *         Mainly it is useful for users and that is why localization
	 *         is supported for this method.
	 */
	@Override
	public final String getLocalizedMessage() {
		// Reads the default locale at each call, so a locale change after the exception was thrown
		// is reflected.
		return this.formatter.getMessage(Locale.getDefault());
	}

	/**
	 * @return a formatted {@code String} that describes this exception.
	 *         Mainly it is useful for developers. As a result localization
	 *         is <b>not</b> supported here.
	 */
	@Override
	public final String getMessage() {
		// A fixed locale keeps developer messages the same on every machine.
		return this.formatter.getMessage(Locale.US);
	}
}
