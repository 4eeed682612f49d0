/*
 * Partial settings sent to IHAL.configurePartial: a change for the salvo at getSalvoIdx().
 */
package fr.m2m.hal.settings.data.interfaces.partial;

public interface IPartialSettingsGeneratorData {
	public int getSalvoIdx();
	public IPartialSettingsGeneratorData cloneSettings();
}
