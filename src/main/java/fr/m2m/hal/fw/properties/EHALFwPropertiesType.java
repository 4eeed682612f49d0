/*
 * Firmware flavor reported by IHALFirmwareProperties.type().
 */
package fr.m2m.hal.fw.properties;

public enum EHALFwPropertiesType {
	Standard,
	TFM,
	ATFM
}
