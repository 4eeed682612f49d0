/*
 * Bring-up of the HAL on the simulated board and the firmware life cycle with its refusals.
 */
package fr.m2m.hal;

import static fr.m2m.hal.TestSettings.*;
import static org.junit.Assert.*;

import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IHALPlatformProperties;
import fr.m2m.hal.settings.data.interfaces.base.EStream;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HALFirmwareTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void bringUpReadsTheBoardAndLogs() throws Exception {
		final File logDir = tmp.newFolder();
		final HAL hal = hal(logDir);
		final IHALPlatformProperties properties = hal.getPlatformProperties();
		assertEquals(64, properties.getCountOfPAChannelEmissionMax());
		assertEquals(20000, properties.getPrfMax(), 0);
		assertEquals(IHALPlatformProperties.Revision.B, properties.getRevision());
		assertTrue(properties.isCalibrated());
		assertNotNull(properties.getCalibrationDate());
		assertTrue(properties.hasConvCrossTalk(1, 3));
		assertFalse(properties.hasConvCrossTalk(1, 2));
		assertFalse(properties.hasConvCrossTalk(2, 2));
		assertEquals(EnumPlatform.X2PULSER, hal.getPlatform());
		assertEquals(EnumMuxUS.LNA, hal.getMuxUS());
		assertNotNull(hal.getHCMSystem());
		assertTrue(hal.getStorageFreeSpace() > 0);
		assertTrue(hal.getStorageFreeSpace() <= hal.getStorageTotalSpace());
		hal.terminate();
		assertTrue(new File(logDir, "hal.log").length() > 0);

		assertThrows(HALException.class, () -> new HAL().initialize(tmp.newFolder(), FIRMWARE, logDir, EnumPlatform.X2PULSER, EnumMuxUS.NONE));
	}

	@Test
	public void firmwareLifeCycle() throws Exception {
		final File kernel = tmp.newFolder();
		Files.copy(new File(KERNEL, "board.properties").toPath(), new File(kernel, "board.properties").toPath());
		Files.write(new File(kernel, "TFM.properties").toPath(), "countOfSalvoMax=2\n".getBytes());
		final HAL hal = new HAL();
		hal.initialize(kernel, FIRMWARE, tmp.newFolder(), EnumPlatform.X2PULSER, EnumMuxUS.NONE);
		assertTrue(hal.isFirmwareAvailable(EnumFirmwareCategory.TFM));
		assertFalse(hal.isFirmwareAvailable(EnumFirmwareCategory.STANDARD));
		assertNull(hal.getFirmwareProperties(EnumFirmwareCategory.ATFM));
		final IHALFirmwareProperties tfm = hal.getFirmwareProperties(EnumFirmwareCategory.TFM);
		assertEquals(2, tfm.getCountOfSalvoMax());
		assertEquals(262144, tfm.getFrameSizeMax(EStream.Storage));
		assertSame(tfm, tfm.asFwTFMProperties());
		assertNull(tfm.asFwStandardProperties());
		assertSame(tfm, hal.getFirmwareTools(EnumFirmwareCategory.TFM));
		assertThrows(HALException.class, () -> hal.selectFirmware(EnumFirmwareCategory.STANDARD));
		assertThrows(HALIncorrectMode.class, () -> hal.forceFirmwareReprogrammation());
		hal.powerOnFirmware();
		assertThrows(HALIncorrectMode.class, () -> hal.openFirmware());
		hal.forceFirmwareReprogrammation();
		assertEquals(EnumFirmwareCategory.TFM, hal.getFirmwareCategory());
		hal.openFirmware();
		assertTrue(hal.isFirmwareOpened());
		assertSame(tfm, hal.getFirmwareProperties());
		hal.closeFirmware();
		hal.powerOffFirmware();
		hal.unselectFirmware();
		assertFalse(hal.isFirmwareOpened());
		assertFalse(hal.isFirmwareSelected());
		assertNull(hal.getFirmwareTools());
		hal.powerOnFirmware();
		hal.selectFirmware(EnumFirmwareCategory.TFM);
		hal.forceFirmwareReprogrammation();
		hal.openFirmware();
		assertTrue(hal.isFirmwareOpened());
		hal.terminate();
		assertFalse(hal.isFirmwareOpened());
	}
}
