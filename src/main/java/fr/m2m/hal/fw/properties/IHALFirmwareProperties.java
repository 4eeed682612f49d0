/*
 * Firmware capability record. load fills it from a firmware directory and an input directory. The
 * getters then report version and timestamp, frame version, the maximum salvo count, the maximum
 * frame size per stream and the digit window bounds. type() tells which flavor-specific view,
 * returned by the as* methods, applies to the loaded firmware.
 */
package fr.m2m.hal.fw.properties;

import fr.m2m.hal.settings.data.interfaces.base.EStream;

import java.io.File;

/**
 * @brief This class contains firmware parameters.
 */
public interface IHALFirmwareProperties
{
	/**
	 * Takes the firmware directory and the firmware input directory as two separate locations.
	 */
	public void load(File firmWareDirectory, File fwInputDirectory);

	/**
	 * @brief Major version and timestamp of the firmware (one for loaded access layer).
	 * @return The major version and timestamp of the firmware.
	 * These informations are displayed in the OPM-xPlus by status bar ("Firmware: v.timestamp")
	 * If overwritten in GUI Status bar, it means GetFirmwareVersion() was successfully performed.
	 */
	public int getFwVersion();
	/**
	 * Read together with getFwVersion; the pair forms the displayed firmware identifier.
	 */
	public int getFwTimestamp();

	/**
	 * @brief Frame version of the firmware (used for several purpose).
	 * @return The firmware frame version:
	 * 0000 to 0007 = ASCAN,ASCAN,CSCAN,CSCAN,PLA,PLA ... pour POWERPLAN legacy
	 * 0000 to 0007 = ASCAN,ASCAN,ASCAN,ASCAN,PLA,PLA ... pour POWERASCAN
	 * Valeur 0012 reserved pour TSP
	 * Valeur 0013 reserved pour TS1
	 * Valeur 0014 reserved pour FMC
	 * Valeur 0016 (ATFM case and 2D power scan only)
	 * Valeur 0000 f'ASCANs' images streaming (without data acq) is just a group of ascans (TFM)
	 */
	public int getFrameVersion();

	/**
	 * @brief Max salvo count (channels)
	 * @return Number of salvoes 
	 */
	public int getCountOfSalvoMax();

	/**
	 * @brief Frame max size (correspond to max between defined display/compressed sizes and defined tofdata max size).
	 * LastSalvoIndex information is to used to make correspondance between frame index and channel used in GUI/UI.
	 * @return max frame size in bytes for each given stream
	 */
	public int getFrameSizeMax(final EStream stream);
	
	/**
	 * @brief Frame digit window min capacity.
	 * @return Frame digit window min capacity.
	 */
	public int getDigitWindowMinCapacity();

	/**
	 * @brief Frame digit window max capacity.
	 * @return Frame digit window max capacity.
	 */
	public int getDigitWindowMaxCapacity();

	/**
	 * @brief Return instance of interface depending on firmware flavor.
	 * @return IGekkoGenericFwStandardProperties, IGekkoFwTFMProperties or IGenericFwATFMProperties
	 */
	public EHALFwPropertiesType type();
	// duality interface (execution speed penality non critical)
	// maybe create a centralized factory class or review
	public IGekkoGenericFwStandardProperties asFwStandardProperties();
	/**
	 * Typed view for the TFM flavor; only meaningful when type() reports that flavor.
	 */
	public IGekkoFwTFMProperties asFwTFMProperties();
	/**
	 * Typed view for the ATFM flavor; the same type() check applies.
	 */
	public IGenericFwATFMProperties asFwATFMProperties();
}
