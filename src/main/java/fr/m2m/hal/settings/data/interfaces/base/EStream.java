/*
 * Data streams of a frame: display, storage and streaming.
 */
package fr.m2m.hal.settings.data.interfaces.base;

public enum EStream {
	Display,
	Storage,
	Streaming
}
