/*
 * Raised when the HAL has no valid settings for the call.
 */
package fr.m2m.hal;

public class HALUndefinedSettings extends HALException {
	public HALUndefinedSettings(final String message) {
		super(message);
	}
}
