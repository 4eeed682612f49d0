/*
 * Walks the HAL's main path once on the simulated board and prints what comes back. Arguments:
 * kernel dir, firmware dir, log dir (defaults: stubs/kernel, stubs/firmware, target/log).
 */
package fr.m2m.hal.example;

import fr.m2m.hal.EAcquisitionMode;
import fr.m2m.hal.HAL;
import fr.m2m.hal.IAcquisitionEngine;
import fr.m2m.hal.IAcquisitionInformation;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.settings.data.implementations.base.SalvoTFM;
import fr.m2m.hal.settings.data.implementations.full.FullSettingsData;
import fr.m2m.hal.settings.data.interfaces.base.EStream;
import fr.m2m.hal.settings.data.interfaces.base.ITimeslotTFM;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsPRF;
import fr.m2m.hal.simu.CoderSimu;

import java.io.File;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;

public class Example {
	/** One shot of a TFM salvo. */
	public static class Timeslot implements ITimeslotTFM, Serializable {
		private static final long serialVersionUID = 1L;
	}

	/** 4 shots of 10 µs delay and 40 µs depth at 10 MHz, 16 x 16 pixels on every stream. */
	public static SalvoTFM salvo(final double prf) {
		final SalvoTFM salvo = new SalvoTFM();
		// The list repeats one Timeslot object four times, and Collections.nCopies makes it
		// immutable.
		salvo.setTimeslots(Collections.<ITimeslotTFM>nCopies(4, new Timeslot()));
		salvo.setSamplingDelay(10e-6);
		// With a 1e-7 s sampling step this depth gives 40e-6 / 1e-7 = 400 samples, which
		// AcquisitionInformation refuses unless it lies within the firmware's digit window
		// capacities.
		salvo.setSamplingDepth(40e-6);
		salvo.setDt(1e-7);
		salvo.setPRF(prf);
		salvo.setPixelXCount(16);
		salvo.setPixelYCount(16);
		// In AcquisitionInformation, pixel data alone adds 2 * 16 * 16 = 512 bytes per salvo to
		// each enabled stream's frame size.
		for (final EStream stream : EStream.values()) {
			salvo.setEnabled(stream, true);
			salvo.setPixelDataEnabled(stream, true);
		}
		return salvo;
	}

	public static void main(final String[] args) throws Exception {
		// A missing argument falls back to its default, so a single argument sets only the kernel
		// dir.
		final File logDir = new File(args.length > 2 ? args[2] : "target/log");
		final HAL hal = new HAL();
		hal.initialize(new File(args.length > 0 ? args[0] : "stubs/kernel"), new File(args.length > 1 ? args[1] : "stubs/firmware"), logDir, EnumPlatform.X2PULSER, EnumMuxUS.NONE);
		// The order matters: reprogramming throws unless powered, and opening throws unless
		// reprogrammed.
		hal.powerOnFirmware();
		hal.selectFirmware(EnumFirmwareCategory.TFM);
		hal.forceFirmwareReprogrammation();
		hal.openFirmware();
		System.out.println("Firmware " + hal.getFirmwareCategory() + " v" + hal.getFirmwareProperties().getFwVersion() + " opened");
		// If each salvo reports its 4 timeslots, the per-trigger duration from PRF is 4/1000 +
		// 4/2000 = 0.006 s, so PRFOptimum is about 166.7 Hz, or the platform maximum if that is
		// lower.
		final IFullSettingsData settings = new FullSettingsData(Arrays.asList(salvo(1000), salvo(2000)));
		final IAcquisitionInformation information = hal.getAcquisitionInformation(settings);
		System.out.println("Frame " + information.getFrameStorageSize() + " B, " + information.getShotCount() + " shots, PRF " + information.getPRFOptimum() + " Hz");
		// Configuring throws unless the firmware is opened, and the first call creates the
		// acquisition engine that getAcquisitionEngine returns below.
		hal.configure(settings);
		hal.configurePartial(new IPartialSettingsPRF() {
			@Override
			public int getSalvoIdx() {
				return 0;
			}

			@Override
			public double getPRF() {
				return 4000;
			}

			@Override
			public IPartialSettingsPRF cloneSettings() {
				// The HAL calls cloneSettings before applying a partial configuration, so
				// returning this hands over the same constant-valued object.
				return this;
			}
		});
		final File settingsFile = new File(logDir, "settings.bin");
		// Saving uses Java serialization, which is why Timeslot implements Serializable.
		hal.saveSettings(hal.cloneCurrentSettings(), settingsFile);
		final IFullSettingsData loaded = hal.loadSettings(settingsFile);
		// On a fresh HAL, configure brings the settings id to 1 and configurePartial brings it to
		// 2; loading does not change it.
		System.out.println("Settings " + hal.getCurrentSettingsId() + " loaded: PRF " + hal.getAcquisitionInformation(loaded).getPRFOptimum() + " Hz");
		hal.setCoderSimu(new CoderSimu(2));
		final IAcquisitionEngine engine = hal.getAcquisitionEngine();
		engine.start(EAcquisitionMode.Internal);
		for (int i = 0; i < 3; i++) {
			// The scheduler thread fills the queue, so this loop only polls until the first frame
			// is queued.
			while (engine.getLosslessFrameAvailableCount() == 0) {
				Thread.sleep(1);
			}
			final ByteBuffer frame = engine.lockLosslessFrame();
			// An absolute getInt does not move the position, so remaining() still reports the
			// whole frame; the int is the trigger index that the engine stamps into frames of at
			// least 4 bytes.
			System.out.println("Frame " + frame.getInt(0) + ": " + frame.remaining() + " B");
			// Unlocking releases the head frame, and without it the queue would stop at 16 frames.
			engine.unlockLosslessFrame();
		}
		final File acquisitionFile = new File(logDir, "acquisition.bin");
		// Saving also stops the engine, which drops the HAL's current settings.
		engine.saveAcquisitionFile(acquisitionFile);
		System.out.println("Acquisition file " + acquisitionFile.length() + " B");
		hal.terminate();
	}
}
