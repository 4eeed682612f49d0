/*
 * Settings common to every salvo: emission, reception, gains, PRF, filters and sampling window.
 */
package fr.m2m.hal.settings.data.interfaces.base;

import fr.m2m.hal.settings.data.implementations.base.ASalvoBase;

/**
 * Exposes read access only; the concrete salvos add the setters.
 */
public interface ISalvoBase {
	public ITransducerEmission getTransducerEmission();
	public ITransducerReception getTransducerReception();
	public double getAnalogicGainOnElementaryChannel();
	public double getFirstNumericGainOnSum();
	public double getSecondNumericGainOnSum();
	public double getPRF();
	public IFIR getFIR();
	public boolean isIirFilterEnabled();
	public double getSamplingDelayOffset();
	public double getSamplingDelay();
	public double getSamplingDepth();
	/**
	 * Returns the concrete ASalvoBase, so a copy keeps its setters; SalvoTFM narrows the return
	 * type further, to SalvoTFM.
	 */
	public ASalvoBase cloneSettings();
}
