/*
 * Partial settings changing the transducer emission of a salvo.
 */
package fr.m2m.hal.settings.data.interfaces.partial;

public interface IPartialSettingsTransducerEmission extends IPartialSettingsGeneratorData {
}
