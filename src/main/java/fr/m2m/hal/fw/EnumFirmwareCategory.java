/*
 * Firmware categories; each one is available when its bitstream description is present.
 */
package fr.m2m.hal.fw;

public enum EnumFirmwareCategory {
	STANDARD,
	TFM,
	ATFM
}
