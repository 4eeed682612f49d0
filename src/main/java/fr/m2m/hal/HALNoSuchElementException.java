/*
 * Raised when an index names no salvo.
 */
package fr.m2m.hal;

public class HALNoSuchElementException extends HALException {
	private static final long serialVersionUID = 1L;

	public HALNoSuchElementException(final String message) {
		super(message);
	}
}
