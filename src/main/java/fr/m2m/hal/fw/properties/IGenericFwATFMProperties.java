/*
 * ATFM flavor view of the firmware properties.
 */
package fr.m2m.hal.fw.properties;

public interface IGenericFwATFMProperties extends IHALFirmwareProperties {
}
