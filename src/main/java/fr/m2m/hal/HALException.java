/*
 * Base of the errors raised by the hardware access layer.
 */
package fr.m2m.hal;

public class HALException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public HALException(final String message) {
		super(message);
	}
}
