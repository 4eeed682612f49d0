/*
 * Platform capability record for the acquisition board. It gives channel maxima for PA and
 * conventional paths, split into emission and reception; a crosstalk test for pairs of
 * conventional channels; storage speed and reserved size; touch screen, CPU and OS sub-records;
 * board revision and calibration state; and PRF and filter frequency bounds. Callers size and
 * validate settings against these limits.
 */
package fr.m2m.hal.platform;

import java.util.Date;

public interface IHALPlatformProperties {
	/**
	 * @brief Base firmware pre-loaded version by default into flash
	 */
	public IFirmwareAvailableInfo getFirmwareAvailableInfo();
	
	/**
	 * @brief Number of PA channels (= min channels)
	 */
	public int getCountOfPAChannelMax();

	/**
	 * @brief Number of PA emission channels (= max channels).
	 */
	public int getCountOfPAChannelEmissionMax();
	
	/**
	* @brief Number of PA receiving channels (not mix with elementary channels in TRC case)
	*/
	public int getCountOfPAChannelReceptionMax();

	/**
	 * @brief Number of Conv channels (= min channels).
	 */
	public int getCountOfConvChannelMax();

	/**
	 * @brief Number of Conv emission channels (not mix with elementary channels in TRC case).
	 */
	public int getCountOfConvChannelEmissionMax();

	/**
	 * @brief Number of Conv reception channels (not mix with elementary channels in TRC case).
	 */
	public int getCountOfConvChannelReceptionMax();

	/**
	 * @brief Apply CrossTalk condtion to raw CScan configurations.
	 * code taken from ElementaryAperture::CheckCrossTalkCondition()
	 * @return Boolean, true == channELEMNT(idxCh1) and channELEMNT(idxCh2) can be used together
	 */
	boolean hasConvCrossTalk(int InChannelA, int InChannelB);
    
	/**
	 * @brief Storage speed max [MB/s]
	 */
	double getStorageSpeedMax();

	/**
	 * @brief Storage reserved size for OPM [GB]
	 */
	double getStorageReservedSize();
	
	/**
	 * @brief Touch screen properties.
	 */
	public ITouchScreenProperties getTouchScreenProperties();
    
	/**
	 * @brief CPU properties.
	 */
	public ICPUProperties getCPUProperties();
    
	/**
	 * @brief OS properties.
	 */
	public IOSProperties getOSProperties();
    
	/**
	 * @brief Board revision of research system (HCM is possible ...)
	 * @return Current revision (double char character according to HW domain and version)
	 */
	public Revision getRevision();
	
	/**
	 * @brief OPM-xCore board calibration status
	 * @return calibration status
	 */
	public boolean isCalibrated();
	
	/**
	 * @brief OPM-xCore board calibration date.
	 * @return calibration date YYYY/MM/DD hh:mm:ss
	 */
	public Date getCalibrationDate();
	
	/**
	 * 
	 * @return PRF Min
	 */
	public double getPrfMin();
	
	/**
	 * @brief PRF max maximum declared value
	 */
	public double getPrfMax();

	/**
	* @brief Minimum frequency FIR filter can handle
	*/
	public double getMonoERSeparatedFIRFreqMin();

	/**
	* @brief Maximum frequency FIR filter can handle
	*/
	public double getMonoERSeparatedFIRFreqMax();
	
	/**
	* @brief Minimum frequency Boost filter can handle
	*/
	public double getPaFIRFreqMin();
	
	/**
	* @brief Maximum frequency Boost filter can handle
	*/
	public double getPaFIRFreqMax();
	
	/**
	 * Board revision letters returned by getRevision. Declaration order sets the ordinals, so
	 * inserting a letter shifts every later constant's ordinal.
	 */
	public enum Revision
	{
		A, // UT and HCM acq optimization without display parts
		B, // UT and HCM full features
		C,
		D,
		E,
		F,
		G,
		H
	}
}
