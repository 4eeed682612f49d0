/*
 * Trigger modes the acquisition engine can be started in.
 */
package fr.m2m.hal;

public enum EAcquisitionMode {
	Internal,
	Pulser,
	Coder,
	Ultrascan,
	OneTrigger
}
