/*
 * Pulser types present on the acquisition board.
 */
package fr.m2m.hal.platform;

public enum EnumPlatform {
	XPULSER,
	X2PULSER,
	DAQ1444
}
