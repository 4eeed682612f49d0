/*
 * Pending visualization data state reported by IAcquisitionEngine.checkVisualizationStatus.
 */
package fr.m2m.hal;

public enum EVisualizationStatus {
	NoData,
	DataAvailable
}
