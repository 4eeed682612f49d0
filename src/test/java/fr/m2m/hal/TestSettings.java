/*
 * What the tests build as the library's caller would: a HAL on the stubs folders, TFM salvos made
 * with setters and partial settings.
 */
package fr.m2m.hal;

import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.settings.data.implementations.base.SalvoTFM;
import fr.m2m.hal.settings.data.implementations.full.FullSettingsData;
import fr.m2m.hal.settings.data.interfaces.base.EStream;
import fr.m2m.hal.settings.data.interfaces.base.ITimeslotTFM;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.util.Arrays;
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

	/** A HAL on the stubs folders with the TFM firmware opened and, given salvos, configured with them. */
	public static HAL opened(final File logDir, final SalvoTFM... salvos) {
		final HAL hal = hal(logDir);
		hal.powerOnFirmware();
		hal.selectFirmware(EnumFirmwareCategory.TFM);
		hal.forceFirmwareReprogrammation();
		hal.openFirmware();
		if (salvos.length > 0) {
			hal.configure(new FullSettingsData(Arrays.asList(salvos)));
		}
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

	/** A partial of the given type for salvo salvoIdx: cloneSettings returns it, every other getter value. */
	@SuppressWarnings("unchecked")
	public static <T extends IPartialSettingsGeneratorData> T partial(final Class<T> type, final int salvoIdx, final Object value) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) ->
				method.getName().equals("getSalvoIdx") ? salvoIdx : method.getName().equals("cloneSettings") ? proxy : value);
	}
}
