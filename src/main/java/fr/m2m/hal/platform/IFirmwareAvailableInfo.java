/*
 * Base firmware pre-loaded into flash (sub-record of the platform properties).
 */
package fr.m2m.hal.platform;

public interface IFirmwareAvailableInfo {
}
