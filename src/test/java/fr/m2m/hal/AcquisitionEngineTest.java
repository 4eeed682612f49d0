/*
 * The acquisition engine of a configured HAL: run life cycle, frames, recording, external events,
 * coders and refusals. Triggers are awaited by polling with a bounded timeout.
 */
package fr.m2m.hal;

import static fr.m2m.hal.EAcquisitionMode.*;
import static fr.m2m.hal.EAcquisitionStatus.*;
import static fr.m2m.hal.EVisualizationStatus.*;
import static fr.m2m.hal.IAcquisitionEngine.EAcquisitionEvent.*;
import static fr.m2m.hal.TestSettings.*;
import static fr.m2m.hal.example.Example.salvo;
import static org.junit.Assert.*;

import fr.m2m.hal.simu.CoderSimu;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AcquisitionEngineTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HAL hal;
	private IAcquisitionEngine engine;

	@Before
	public void configure() throws Exception {
		hal = opened(tmp.newFolder(), salvo(1000));
		engine = hal.getAcquisitionEngine();
	}

	private void awaitFullQueue() throws InterruptedException {
		final long end = System.nanoTime() + 10000000000L;
		while (engine.getLosslessFrameAvailableCount() < engine.getLosslessFrameAvailableCountMax()) {
			assertTrue("timed out", System.nanoTime() < end);
			Thread.sleep(2);
		}
	}

	@Test
	public void runLifeCycle() throws Exception {
		assertEquals(Stopped, engine.checkAcquisitionStatus());
		engine.start(Internal);
		assertEquals(Internal, engine.getCurrentMode());
		assertFalse(engine.doOneTrigger());
		awaitFullQueue();
		assertEquals(PerformanceLate, engine.checkAcquisitionStatus());
		engine.pause();
		assertEquals(SynchroWaiting, engine.checkAcquisitionStatus());
		engine.unlockLosslessFrame();
		engine.resume();
		awaitFullQueue();
		engine.stop();
		assertEquals(0, engine.getLosslessFrameAvailableCount());

		hal.configure(settings(salvo(1000)));
		engine.start(OneTrigger);
		assertTrue(engine.doOneTrigger());
		engine.pause();
		assertFalse(engine.doOneTrigger());
		assertEquals(1, engine.getLosslessFrameAvailableCount());
	}

	@Test
	public void framesCarryTheirTriggerIndex() throws Exception {
		engine.start(OneTrigger);
		assertEquals(NoData, engine.checkVisualizationStatus());
		engine.doOneTrigger();
		engine.doOneTrigger();
		assertEquals(DataAvailable, engine.checkVisualizationStatus());
		assertEquals(1, engine.lockVisualizationData().getInt(0));
		engine.unlockVisualizationData();
		assertEquals(NoData, engine.checkVisualizationStatus());
		assertEquals(0, engine.lockLosslessFrame().getInt(0));
		engine.unlockLosslessFrame();
		assertEquals(1, engine.lockLosslessFrame().getInt(0));
		engine.doOneTrigger();
		final File dir = tmp.newFolder();
		engine.exportAllBuffers(dir);
		assertEquals(512, new File(dir, "visualization.bin").length());
		assertEquals(1024, new File(dir, "lossless.bin").length());
	}

	@Test
	public void recordingIsSavedAndEndsTheRun() throws Exception {
		engine.start(OneTrigger);
		engine.doOneTrigger();
		engine.deleteAcquisitionFile();
		assertFalse(engine.acquisitionFileExists());
		engine.doOneTrigger();
		engine.doOneTrigger();
		final File file = tmp.newFile();
		engine.saveAcquisitionFile(file);
		assertEquals(1024, file.length());
		assertFalse(engine.isStarted());
	}

	@Test
	public void externalEventsFromTheWheelAndTheQueue() {
		final CoderSimu coder = new CoderSimu(1);
		hal.setCoderSimu(coder);
		engine.start(OneTrigger);
		assertEquals(NoEvent, engine.getExternalAcquisitionEvent());
		engine.enableExternalAcquisitionEvents(true);
		assertEquals(PauseEvent, engine.getExternalAcquisitionEvent());
		assertEquals(NoEvent, engine.getExternalAcquisitionEvent());
		coder.setCoderValue(0, 5);
		assertEquals(ResumeEvent, engine.getExternalAcquisitionEvent());
		coder.setCoderValue(0, 6);
		assertEquals(NoEvent, engine.getExternalAcquisitionEvent());

		hal.setCoderSimu(null);
		for (int i = 0; i < engine.getLosslessFrameAvailableCountMax(); i++) {
			engine.doOneTrigger();
		}
		assertEquals(PauseEvent, engine.getExternalAcquisitionEvent());
		engine.pause();
		for (int i = 0; i < engine.getLosslessFrameAvailableCountMax(); i++) {
			engine.unlockLosslessFrame();
		}
		assertEquals(ResumeEvent, engine.getExternalAcquisitionEvent());
		hal.setCoderSimu(coder);
		engine.stop();
		assertEquals(NoEvent, engine.getExternalAcquisitionEvent());
	}

	@Test
	public void codersGoThroughTheCoderSimulation() {
		assertFalse(engine.incrementCoderValue(0, 1));
		assertEquals(0, engine.getCoderValue(0));
		hal.setCoderSimu(new CoderSimu(3));
		engine.setCoderValues(new int[] {5, 6, 7});
		assertTrue(engine.incrementCoderValue(1, 4));
		assertTrue(engine.decrementCoderValue(2, 2));
		assertArrayEquals(new int[] {5, 10, 5}, engine.getCoderValues(new int[] {0, 1, 2}));
		assertTrue(engine.resetCoder(1));
		assertEquals(0, engine.getCoderValue(1));
		engine.resetAllCoders();
		assertEquals(0, engine.getCoderValue(2));
	}

	@Test
	public void refusals() {
		assertThrows(HALIncorrectMode.class, () -> engine.getCurrentMode());
		assertThrows(HALIncorrectMode.class, () -> engine.pause());
		assertThrows(HALIncorrectMode.class, () -> engine.saveAcquisitionFile(tmp.newFile()));
		assertThrows(HALNoData.class, () -> engine.lockLosslessFrame());
		assertThrows(HALNoData.class, () -> engine.lockVisualizationData());
		engine.start(Internal);
		engine.stop();
		assertThrows(HALUndefinedSettings.class, () -> engine.start(Internal));
	}
}
