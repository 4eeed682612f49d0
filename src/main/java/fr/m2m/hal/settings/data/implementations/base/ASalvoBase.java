/*
 * Serializable holder of the settings common to every salvo. Delays, depth in seconds, PRF in Hz.
 */
package fr.m2m.hal.settings.data.implementations.base;

import fr.m2m.hal.settings.data.interfaces.base.IFIR;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoBase;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerReception;

import java.io.Serializable;

/**
 * Subclasses supply cloneSettings. This class holds only the fields and their accessors, and every
 * field can be changed through its setter.
 */
public abstract class ASalvoBase implements ISalvoBase, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This object is serialized with the salvo, so it must itself be serializable for the salvo to
	 * serialize.
	 */
	private ITransducerEmission transducerEmission;
	private ITransducerReception transducerReception;
	private double analogicGainOnElementaryChannel;
	private double firstNumericGainOnSum;
	private double secondNumericGainOnSum;
	/**
	 * Pulse repetition frequency; it is zero after the no-argument constructor.
	 */
	private double prf;
	private IFIR fir;
	private boolean iirFilterEnabled;
	private double samplingDelayOffset;
	private double samplingDelay;
	private double samplingDepth;

	/**
	 * Leaves every number at zero, the IIR filter off, and emission, reception and FIR null until
	 * the setters fill them.
	 */
	protected ASalvoBase() {
	}

	/**
	 * Reads each value through the source's getters, so a source whose getters compute or override
	 * values passes those results on. Emission, reception and FIR are shared references, not
	 * copies, so the copy and its source point at the same objects.
	 */
	protected ASalvoBase(final ISalvoBase salvo) {
		transducerEmission = salvo.getTransducerEmission();
		transducerReception = salvo.getTransducerReception();
		analogicGainOnElementaryChannel = salvo.getAnalogicGainOnElementaryChannel();
		firstNumericGainOnSum = salvo.getFirstNumericGainOnSum();
		secondNumericGainOnSum = salvo.getSecondNumericGainOnSum();
		prf = salvo.getPRF();
		fir = salvo.getFIR();
		iirFilterEnabled = salvo.isIirFilterEnabled();
		samplingDelayOffset = salvo.getSamplingDelayOffset();
		samplingDelay = salvo.getSamplingDelay();
		samplingDepth = salvo.getSamplingDepth();
	}

	@Override
	public ITransducerEmission getTransducerEmission() {
		return transducerEmission;
	}

	/**
	 * Stores the reference without copying it, so later changes to that object show in this salvo.
	 */
	public void setTransducerEmission(final ITransducerEmission transducerEmission) {
		this.transducerEmission = transducerEmission;
	}

	@Override
	public ITransducerReception getTransducerReception() {
		return transducerReception;
	}

	public void setTransducerReception(final ITransducerReception transducerReception) {
		this.transducerReception = transducerReception;
	}

	@Override
	public double getAnalogicGainOnElementaryChannel() {
		return analogicGainOnElementaryChannel;
	}

	public void setAnalogicGainOnElementaryChannel(final double analogicGainOnElementaryChannel) {
		this.analogicGainOnElementaryChannel = analogicGainOnElementaryChannel;
	}

	@Override
	public double getFirstNumericGainOnSum() {
		return firstNumericGainOnSum;
	}

	public void setFirstNumericGainOnSum(final double firstNumericGainOnSum) {
		this.firstNumericGainOnSum = firstNumericGainOnSum;
	}

	@Override
	public double getSecondNumericGainOnSum() {
		return secondNumericGainOnSum;
	}

	public void setSecondNumericGainOnSum(final double secondNumericGainOnSum) {
		this.secondNumericGainOnSum = secondNumericGainOnSum;
	}

	@Override
	public double getPRF() {
		return prf;
	}

	public void setPRF(final double prf) {
		this.prf = prf;
	}

	@Override
	public IFIR getFIR() {
		return fir;
	}

	public void setFIR(final IFIR fir) {
		this.fir = fir;
	}

	@Override
	public boolean isIirFilterEnabled() {
		return iirFilterEnabled;
	}

	public void setIirFilterEnabled(final boolean iirFilterEnabled) {
		this.iirFilterEnabled = iirFilterEnabled;
	}

	@Override
	public double getSamplingDelayOffset() {
		return samplingDelayOffset;
	}

	public void setSamplingDelayOffset(final double samplingDelayOffset) {
		this.samplingDelayOffset = samplingDelayOffset;
	}

	@Override
	public double getSamplingDelay() {
		return samplingDelay;
	}

	public void setSamplingDelay(final double samplingDelay) {
		this.samplingDelay = samplingDelay;
	}

	@Override
	public double getSamplingDepth() {
		return samplingDepth;
	}

	public void setSamplingDepth(final double samplingDepth) {
		this.samplingDepth = samplingDepth;
	}
}
