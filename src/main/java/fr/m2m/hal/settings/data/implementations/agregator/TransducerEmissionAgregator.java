/*
 * Lays a transducer emission partial over the salvo's emission; setting null reverts to the base.
 */
package fr.m2m.hal.settings.data.implementations.agregator;

import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsTransducerEmission;

import java.io.Serializable;

/**
 * The base emission is fixed at construction, while the partial can change at any time.
 */
public class TransducerEmissionAgregator implements ITransducerEmission, Serializable {
	private static final long serialVersionUID = 1L;
	private final ITransducerEmission transducerEmission;
	/**
	 * Null until a partial is set; a new partial replaces the previous one, and null clears it.
	 */
	private IPartialSettingsTransducerEmission partialSettingsTransducerEmission;

	public TransducerEmissionAgregator(final ITransducerEmission transducerEmission) {
		this.transducerEmission = transducerEmission;
	}

	public void setPartialSettings(final IPartialSettingsTransducerEmission partialSettingsTransducerEmission) {
		this.partialSettingsTransducerEmission = partialSettingsTransducerEmission;
	}
}
