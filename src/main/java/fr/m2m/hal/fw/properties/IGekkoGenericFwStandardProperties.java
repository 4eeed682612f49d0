/*
 * Standard flavor view of the firmware properties.
 */
package fr.m2m.hal.fw.properties;

public interface IGekkoGenericFwStandardProperties extends IHALFirmwareProperties {
}
