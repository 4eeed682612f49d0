/*
 * Acquisition figures computed from the salvos, bounded by the platform and the firmware: settings
 * beyond those bounds are refused. Durations in seconds, PRF in Hz, frame sizes in bytes.
 */
package fr.m2m.hal;

import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.platform.IHALPlatformProperties;
import fr.m2m.hal.settings.data.interfaces.base.EStream;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoTFM;

import java.util.ArrayList;
import java.util.List;

public class AcquisitionInformation implements IAcquisitionInformation {
	private final List<SalvoAcquisitionInformation> salvos = new ArrayList<>();
	/**
	 * One byte count per stream, indexed by the stream's ordinal and summed over salvos.
	 */
	private final int[] frameSizes = new int[EStream.values().length];
	private int shotCount;
	/**
	 * Starts at +infinity so the first salvo's value wins the min; with no salvos it stays
	 * infinite.
	 */
	private double prfShotUTMax = Double.POSITIVE_INFINITY;
	private double processTriggerDuration;
	private final double prfMin;
	private final double prfOptimum;

	public AcquisitionInformation(final List<? extends ISalvoTFM> salvoList, final IHALPlatformProperties platform, final IHALFirmwareProperties firmware) {
		if (salvoList.size() > firmware.getCountOfSalvoMax()) {
			throw new HALUndefinedSettings(salvoList.size() + " salvos > " + firmware.getCountOfSalvoMax());
		}
		double processTriggerDurationFromPRF = 0;
		for (final ISalvoTFM salvo : salvoList) {
			// Depth over step gives the sample count: 40e-6 / 1e-7 = 400.
			final double samples = salvo.getSamplingDepth() / salvo.getDt();
			if (samples < firmware.getDigitWindowMinCapacity() || samples > firmware.getDigitWindowMaxCapacity()) {
				throw new HALUndefinedSettings(samples + " samples");
			}
			final SalvoAcquisitionInformation information = new SalvoAcquisitionInformation(salvo);
			salvos.add(information);
			shotCount += information.shotCount;
			processTriggerDuration += information.processTriggerDuration;
			processTriggerDurationFromPRF += information.processTriggerDurationFromPRF;
			prfShotUTMax = Math.min(prfShotUTMax, information.prfShotUTMax);
			for (final EStream stream : EStream.values()) {
				if (salvo.isEnabled(stream)) {
					// Each value takes 2 bytes: 16 x 16 pixels with both echo flags on gives 2 *
					// (256 + 16 + 16) = 576 bytes.
					frameSizes[stream.ordinal()] += 2 * ((salvo.isPixelDataEnabled(stream) ? salvo.getPixelXCount() * salvo.getPixelYCount() : 0)
							+ (salvo.isEchoDynXEnabled(stream) ? salvo.getPixelXCount() : 0) + (salvo.isEchoDynZEnabled(stream) ? salvo.getPixelYCount() : 0));
				}
			}
		}
		for (final EStream stream : EStream.values()) {
			// The limit is checked on the sum over all salvos, not per salvo.
			if (frameSizes[stream.ordinal()] > firmware.getFrameSizeMax(stream)) {
				throw new HALUndefinedSettings(stream + " frame too large");
			}
		}
		prfMin = platform.getPrfMin();
		// PRFOptimum is the inverse of the summed shots-over-PRF, capped at the platform maximum;
		// with no salvos the sum is 0, 1/0 is +infinity, and the cap applies.
		prfOptimum = Math.min(platform.getPrfMax(), 1 / processTriggerDurationFromPRF);
	}

	@Override
	public int getFrameDisplaySize() {
		return frameSizes[EStream.Display.ordinal()];
	}

	@Override
	public int getFrameStorageSize() {
		return frameSizes[EStream.Storage.ordinal()];
	}

	@Override
	public int getFrameStreamingSize() {
		return frameSizes[EStream.Streaming.ordinal()];
	}

	@Override
	public int getSalvoCount() {
		return salvos.size();
	}

	@Override
	public ISalvoAcquisitionInformation getSalvoAcquisitonInformation(final int index) {
		if (index < 0 || index >= salvos.size()) {
			throw new HALNoSuchElementException("No salvo " + index);
		}
		return salvos.get(index);
	}

	@Override
	public int getShotCount() {
		return shotCount;
	}

	@Override
	public double getPRFShotUTMax() {
		return prfShotUTMax;
	}

	@Override
	public double getProcessTriggerDuration() {
		return processTriggerDuration;
	}

	@Override
	public double getPRFOptimum() {
		return prfOptimum;
	}

	@Override
	public double getPRFMin() {
		return prfMin;
	}

	/** One frame per coder step. */
	@Override
	public double getMechanicalSpeedMax() {
		return prfOptimum;
	}

	static class SalvoAcquisitionInformation implements ISalvoAcquisitionInformation {
		private final int shotCount;
		private final double processTriggerDuration;
		private final double processTriggerDurationFromPRF;
		private final double prfShotUTMax;

		SalvoAcquisitionInformation(final ISalvoTFM salvo) {
			// With a 10e-6 s delay and a 40e-6 s depth, a shot lasts 50e-6 s, so prfShotUTMax is
			// 20000 Hz and four shots take 200e-6 s.
			final double shotDuration = salvo.getSamplingDelay() + salvo.getSamplingDepth();
			shotCount = salvo.getTimeslotCount();
			processTriggerDuration = shotCount * shotDuration;
			// A PRF of 0 makes this +infinity, and PRFOptimum then comes out as 0.
			processTriggerDurationFromPRF = shotCount / salvo.getPRF();
			prfShotUTMax = 1 / shotDuration;
		}

		@Override
		public int getShotCount() {
			return shotCount;
		}

		@Override
		public double getPRFShotUTMax() {
			return prfShotUTMax;
		}

		@Override
		public double getProcessTriggerDuration() {
			return processTriggerDuration;
		}

		@Override
		public double getProcessTriggerDurationFromPRF() {
			return processTriggerDurationFromPRF;
		}
	}
}
