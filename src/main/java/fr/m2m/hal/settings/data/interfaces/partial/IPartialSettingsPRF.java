/*
 * Partial settings changing the PRF of a salvo.
 */
package fr.m2m.hal.settings.data.interfaces.partial;

public interface IPartialSettingsPRF extends IPartialSettingsGeneratorData {
	public double getPRF();
}
