/*
 * Tools of a firmware category.
 */
package fr.m2m.hal.fw.tools;

public interface IHALFirmwareTools {
}
