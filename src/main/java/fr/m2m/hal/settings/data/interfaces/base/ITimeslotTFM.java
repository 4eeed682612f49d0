/*
 * Timeslot (one shot) of a TFM salvo.
 */
package fr.m2m.hal.settings.data.interfaces.base;

public interface ITimeslotTFM {
}
