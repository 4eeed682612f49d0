/*
 * Each job of the HAL on the simulated board, driven as its caller would, and their refusals.
 * Triggers and monitoring are awaited by polling with a bounded timeout.
 */
package fr.m2m.hal;

import static fr.m2m.hal.EAcquisitionMode.*;
import static fr.m2m.hal.EAcquisitionStatus.*;
import static fr.m2m.hal.EVisualizationStatus.*;
import static fr.m2m.hal.IAcquisitionEngine.EAcquisitionEvent.*;
import static fr.m2m.hal.example.Example.salvo;
import static fr.m2m.hal.fw.EnumFirmwareCategory.*;
import static java.util.Collections.*;
import static org.junit.Assert.*;

import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformTools;
import fr.m2m.hal.settings.data.implementations.agregator.SalvoTFMAgregator;
import fr.m2m.hal.settings.data.implementations.base.SalvoTFM;
import fr.m2m.hal.settings.data.implementations.full.FullSettingsData;
import fr.m2m.hal.settings.data.interfaces.base.EStream;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoTFM;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsDataStreamEnabled;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGain;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsPRF;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsSampling;
import fr.m2m.hal.simu.CoderSimu;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test builds its own HAL over the stubs directory. Logs, files and exports go to folders
 * from the TemporaryFolder rule, which are removed after each test.
 */
public class HALTest {
	/**
	 * Resolved against the working directory.
	 */
	static final File FIRMWARE = new File("stubs/firmware");
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static HAL hal(final File logDir) {
		final HAL hal = new HAL();
		// Only initializes the HAL: the firmware is neither powered nor opened, and the refusal
		// tests rely on this.
		hal.initialize(new File("stubs/kernel"), FIRMWARE, logDir, EnumPlatform.X2PULSER, EnumMuxUS.LNA);
		return hal;
	}

	/** With the TFM firmware opened, and configured with salvos when given. */
	static HAL opened(final File logDir, final SalvoTFM... salvos) {
		// The calls follow the order the HAL requires: power on, select, reprogram, then open.
		// firmwareLifeCycle shows that reprogramming before power-on, and opening before
		// reprogramming, are refused with HALIncorrectMode.
		final HAL hal = hal(logDir);
		hal.powerOnFirmware();
		hal.selectFirmware(TFM);
		hal.forceFirmwareReprogrammation();
		hal.openFirmware();
		// Without salvos the HAL has no settings, which settingsRefusals uses to provoke
		// HALUndefinedSettings.
		if (salvos.length > 0) {
			hal.configure(settings(salvos));
		}
		return hal;
	}

	static FullSettingsData settings(final SalvoTFM... salvos) {
		return new FullSettingsData(Arrays.asList(salvos));
	}

	/** A partial as a caller makes one: its other getters return value. */
	@SuppressWarnings("unchecked")
	static <T extends IPartialSettingsGeneratorData> T partial(final Class<T> type, final int salvoIdx, final Object value) {
		// getSalvoIdx returns salvoIdx and cloneSettings returns the proxy itself. Every other
		// method, including toString, equals and hashCode, returns value, so value must box to the
		// getter's return type, for example 2000.0 for a double PRF or true for a boolean flag.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) ->
				method.getName().equals("getSalvoIdx") ? salvoIdx : method.getName().equals("cloneSettings") ? proxy : value);
	}

	static void await(final Callable<Boolean> condition) throws Exception {
		// Ten seconds in nanoseconds. The condition is polled every 2 ms, and the assertion fails
		// once the deadline passes.
		final long end = System.nanoTime() + 10000000000L;
		while (!condition.call()) {
			assertTrue("timed out", System.nanoTime() < end);
			Thread.sleep(2);
		}
	}

	@Test
	public void agregatorsOverrideCloneAndRevert() {
		// salvo(1000) is the base, and each partial below overrides one value of salvo 0.
		final SalvoTFMAgregator agregator = new SalvoTFMAgregator(salvo(1000));
		agregator.setPartialSettings(partial(IPartialSettingsGain.class, 0, 12.0));
		agregator.setPartialSettings(partial(IPartialSettingsPRF.class, 0, 2000.0));
		agregator.setPartialSettings(partial(IPartialSettingsSampling.class, 0, 5e-6));
		agregator.setPartialSettings(partial(IPartialSettingsDataStreamEnabled.class, 0, true));
		// The clone takes the overridden values as they are at the time of cloning.
		final SalvoTFM clone = agregator.cloneSettings();
		assertEquals(12.0, clone.getAnalogicGainOnElementaryChannel(), 0);
		assertEquals(2000, clone.getPRF(), 0);
		assertEquals(5e-6, clone.getSamplingDelayOffset(), 0);
		assertTrue(clone.isFMCEnabled());
		// Casting null selects the setPartialSettings overload, and so which override is cleared.
		agregator.setPartialSettings((IPartialSettingsGain) null);
		agregator.setPartialSettings((IPartialSettingsPRF) null);
		agregator.setPartialSettings((IPartialSettingsSampling) null);
		agregator.setPartialSettings((IPartialSettingsDataStreamEnabled) null);
		// With every override cleared, the base values show again: gain 0, PRF 1000, no offset and
		// FMC off.
		assertEquals(0, agregator.getAnalogicGainOnElementaryChannel(), 0);
		assertEquals(1000, agregator.getPRF(), 0);
		assertEquals(0, agregator.getSamplingDelayOffset(), 0);
		assertFalse(agregator.isFMCEnabled());
	}

	@Test
	public void bringUpReadsTheBoardAndLogs() throws Exception {
		final File logDir = tmp.newFolder();
		final HAL hal = hal(logDir);
		// The platform file under stubs declares 64 emission channels and a calibration date.
		assertEquals(64, hal.getPlatformProperties().getCountOfPAChannelEmissionMax());
		assertNotNull(hal.getPlatformProperties().getCalibrationDate());
		assertTrue(hal.getStorageFreeSpace() > 0);
		hal.terminate();
		assertTrue(new File(logDir, "hal.log").length() > 0);
		// The log folder holds no platform file, so using it as the kernel folder fails with
		// HALException.
		assertThrows(HALException.class, () -> new HAL().initialize(logDir, FIRMWARE, logDir, EnumPlatform.X2PULSER, EnumMuxUS.NONE));
	}

	@Test
	public void firmwareLifeCycle() throws Exception {
		final HAL hal = hal(tmp.newFolder());
		final IHALFirmwareProperties tfm = hal.getFirmwareProperties(TFM);
		// One object serves all flavor views, and the view for another flavor is null.
		assertSame(tfm, tfm.asFwTFMProperties());
		assertNull(tfm.asFwStandardProperties());
		final File input = tmp.newFolder();
		// The input folder overrides only countOfSalvoMax; other keys, such as
		// digitWindowMinCapacity, keep the values read from FIRMWARE.
		Files.write(new File(input, "TFM.properties").toPath(), "countOfSalvoMax=2".getBytes());
		tfm.load(FIRMWARE, input);
		assertEquals(2, tfm.getCountOfSalvoMax());
		assertEquals(16, tfm.getDigitWindowMinCapacity());
		// Selecting STANDARD on this board is refused with HALException.
		assertThrows(HALException.class, () -> hal.selectFirmware(STANDARD));
		assertThrows(HALIncorrectMode.class, () -> hal.forceFirmwareReprogrammation());
		hal.powerOnFirmware();
		assertThrows(HALIncorrectMode.class, () -> hal.openFirmware());
		hal.forceFirmwareReprogrammation();
		hal.openFirmware();
		assertEquals(TFM, hal.getFirmwareCategory());
		// The opened firmware reports 4, not the 2 loaded into the object above.
		assertEquals(4, hal.getFirmwareProperties().getCountOfSalvoMax());
		hal.closeFirmware();
		hal.powerOffFirmware();
		hal.unselectFirmware();
		// After unselecting there are no current firmware properties.
		assertNull(hal.getFirmwareProperties());
	}

	@Test
	public void platformToolsRules() throws Exception {
		final HAL hal = hal(tmp.newFolder());
		final IPlatformTools tools = hal.getTools();
		// ceil(0.5005 × 1000) = ceil(500.5) = 501.
		assertEquals(501, tools.computeGateSampleCount(5900, 0.5005, 1000));
		// At 20 MHz the upper value of 30 MHz is clamped to 20 MHz. At 0.6 MHz the lower value of
		// 0.3 MHz is raised to 0.5 MHz.
		assertArrayEquals(new double[] {10e6, 20e6}, tools.computeDefaultFIRFreqMinMax(20e6), 0);
		assertArrayEquals(new double[] {0.5e6, 0.9e6}, tools.computeDefaultFIRFreqMinMax(0.6e6), 1e-6);
		// 3 MHz snaps to a 170 ns half period, hence 1/340 ns.
		assertEquals(1 / 340e-9, tools.computeCentralFrequency(3e6), 1e-3);
		// 2.3 cycles round to the nearest half cycle, 2.5.
		assertEquals(2.5, tools.computePulseWidth(2.3), 0);
		final ByteBuffer buffer = tools.allocateBuffer(100);
		// The released buffer, with capacity 100, goes back to the pool.
		tools.releaseBuffer(buffer);
		// 200 bytes do not fit the pooled 100-byte buffer, so a new buffer is allocated; 50 bytes
		// fit, so the pooled buffer is reused.
		assertNotSame(buffer, tools.allocateBuffer(200));
		assertSame(buffer, tools.allocateBuffer(50));
		// Channel 63 is the last one below the 64-channel limit on both sides. Channel 64 is
		// refused on either side, and an empty PA set is refused as well.
		assertTrue(tools.checkAperture(singleton(63), singleton(63)));
		assertFalse(tools.checkAperture(singleton(64), singleton(0)));
		assertFalse(tools.checkAperture(singleton(0), emptySet()));
		assertFalse(tools.checkAperture(singleton(0), singleton(64)));
		// Channels two apart give true; neighbours give false.
		assertTrue(hal.getPlatformProperties().hasConvCrossTalk(1, 3));
		assertFalse(hal.getPlatformProperties().hasConvCrossTalk(2, 1));
	}

	@Test
	public void acquisitionInformationFromSettings() throws Exception {
		final SalvoTFM echo = salvo(1000);
		// Only the stream flags of this second salvo differ from the first: echo-dynamic data
		// added to storage, and streaming turned off.
		echo.setEchoDynXEnabled(EStream.Storage, true);
		echo.setEchoDynZEnabled(EStream.Storage, true);
		echo.setEnabled(EStream.Streaming, false);
		final IAcquisitionInformation information = opened(tmp.newFolder()).getAcquisitionInformation(settings(salvo(1000), echo));
		assertEquals(1024, information.getFrameDisplaySize());
		assertEquals(1088, information.getFrameStorageSize());
		assertEquals(512, information.getFrameStreamingSize());
		assertEquals(400e-6, information.getProcessTriggerDuration(), 1e-12);
		assertEquals(125, information.getPRFOptimum(), 1e-9);
	}

	@Test
	public void configurePartialSettingsAndExport() throws Exception {
		final SalvoTFM salvo = salvo(1000);
		final HAL hal = opened(tmp.newFolder(), salvo, salvo(1000));
		// Edited after configure; the optimum below is computed from cloneCurrentSettings, the
		// HAL's current settings.
		salvo.setPRF(50);
		// Overrides the PRF of the second salvo only.
		hal.configurePartial(partial(IPartialSettingsPRF.class, 1, 2000.0));
		assertEquals(1000 / 6.0, hal.getAcquisitionInformation(hal.cloneCurrentSettings()).getPRFOptimum(), 1e-9);
		// A list applies several partials in one call, here both to salvo 0.
		hal.configurePartial(Arrays.<IPartialSettingsGeneratorData>asList(partial(IPartialSettingsGain.class, 0, 12.0),
				partial(IPartialSettingsDataStreamEnabled.class, 0, true)));
		// The id reached after one configure and three partials.
		assertEquals(4, hal.getCurrentSettingsId());
		final File file = tmp.newFile();
		// Exporting and reloading keeps the partial overrides of both salvos.
		hal.exportCurrentSettings(file.getPath());
		final List<ISalvoTFM> loaded = hal.loadSettings(file).getSalvos();
		assertEquals(12.0, loaded.get(0).getAnalogicGainOnElementaryChannel(), 0);
		assertTrue(loaded.get(0).isFMCEnabled());
		assertEquals(2000, loaded.get(1).getPRF(), 0);
	}

	@Test
	public void settingsRefusals() throws Exception {
		final HAL closed = hal(tmp.newFolder());
		// Without an opened firmware, both the information request and configure are refused with
		// HALIncorrectMode, even with a firmware selected.
		assertThrows(HALIncorrectMode.class, () -> closed.getAcquisitionInformation(settings(salvo(1000))));
		closed.selectFirmware(TFM);
		assertThrows(HALIncorrectMode.class, () -> closed.configure(settings(salvo(1000))));

		final HAL hal = opened(tmp.newFolder());
		// A partial sent before any configure finds no settings.
		assertThrows(HALUndefinedSettings.class, () -> hal.configurePartial(partial(IPartialSettingsPRF.class, 0, 2000.0)));
		final SalvoTFM salvo = salvo(1000);
		// Five salvos exceed the countOfSalvoMax of 4 reported for the TFM firmware.
		assertThrows(HALUndefinedSettings.class, () -> hal.configure(settings(salvo, salvo, salvo, salvo, salvo)));
		// A 256 by 256 pixel grid is refused, and so is a dt of 1e-5 s.
		salvo.setPixelXCount(256);
		salvo.setPixelYCount(256);
		assertThrows(HALUndefinedSettings.class, () -> hal.configure(settings(salvo)));
		final SalvoTFM coarse = salvo(1000);
		coarse.setDt(1e-5);
		assertThrows(HALUndefinedSettings.class, () -> hal.configure(settings(coarse)));
		// None of the configures above succeeded, so there are no current settings to clone.
		assertThrows(HALUndefinedSettings.class, () -> hal.cloneCurrentSettings());

		hal.configure(settings(salvo(1000)));
		// With one salvo configured, index 1 does not exist, either for partials or for per-salvo
		// information.
		assertThrows(HALNoSuchElementException.class, () -> hal.configurePartial(partial(IPartialSettingsPRF.class, 1, 2000.0)));
		assertThrows(HALNoSuchElementException.class, () -> hal.getAcquisitionInformation(settings(salvo(1000))).getSalvoAcquisitonInformation(1));
	}

	@Test
	public void hardwareMonitoringAppendsLines() throws Exception {
		final File dir = tmp.newFolder();
		final HAL hal = hal(dir);
		final File csv = new File(dir, "hardware-monitoring.csv");
		// Writes into dir. The first line read back is not checked; the second must be five
		// semicolon-separated fields.
		hal.startHardwareMonitoring(dir, 1);
		await(() -> csv.exists() && Files.readAllLines(csv.toPath()).size() > 1);
		assertTrue(Files.readAllLines(csv.toPath()).get(1).matches("\\d+;false;false;0;\\d+"));
		// Terminating the HAL stops the monitoring.
		hal.terminate();
		assertFalse(hal.isHardwareMonitoringRunning());
	}

	@Test
	public void performanceMonitoringCountsCallsWhileStarted() throws Exception {
		final HAL hal = hal(tmp.newFolder());
		final IPerformanceMonitoring monitoring = hal.getPerformanceMonitoring();
		final IPlatformTools tools = hal.getTools();
		// Class names are given in slash form, and the monitor converts them.
		monitoring.decorateClass("fr/m2m/hal/platform/PlatformTools", "computePulseWidth", new Class<?>[] {double.class});
		monitoring.decorateClass("fr/m2m/hal/platform/PlatformTools", "computeCentralFrequency", new Class<?>[] {double.class});
		monitoring.commitAllClassDecoration();
		// Only calls between start and stop are recorded: two pulse widths and one central
		// frequency. The call after stop is timed but dropped.
		monitoring.start();
		tools.computePulseWidth(1);
		tools.computePulseWidth(2);
		tools.computeCentralFrequency(5e6);
		monitoring.stop();
		tools.computeCentralFrequency(5e6);
		final File csv = tmp.newFile();
		monitoring.exportToCSV(csv);
		final List<String> lines = Files.readAllLines(csv.toPath());
		// Lines come sorted by method name, so computeCentralFrequency comes before
		// computePulseWidth.
		assertTrue(lines.get(0).matches(".*PlatformTools.computeCentralFrequency;1;\\d+"));
		assertTrue(lines.get(1).matches(".*PlatformTools.computePulseWidth;2;\\d+"));
		// After reset, the export is an empty file.
		monitoring.reset();
		monitoring.exportToCSV(csv);
		assertEquals(0, csv.length());
	}

	private IAcquisitionEngine engine() throws Exception {
		// One default salvo, with the firmware opened and configured.
		return opened(tmp.newFolder(), salvo(1000)).getAcquisitionEngine();
	}

	@Test
	public void runLifeCycle() throws Exception {
		final IAcquisitionEngine engine = engine();
		assertEquals(Stopped, engine.checkAcquisitionStatus());
		// In Internal mode the engine triggers itself, so a manual trigger returns false. Frames
		// pile up in the lossless queue until its 16 slots are full and the status turns to
		// PerformanceLate.
		engine.start(Internal);
		assertEquals(Internal, engine.getCurrentMode());
		assertFalse(engine.doOneTrigger());
		await(() -> engine.getLosslessFrameAvailableCount() == 16);
		assertEquals(PerformanceLate, engine.checkAcquisitionStatus());
		engine.pause();
		// Pausing turns the status to SynchroWaiting. Unlocking one frame frees a slot, which the
		// resumed run fills again.
		assertEquals(SynchroWaiting, engine.checkAcquisitionStatus());
		engine.unlockLosslessFrame();
		engine.resume();
		await(() -> engine.getLosslessFrameAvailableCount() == 16);
		engine.stop();
		// Stopping empties the lossless queue.
		assertEquals(0, engine.getLosslessFrameAvailableCount());
	}

	@Test
	public void framesCarryTheirTriggerIndex() throws Exception {
		final IAcquisitionEngine engine = engine();
		engine.start(OneTrigger);
		// Nothing is visible before the first trigger.
		assertEquals(NoData, engine.checkVisualizationStatus());
		engine.doOneTrigger();
		engine.doOneTrigger();
		assertEquals(DataAvailable, engine.checkVisualizationStatus());
		// Visualization keeps only the latest frame, index 1, while the lossless queue hands
		// frames out in trigger order, 0 then 1.
		assertEquals(1, engine.lockVisualizationData().getInt(0));
		engine.unlockVisualizationData();
		assertEquals(NoData, engine.checkVisualizationStatus());
		assertEquals(0, engine.lockLosslessFrame().getInt(0));
		engine.unlockLosslessFrame();
		assertEquals(1, engine.lockLosslessFrame().getInt(0));
		// A third trigger leaves frame 1 (still locked) and frame 2 in the lossless queue: 2 × 512
		// = 1024 bytes, against one 512-byte visualization frame.
		engine.doOneTrigger();
		final File dir = tmp.newFolder();
		engine.exportAllBuffers(dir);
		assertEquals(512, new File(dir, "visualization.bin").length());
		assertEquals(1024, new File(dir, "lossless.bin").length());
	}

	@Test
	public void recordingIsSavedAndEndsTheRun() throws Exception {
		final IAcquisitionEngine engine = engine();
		engine.start(OneTrigger);
		engine.doOneTrigger();
		// Deleting the recording after the first trigger leaves no file. The saved file then holds
		// the frames of the next two triggers, 2 × 512 = 1024 bytes.
		engine.deleteAcquisitionFile();
		assertFalse(engine.acquisitionFileExists());
		engine.doOneTrigger();
		engine.doOneTrigger();
		final File file = tmp.newFile();
		engine.saveAcquisitionFile(file);
		assertEquals(1024, file.length());
		// Saving the recording ends the run.
		assertFalse(engine.isStarted());
	}

	@Test
	public void externalEventsFromTheWheelAndTheQueue() throws Exception {
		final HAL hal = opened(tmp.newFolder(), salvo(1000));
		final IAcquisitionEngine engine = hal.getAcquisitionEngine();
		// A simulated wheel with one coder.
		final CoderSimu coder = new CoderSimu(1);
		hal.setCoderSimu(coder);
		engine.start(OneTrigger);
		// Events stay NoEvent until external events are enabled. Enabling reports a PauseEvent
		// once, and a coder change then reports ResumeEvent.
		assertEquals(NoEvent, engine.getExternalAcquisitionEvent());
		engine.enableExternalAcquisitionEvents(true);
		assertEquals(PauseEvent, engine.getExternalAcquisitionEvent());
		assertEquals(NoEvent, engine.getExternalAcquisitionEvent());
		coder.setCoderValue(0, 5);
		assertEquals(ResumeEvent, engine.getExternalAcquisitionEvent());

		// Without a coder simulation the queue drives the events: 16 triggers fill it and give a
		// PauseEvent, and unlocking all 16 frames gives ResumeEvent.
		hal.setCoderSimu(null);
		for (int i = 0; i < 16; i++) {
			engine.doOneTrigger();
		}
		assertEquals(PauseEvent, engine.getExternalAcquisitionEvent());
		engine.pause();
		for (int i = 0; i < 16; i++) {
			engine.unlockLosslessFrame();
		}
		assertEquals(ResumeEvent, engine.getExternalAcquisitionEvent());
		hal.setCoderSimu(coder);
		// After stop no event is reported, even with a coder simulation plugged back in.
		engine.stop();
		assertEquals(NoEvent, engine.getExternalAcquisitionEvent());
	}

	@Test
	public void codersGoThroughTheCoderSimulation() throws Exception {
		final HAL hal = opened(tmp.newFolder(), salvo(1000));
		final IAcquisitionEngine engine = hal.getAcquisitionEngine();
		// With no coder simulation plugged in, increment reports false.
		assertFalse(engine.incrementCoderValue(0, 1));
		hal.setCoderSimu(new CoderSimu(3));
		// Coder 1 goes from 6 to 10 (6 + 4), coder 2 from 7 to 5 (7 − 2), and coder 0 stays at 5.
		engine.setCoderValues(new int[] {5, 6, 7});
		assertTrue(engine.incrementCoderValue(1, 4));
		assertTrue(engine.decrementCoderValue(2, 2));
		assertArrayEquals(new int[] {5, 10, 5}, engine.getCoderValues(new int[] {0, 1, 2}));
		// Reset sets every coder back to 0.
		engine.resetAllCoders();
		assertEquals(0, engine.getCoderValue(2));
	}

	@Test
	public void engineRefusals() throws Exception {
		final IAcquisitionEngine engine = engine();
		// Before start, mode, pause and save are refused with HALIncorrectMode, and locking frames
		// is refused with HALNoData.
		assertThrows(HALIncorrectMode.class, () -> engine.getCurrentMode());
		assertThrows(HALIncorrectMode.class, () -> engine.pause());
		assertThrows(HALIncorrectMode.class, () -> engine.saveAcquisitionFile(tmp.newFile()));
		assertThrows(HALNoData.class, () -> engine.lockLosslessFrame());
		assertThrows(HALNoData.class, () -> engine.lockVisualizationData());
		engine.start(Internal);
		engine.stop();
		// After a start and a stop, a second start is refused with HALUndefinedSettings.
		assertThrows(HALUndefinedSettings.class, () -> engine.start(Internal));
	}
}
