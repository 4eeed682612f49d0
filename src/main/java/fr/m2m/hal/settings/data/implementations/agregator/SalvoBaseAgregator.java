/*
 * Wraps an ISalvoBase and lays optional partial settings over it. Each overridable getter returns
 * the partial object's value when one has been set and otherwise delegates to the base. Transducer
 * emission goes through a TransducerEmissionAgregator built from the base's emission. Setters can
 * be called at any time, take effect on the next read, and passing null reverts that group to the
 * base values. Subclasses provide cloneSettings.
 */
package fr.m2m.hal.settings.data.implementations.agregator;

import fr.m2m.hal.settings.data.implementations.base.ASalvoBase;
import fr.m2m.hal.settings.data.interfaces.base.IFIR;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoBase;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerReception;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGain;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsPRF;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsSampling;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsTransducerEmission;

public abstract class SalvoBaseAgregator implements ISalvoBase {
	private final ISalvoBase salvoBase;
	private final TransducerEmissionAgregator transducerEmissionAgregator;
	private IPartialSettingsGain partialSettingsGain;
	private IPartialSettingsPRF partialSettingsPRF;
	private IPartialSettingsSampling partialSettingsSampling;

	protected SalvoBaseAgregator(final ISalvoBase salvoBase) {
		this.salvoBase = salvoBase;
		// The field is final and always holds this new object, so the fallback in
		// getTransducerEmission is never taken.
		this.transducerEmissionAgregator = new TransducerEmissionAgregator(salvoBase.getTransducerEmission());
	}

	/**
	 * Emission partials are forwarded to the emission agregator, not stored here.
	 */
	public void setPartialSettings(final IPartialSettingsTransducerEmission partialSettingsTransducerEmission) {
		this.transducerEmissionAgregator.setPartialSettings(partialSettingsTransducerEmission);
	}

	public void setPartialSettings(final IPartialSettingsGain partialSettingsGain) {
		this.partialSettingsGain = partialSettingsGain;
	}

	public void setPartialSettings(final IPartialSettingsPRF partialSettingsPRF) {
		this.partialSettingsPRF = partialSettingsPRF;
	}

	public void setPartialSettings(final IPartialSettingsSampling partialSettingsSampling) {
		this.partialSettingsSampling = partialSettingsSampling;
	}

	@Override
	public ITransducerEmission getTransducerEmission() {
		// Always returns the agregator, because the field is never null after construction.
		return transducerEmissionAgregator == null ? salvoBase.getTransducerEmission() : transducerEmissionAgregator;
	}

	@Override
	public ITransducerReception getTransducerReception() {
		return salvoBase.getTransducerReception();
	}

	@Override
	public double getAnalogicGainOnElementaryChannel() {
		// All three gain getters switch together on partialSettingsGain. For example, a partial
		// gain of 12.0 replaces a base value of 6.0 until the setter is given null.
		return partialSettingsGain!=null ? partialSettingsGain.getAnalogicGainOnElementaryChannel() : salvoBase.getAnalogicGainOnElementaryChannel();
	}

	@Override
	public double getFirstNumericGainOnSum() {
		return partialSettingsGain!=null ? partialSettingsGain.getFirstNumericGainOnSum() : salvoBase.getFirstNumericGainOnSum();
	}

	@Override
	public double getSecondNumericGainOnSum() {
		return partialSettingsGain!=null ? partialSettingsGain.getSecondNumericGainOnSum() : salvoBase.getSecondNumericGainOnSum();
	}

	@Override
	public double getPRF() {
		return partialSettingsPRF!=null ? partialSettingsPRF.getPRF() : salvoBase.getPRF();
	}

	@Override
	public IFIR getFIR(){
		return salvoBase.getFIR();
	}

	@Override
	public boolean isIirFilterEnabled() {
		return salvoBase.isIirFilterEnabled();
	}

	@Override
	public double getSamplingDelayOffset() {
		// Only the offset is overridden by the sampling partial; getSamplingDelay and
		// getSamplingDepth below still read the base.
		return partialSettingsSampling!=null ? partialSettingsSampling.getSamplingDelayOffset() : salvoBase.getSamplingDelayOffset();
	}

	@Override
	public double getSamplingDelay() {
		return salvoBase.getSamplingDelay();
	}

	@Override
	public double getSamplingDepth() {
		return salvoBase.getSamplingDepth();
	}

	@Override
	public abstract ASalvoBase cloneSettings();
}
