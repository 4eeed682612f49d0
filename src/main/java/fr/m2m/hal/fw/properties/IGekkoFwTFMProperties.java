/*
 * TFM flavor view of the firmware properties.
 */
package fr.m2m.hal.fw.properties;

public interface IGekkoFwTFMProperties extends IHALFirmwareProperties {
}
