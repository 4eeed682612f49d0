/*
 * What the tests build as the library's caller would: a HAL on the stubs folders, opened and
 * configured with the example's salvos, and partial settings.
 */
package fr.m2m.hal;

import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.settings.data.implementations.base.SalvoTFM;
import fr.m2m.hal.settings.data.implementations.full.FullSettingsData;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;

public final class TestSettings {
	public static final File KERNEL = new File("stubs/kernel");
	public static final File FIRMWARE = new File("stubs/firmware");

	public static HAL hal(final File logDir) {
		final HAL hal = new HAL();
		hal.initialize(KERNEL, FIRMWARE, logDir, EnumPlatform.X2PULSER, EnumMuxUS.LNA);
		return hal;
	}

	/** With the TFM firmware opened and, when salvos are given, configured with them. */
	public static HAL opened(final File logDir, final SalvoTFM... salvos) {
		final HAL hal = hal(logDir);
		hal.powerOnFirmware();
		hal.selectFirmware(EnumFirmwareCategory.TFM);
		hal.forceFirmwareReprogrammation();
		hal.openFirmware();
		if (salvos.length > 0) {
			hal.configure(settings(salvos));
		}
		return hal;
	}

	public static FullSettingsData settings(final SalvoTFM... salvos) {
		return new FullSettingsData(Arrays.asList(salvos));
	}

	/** A partial of the given type for salvo salvoIdx: cloneSettings returns it, every other getter value. */
	@SuppressWarnings("unchecked")
	public static <T extends IPartialSettingsGeneratorData> T partial(final Class<T> type, final int salvoIdx, final Object value) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) ->
				method.getName().equals("getSalvoIdx") ? salvoIdx : method.getName().equals("cloneSettings") ? proxy : value);
	}
}
