/*
 * Per-salvo slice of the acquisition information, fetched by index from IAcquisitionInformation;
 * it repeats that interface's shot count, PRF limit and trigger-duration getters for one salvo.
 */
package fr.m2m.hal;

/** Configuration parameters for AcqEngin. The GUI set them just before starting scan. */
public interface ISalvoAcquisitionInformation {
	public int getShotCount();
	public double getPRFShotUTMax();
			
	/** Time given from configuration to acquisition (Not from CrossCorrector, so do call it again).
	 That is not really trigger duration time but Default time to wait next trigger to be send.
	 If if last acquisition is too long, the user could be informed
	 According to total size of sampled data  = (sampling depth/sampling rate) when PMON is disabled or PMON calculated delay between two ET, and GUI timer when PMON is enabled
	 @return time in second*/
	public double getProcessTriggerDuration();
	/**
	 * PRF-derived counterpart of getProcessTriggerDuration.
	 */
	public double getProcessTriggerDurationFromPRF();
}
