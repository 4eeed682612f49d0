/*
 * The HAL on the simulated board: bring-up, firmware life cycle, platform tools, settings, and
 * their refusals.
 */
package fr.m2m.hal;

import static fr.m2m.hal.TestSettings.*;
import static fr.m2m.hal.example.Example.salvo;
import static fr.m2m.hal.fw.EnumFirmwareCategory.*;
import static java.util.Collections.*;
import static org.junit.Assert.*;

import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IHALPlatformProperties;
import fr.m2m.hal.platform.IPlatformTools;
import fr.m2m.hal.settings.data.implementations.base.SalvoTFM;
import fr.m2m.hal.settings.data.interfaces.base.EStream;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoTFM;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsDataStreamEnabled;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGain;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsPRF;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HALTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void bringUpReadsTheBoardAndLogs() throws Exception {
		final File logDir = tmp.newFolder();
		final HAL hal = hal(logDir);
		final IHALPlatformProperties properties = hal.getPlatformProperties();
		assertEquals(64, properties.getCountOfPAChannelEmissionMax());
		assertEquals(IHALPlatformProperties.Revision.B, properties.getRevision());
		assertNotNull(properties.getCalibrationDate());
		assertTrue(hal.getStorageFreeSpace() > 0);
		hal.terminate();
		assertTrue(new File(logDir, "hal.log").length() > 0);
		assertThrows(HALException.class, () -> new HAL().initialize(logDir, FIRMWARE, logDir, EnumPlatform.X2PULSER, EnumMuxUS.NONE));
	}

	@Test
	public void firmwareLifeCycle() throws Exception {
		final File kernel = tmp.newFolder();
		Files.copy(new File(KERNEL, "board.properties").toPath(), new File(kernel, "board.properties").toPath());
		Files.write(new File(kernel, "TFM.properties").toPath(), "countOfSalvoMax=2\n".getBytes());
		final HAL hal = new HAL();
		hal.initialize(kernel, FIRMWARE, tmp.newFolder(), EnumPlatform.X2PULSER, EnumMuxUS.NONE);
		assertFalse(hal.isFirmwareAvailable(STANDARD));
		final IHALFirmwareProperties tfm = hal.getFirmwareProperties(TFM);
		assertEquals(2, tfm.getCountOfSalvoMax());
		assertSame(tfm, tfm.asFwTFMProperties());
		assertNull(tfm.asFwStandardProperties());
		assertThrows(HALException.class, () -> hal.selectFirmware(STANDARD));
		assertThrows(HALIncorrectMode.class, () -> hal.forceFirmwareReprogrammation());
		hal.powerOnFirmware();
		assertThrows(HALIncorrectMode.class, () -> hal.openFirmware());
		hal.forceFirmwareReprogrammation();
		hal.openFirmware();
		assertEquals(TFM, hal.getFirmwareCategory());
		hal.closeFirmware();
		hal.powerOffFirmware();
		hal.unselectFirmware();
		assertNull(hal.getFirmwareProperties());
		assertThrows(HALIncorrectMode.class, () -> hal.forceFirmwareReprogrammation());
	}

	@Test
	public void platformToolsRules() throws Exception {
		final HAL hal = hal(tmp.newFolder());
		final IPlatformTools tools = hal.getTools();
		assertEquals(501, tools.computeGateSampleCount(5900, 0.5005, 1000));
		assertArrayEquals(new double[] {10e6, 20e6}, tools.computeDefaultFIRFreqMinMax(20e6), 0);
		assertArrayEquals(new double[] {0.5e6, 0.9e6}, tools.computeDefaultFIRFreqMinMax(0.6e6), 1e-6);
		assertEquals(1 / 340e-9, tools.computeCentralFrequency(3e6), 1e-3);
		assertEquals(2.5, tools.computePulseWidth(2.3), 0);
		final ByteBuffer buffer = tools.allocateBuffer(100);
		tools.releaseBuffer(buffer);
		assertNotSame(buffer, tools.allocateBuffer(200));
		assertSame(buffer, tools.allocateBuffer(50));
		assertTrue(tools.checkAperture(new HashSet<>(Arrays.asList(0, 63)), singleton(63)));
		assertFalse(tools.checkAperture(singleton(64), singleton(0)));
		assertFalse(tools.checkAperture(singleton(0), emptySet()));
		assertFalse(tools.checkAperture(singleton(0), singleton(64)));
		assertTrue(hal.getPlatformProperties().hasConvCrossTalk(1, 3));
		assertFalse(hal.getPlatformProperties().hasConvCrossTalk(2, 1));
	}

	@Test
	public void acquisitionInformationFromSettings() throws Exception {
		final SalvoTFM echo = salvo(1000);
		echo.setEchoDynXEnabled(EStream.Storage, true);
		echo.setEchoDynZEnabled(EStream.Storage, true);
		echo.setEnabled(EStream.Streaming, false);
		final IAcquisitionInformation information = opened(tmp.newFolder()).getAcquisitionInformation(settings(salvo(1000), echo));
		assertEquals(1024, information.getFrameDisplaySize());
		assertEquals(1088, information.getFrameStorageSize());
		assertEquals(512, information.getFrameStreamingSize());
		assertEquals(400e-6, information.getProcessTriggerDuration(), 1e-12);
		assertEquals(125, information.getPRFOptimum(), 1e-9);
		assertEquals(4e-3, information.getSalvoAcquisitonInformation(1).getProcessTriggerDurationFromPRF(), 1e-12);
	}

	@Test
	public void configureThenPartialSettings() throws Exception {
		final SalvoTFM salvo = salvo(1000);
		final HAL hal = opened(tmp.newFolder(), salvo, salvo(1000));
		salvo.setPRF(50);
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
		final HAL hal = opened(tmp.newFolder(), salvo(1000), salvo(1000));
		hal.configurePartial(partial(IPartialSettingsPRF.class, 1, 2000.0));
		final File file = tmp.newFile();
		hal.exportCurrentSettings(file.getPath());
		assertEquals(2000, hal.loadSettings(file).getSalvos().get(1).getPRF(), 0);
	}

	@Test
	public void settingsRefusals() throws Exception {
		final HAL closed = hal(tmp.newFolder());
		assertThrows(HALIncorrectMode.class, () -> closed.getAcquisitionInformation(settings(salvo(1000))));
		closed.selectFirmware(TFM);
		assertThrows(HALIncorrectMode.class, () -> closed.configure(settings(salvo(1000))));

		final HAL hal = opened(tmp.newFolder());
		assertThrows(HALUndefinedSettings.class, () -> hal.configurePartial(partial(IPartialSettingsPRF.class, 0, 2000.0)));
		final SalvoTFM[] five = new SalvoTFM[5];
		Arrays.fill(five, salvo(1000));
		assertThrows(HALUndefinedSettings.class, () -> hal.configure(settings(five)));
		final SalvoTFM large = salvo(1000);
		large.setPixelXCount(256);
		large.setPixelYCount(256);
		assertThrows(HALUndefinedSettings.class, () -> hal.configure(settings(large)));
		final SalvoTFM coarse = salvo(1000);
		coarse.setDt(1e-5);
		assertThrows(HALUndefinedSettings.class, () -> hal.configure(settings(coarse)));
		assertThrows(HALUndefinedSettings.class, () -> hal.cloneCurrentSettings());

		hal.configure(settings(salvo(1000)));
		assertThrows(HALNoSuchElementException.class, () -> hal.configurePartial(partial(IPartialSettingsPRF.class, 1, 2000.0)));
		assertThrows(HALNoSuchElementException.class, () -> hal.getAcquisitionInformation(settings(salvo(1000))).getSalvoAcquisitonInformation(1));
	}
}
