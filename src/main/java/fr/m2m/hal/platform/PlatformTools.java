/*
 * Platform tools of the simulated board: computations bounded by the platform properties, and a
 * pool of direct buffers that released buffers return to.
 */
package fr.m2m.hal.platform;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Values bounded by the board come from the properties given at construction. The buffer pool is
 * guarded by this object's lock in allocateBuffer and releaseBuffer.
 */
public class PlatformTools implements IPlatformTools {
	/** Period of the 100 MHz pulser clock [s]. */
	private static final double PULSER_CLOCK_PERIOD = 1e-8;
	private final IPlatformProperties properties;
	private final List<ByteBuffer> pool = new ArrayList<>();

	public PlatformTools(final IPlatformProperties properties) {
		this.properties = properties;
	}

	@Override
	public int computeGateSampleCount(final double materialSpeedSound, final double propagationTime, final int recordingRate) {
		// The count is the propagation time times the rate, rounded up: 0.5005 s at 1000 Hz is
		// 500.5, which gives 501.
		return (int) Math.ceil(propagationTime * recordingRate);
	}

	@Override
	public double[] computeDefaultFIRFreqMinMax(final double fc) {
		// The band runs from half to one and a half times fc, clamped to the platform's FIR
		// limits. With limits of 0.5 MHz and 20 MHz, fc = 0.6 MHz gives 0.3 MHz raised to 0.5 MHz,
		// and 0.9 MHz kept.
		return new double[] {Math.max(fc / 2, properties.getMonoERSeparatedFIRFreqMin()),
				Math.min(3 * fc / 2, properties.getMonoERSeparatedFIRFreqMax())};
	}

	@Override
	public double computeCentralFrequency(final double frequency) {
		// The half period is rounded to whole 10 ns clock ticks. At 3 MHz the half period is 166.7
		// ns, which rounds to 17 ticks or 170 ns, giving 1/340 ns, about 2.94 MHz.
		final double halfPeriod = Math.round(1 / (2 * frequency) / PULSER_CLOCK_PERIOD) * PULSER_CLOCK_PERIOD;
		return 1 / (2 * halfPeriod);
	}

	@Override
	public double computePulseWidth(final double pulseWidth_cycle) {
		// Rounds to the nearest half cycle: 2.3 doubles to 4.6, rounds to 5 and gives 2.5.
		return Math.round(pulseWidth_cycle * 2) / 2.0;
	}

	@Override
	public synchronized ByteBuffer allocateBuffer(final int length) {
		// Takes the first pooled buffer that is large enough, not the smallest one. The return
		// follows the removal at once, so the list is never iterated after it changes.
		for (final ByteBuffer buffer : pool) {
			if (buffer.capacity() >= length) {
				pool.remove(buffer);
				// clear resets position and limit, then the limit is cut to the request. A reused
				// buffer may therefore have more capacity than length.
				buffer.clear().limit(length);
				return buffer;
			}
		}
		return ByteBuffer.allocateDirect(length);
	}

	@Override
	public synchronized void releaseBuffer(final ByteBuffer buffer) {
		// The buffer is reset when it is reused, not here.
		pool.add(buffer);
	}

	@Override
	public boolean checkAperture(final Set<Integer> pulserSelect, final Set<Integer> paSelect) {
		// An empty set on either side gives false. Otherwise each pulser must be below the
		// emission channel count and each PA channel below the reception count, so with 64
		// emission channels, 63 passes and 64 fails.
		return !pulserSelect.isEmpty() && !paSelect.isEmpty()
				&& pulserSelect.stream().allMatch(pulser -> pulser < properties.getCountOfPAChannelEmissionMax())
				&& paSelect.stream().allMatch(pa -> pa < properties.getCountOfPAChannelReceptionMax());
	}
}
