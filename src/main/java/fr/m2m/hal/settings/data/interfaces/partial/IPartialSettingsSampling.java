/*
 * Partial settings changing the sampling delay offset of a salvo.
 */
package fr.m2m.hal.settings.data.interfaces.partial;

public interface IPartialSettingsSampling extends IPartialSettingsGeneratorData {
	public double getSamplingDelayOffset();
}
