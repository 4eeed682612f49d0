package fr.m2m.hal.platform;

import java.nio.ByteBuffer;
import java.util.Set;

/**
 * TODO simplify with simuVersion
 * Must run after load() sequence
 *
 */

public interface IPlatformTools {
	/**
	 * @brief Gate sample count according to material speed sound, recording rate and PW.
	 * (will be modified when TOFen is fixed)
	 * @return Sample count
	 */
	public int computeGateSampleCount(double materialSpeedSound, double propagationTime, int recordingRate);

	/**
	 * @brief Bandiwdth limits min and max, according to center frequency.
	 * (will be modified when TOFen is fixed)
	 * @return Min and max frequencies
	 */
	public double[] computeDefaultFIRFreqMinMax(double fc);
		
	/**
	 * @brief Method allowing to compute from real frequency-pulse width to theorical frequency (pulse ER bandwidth calculation fix)
	 * @param frequency real frequency
	 * @return theorical frequency
	 */
	public double computeCentralFrequency(double frequency);

	/**
	 * @brief Pulse width using number of cycles
	 * @return real number of periods in a pulse witdh.
	 */
	public double computePulseWidth(double pulseWidth_cycle);

	/**Buffer allocation mainly used to avoid jni crossing. allocateBuffer from GKFactory(heap) is possible but never used  */
	public ByteBuffer allocateBuffer(final int length);

	/**Buffer deallocation mainly used to avoid jni crossing
	 * @param buffer ByteBuffer to release*/
	public void releaseBuffer(final ByteBuffer buffer);

	/**
	 * Calculate aperture consistency
	 * @param pulserSelect Pulser ER selection
	 * @param paSelect Power analyser ER selection
	 * @return true if aperture is consistant else false
	 */
	public boolean checkAperture(final Set<Integer> pulserSelect, final Set<Integer> paSelect);
}
