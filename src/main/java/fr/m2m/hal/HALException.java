/*
 * Base of the errors raised by the hardware access layer.
 */
package fr.m2m.hal;

public class HALException extends RuntimeException {
	public HALException(final String message) {
		super(message);
	}
}
