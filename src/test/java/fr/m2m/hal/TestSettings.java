/*
 * What the tests build as the library's caller would: a HAL on the stubs folders, TFM salvos made
 * with setters and small partial settings classes.
 */
package fr.m2m.hal;

import fr.m2m.hal.settings.data.implementations.base.SalvoTFM;
import fr.m2m.hal.settings.data.interfaces.base.EStream;
import fr.m2m.hal.settings.data.interfaces.base.ITimeslotTFM;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsDataStreamEnabled;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGain;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsPRF;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsSampling;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsTransducerEmission;

import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;

public final class TestSettings {
	public static final File KERNEL = new File("stubs/kernel");
	public static final File FIRMWARE = new File("stubs/firmware");

	/** A HAL initialized on the stubs folders, logging into logDir. */
	public static HAL hal(final File logDir) {
		final HAL hal = new HAL();
		hal.initialize(KERNEL, FIRMWARE, logDir, EnumPlatform.X2PULSER, EnumMuxUS.LNA);
		return hal;
	}

	static class Timeslot implements ITimeslotTFM, Serializable {
		private static final long serialVersionUID = 1L;
	}

	/** 4 shots of 10 µs delay + 40 µs depth (400 samples), 16 x 16 pixels on every stream, 1 kHz. */
	public static SalvoTFM salvo() {
		final SalvoTFM salvo = new SalvoTFM();
		salvo.setTimeslots(Collections.<ITimeslotTFM>nCopies(4, new Timeslot()));
		salvo.setSamplingDelay(10e-6);
		salvo.setSamplingDepth(40e-6);
		salvo.setDt(1e-7);
		salvo.setPRF(1000);
		salvo.setPixelXCount(16);
		salvo.setPixelYCount(16);
		for (final EStream stream : EStream.values()) {
			salvo.setEnabled(stream, true);
			salvo.setPixelDataEnabled(stream, true);
		}
		salvo.setAnalogicGainOnElementaryChannel(6.0);
		salvo.setSamplingDelayOffset(1e-6);
		salvo.setFMCEnabled(true);
		salvo.setTof(new byte[] {1, 2, 3});
		return salvo;
	}

	public static IPartialSettingsGain gain(final int salvoIdx, final double gain) {
		return new IPartialSettingsGain() {
			public int getSalvoIdx() { return salvoIdx; }
			public double getAnalogicGainOnElementaryChannel() { return gain; }
			public double getFirstNumericGainOnSum() { return gain; }
			public double getSecondNumericGainOnSum() { return gain; }
			public IPartialSettingsGain cloneSettings() { return gain(salvoIdx, gain); }
		};
	}

	public static IPartialSettingsPRF prf(final int salvoIdx, final double prf) {
		return new IPartialSettingsPRF() {
			public int getSalvoIdx() { return salvoIdx; }
			public double getPRF() { return prf; }
			public IPartialSettingsPRF cloneSettings() { return prf(salvoIdx, prf); }
		};
	}

	public static IPartialSettingsSampling sampling(final int salvoIdx, final double offset) {
		return new IPartialSettingsSampling() {
			public int getSalvoIdx() { return salvoIdx; }
			public double getSamplingDelayOffset() { return offset; }
			public IPartialSettingsSampling cloneSettings() { return sampling(salvoIdx, offset); }
		};
	}

	public static IPartialSettingsDataStreamEnabled fmc(final int salvoIdx, final boolean fmc) {
		return new IPartialSettingsDataStreamEnabled() {
			public int getSalvoIdx() { return salvoIdx; }
			public boolean isFMCEnabled() { return fmc; }
			public IPartialSettingsDataStreamEnabled cloneSettings() { return fmc(salvoIdx, fmc); }
		};
	}

	public static IPartialSettingsTransducerEmission emission(final int salvoIdx) {
		return new IPartialSettingsTransducerEmission() {
			public int getSalvoIdx() { return salvoIdx; }
			public IPartialSettingsTransducerEmission cloneSettings() { return emission(salvoIdx); }
		};
	}
}
