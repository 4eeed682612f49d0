/*
 * Types of MUX US card.
 */
package fr.m2m.hal.platform;

public enum EnumMuxUS {
	NONE,
	LNA
}
