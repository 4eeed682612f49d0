/*
 * Raised when a call comes in a state that does not allow it (not started, firmware not opened...).
 */
package fr.m2m.hal;

public class HALIncorrectMode extends HALException {
	public HALIncorrectMode(final String message) {
		super(message);
	}
}
