/*
 * Raised when no frame is available to lock.
 */
package fr.m2m.hal;

public class HALNoData extends HALException {
	public HALNoData(final String message) {
		super(message);
	}
}
