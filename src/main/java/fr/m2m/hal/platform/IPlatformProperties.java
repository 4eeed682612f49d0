/*
 * Extends the platform properties with the platform type and the PA reception channel maximum in
 * MUX case.
 */
package fr.m2m.hal.platform;

public interface IPlatformProperties extends IHALPlatformProperties {
	EnumPlatform getPlatform();
	/**
	 * @brief Number of PA reception channels in MUX case
	 */
	int getCountOfMUXPAChannelReceptionMax();
}
