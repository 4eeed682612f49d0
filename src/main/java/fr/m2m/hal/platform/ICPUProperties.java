/*
 * CPU sub-record of the platform properties.
 */
package fr.m2m.hal.platform;

public interface ICPUProperties {
}
