/*
 * Raised when an index names no salvo.
 */
package fr.m2m.hal;

public class HALNoSuchElementException extends HALException {
	public HALNoSuchElementException(final String message) {
		super(message);
	}
}
