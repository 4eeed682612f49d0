/*
 * Raised when the HAL has no valid settings for the call.
 */
package fr.m2m.hal;

public class HALUndefinedSettings extends HALException {
	private static final long serialVersionUID = 1L;

	public HALUndefinedSettings(final String message) {
		super(message);
	}
}
