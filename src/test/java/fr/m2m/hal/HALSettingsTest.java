/*
 * Settings through the HAL: acquisition information, configure, partial configure laid over the
 * salvos by the agregators, clone, export and load, and their refusals.
 */
package fr.m2m.hal;

import static fr.m2m.hal.TestSettings.*;
import static org.junit.Assert.*;

import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.settings.data.implementations.base.SalvoTFM;
import fr.m2m.hal.settings.data.implementations.full.FullSettingsData;
import fr.m2m.hal.settings.data.interfaces.base.EStream;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoTFM;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsDataStreamEnabled;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGain;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsPRF;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HALSettingsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static FullSettingsData settings(final SalvoTFM... salvos) {
		return new FullSettingsData(Arrays.asList(salvos));
	}

	@Test
	public void acquisitionInformationFromSettings() throws Exception {
		final SalvoTFM echo = salvo();
		echo.setEchoDynXEnabled(EStream.Storage, true);
		echo.setEchoDynZEnabled(EStream.Storage, true);
		echo.setEnabled(EStream.Streaming, false);
		final IAcquisitionInformation information = opened(tmp.newFolder()).getAcquisitionInformation(settings(salvo(), echo));
		assertEquals(1024, information.getFrameDisplaySize());
		assertEquals(1088, information.getFrameStorageSize());
		assertEquals(512, information.getFrameStreamingSize());
		assertEquals(2, information.getSalvoCount());
		assertEquals(8, information.getShotCount());
		assertEquals(400e-6, information.getProcessTriggerDuration(), 1e-12);
		assertEquals(20000, information.getPRFShotUTMax(), 1e-6);
		assertEquals(125, information.getPRFOptimum(), 1e-9);
		assertEquals(125, information.getMechanicalSpeedMax(), 1e-9);
		assertEquals(1, information.getPRFMin(), 0);
		assertEquals(4e-3, information.getSalvoAcquisitonInformation(1).getProcessTriggerDurationFromPRF(), 1e-12);
	}

	@Test
	public void configureKeepsACopy() throws Exception {
		final SalvoTFM salvo = salvo();
		final HAL hal = opened(tmp.newFolder());
		hal.configure(settings(salvo));
		salvo.setPRF(50);
		assertEquals(1, hal.getCurrentSettingsId());
		assertEquals(1000, hal.cloneCurrentSettings().getSalvos().get(0).getPRF(), 0);
	}

	@Test
	public void partialSettingsReachTheirSalvo() throws Exception {
		final HAL hal = opened(tmp.newFolder(), salvo(), salvo());
		hal.configurePartial(partial(IPartialSettingsPRF.class, 1, 2000.0));
		assertEquals(1000 / 6.0, hal.getAcquisitionInformation(hal.cloneCurrentSettings()).getPRFOptimum(), 1e-9);
		hal.configurePartial(Arrays.<IPartialSettingsGeneratorData>asList(partial(IPartialSettingsGain.class, 0, 12.0),
				partial(IPartialSettingsDataStreamEnabled.class, 0, false)));
		assertEquals(4, hal.getCurrentSettingsId());
		final ISalvoTFM first = hal.cloneCurrentSettings().getSalvos().get(0);
		assertEquals(12.0, first.getAnalogicGainOnElementaryChannel(), 0);
		assertFalse(first.isFMCEnabled());
		assertEquals(1000, first.getPRF(), 0);
	}

	@Test
	public void exportedSettingsLoadBack() throws Exception {
		final HAL hal = opened(tmp.newFolder(), salvo(), salvo());
		hal.configurePartial(partial(IPartialSettingsPRF.class, 1, 2000.0));
		final File file = tmp.newFile();
		hal.exportCurrentSettings(file.getPath());
		final IFullSettingsData loaded = hal.loadSettings(file);
		assertEquals(2000, loaded.getSalvos().get(1).getPRF(), 0);
		assertEquals(4, loaded.getSalvos().get(1).getTimeslotCount());
	}

	@Test
	public void refusals() throws Exception {
		final HAL closed = hal(tmp.newFolder());
		assertThrows(HALIncorrectMode.class, () -> closed.getAcquisitionInformation(settings(salvo())));
		closed.selectFirmware(EnumFirmwareCategory.TFM);
		assertThrows(HALIncorrectMode.class, () -> closed.configure(settings(salvo())));

		final HAL hal = opened(tmp.newFolder());
		assertThrows(HALUndefinedSettings.class, () -> hal.configurePartial(partial(IPartialSettingsPRF.class, 0, 2000.0)));
		assertThrows(HALUndefinedSettings.class, () -> hal.cloneCurrentSettings());
		assertThrows(HALUndefinedSettings.class, () -> hal.configure(new FullSettingsData(Collections.nCopies(5, salvo()))));
		final SalvoTFM large = salvo();
		large.setPixelXCount(256);
		large.setPixelYCount(256);
		assertThrows(HALUndefinedSettings.class, () -> hal.configure(settings(large)));
		final SalvoTFM coarse = salvo();
		coarse.setDt(1e-5);
		assertThrows(HALUndefinedSettings.class, () -> hal.configure(settings(coarse)));
		final SalvoTFM fine = salvo();
		fine.setDt(1e-9);
		assertThrows(HALUndefinedSettings.class, () -> hal.configure(settings(fine)));
		assertThrows(HALUndefinedSettings.class, () -> hal.cloneCurrentSettings());

		hal.configure(settings(salvo()));
		assertThrows(HALNoSuchElementException.class, () -> hal.configurePartial(partial(IPartialSettingsPRF.class, 1, 2000.0)));
		assertThrows(HALNoSuchElementException.class, () -> hal.getAcquisitionInformation(settings(salvo())).getSalvoAcquisitonInformation(1));
	}
}
