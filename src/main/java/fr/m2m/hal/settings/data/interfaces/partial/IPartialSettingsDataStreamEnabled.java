/*
 * Partial settings changing the FMC data stream enable of a TFM salvo.
 */
package fr.m2m.hal.settings.data.interfaces.partial;

public interface IPartialSettingsDataStreamEnabled extends IPartialSettingsGeneratorData {
	public boolean isFMCEnabled();
}
