/*
 * Acquisition state reported by IAcquisitionEngine.checkAcquisitionStatus.
 */
package fr.m2m.hal;

public enum EAcquisitionStatus {
	Stopped,
	Ok,
	PerformanceLate,
	SynchroWaiting
}
