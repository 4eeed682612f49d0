/*
 * Transducer reception settings of a salvo.
 */
package fr.m2m.hal.settings.data.interfaces.base;

public interface ITransducerReception {
}
