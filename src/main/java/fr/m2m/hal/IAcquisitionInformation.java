/*
 * Read-only view of per-scan acquisition parameters: frame sizes for the display, storage and
 * streaming paths, overall shot count and PRF limits, and a per-salvo breakdown fetched by index
 * and bounded by getSalvoCount().
 */
package fr.m2m.hal;

/** Configuration parameters for AcqEngin. The GUI set it in configured before starting scan. */
public interface IAcquisitionInformation {
	public int getFrameDisplaySize();
	public int getFrameStorageSize();
	public int getFrameStreamingSize();

	public int getSalvoCount();
	/**
	* get a salvo param according to salvo index
	* @param index salvo index
	* @return ISalvoAcquisitionInformation
	* @exception HALNoSuchElementException if attempt to access a compose-not-existing slavo
	*/
	public ISalvoAcquisitionInformation getSalvoAcquisitonInformation(int index);

	public int getShotCount();

	public double getPRFShotUTMax();
	public double getProcessTriggerDuration();
	public double getPRFOptimum();
	public double getPRFMin();
	public double getMechanicalSpeedMax();
}
