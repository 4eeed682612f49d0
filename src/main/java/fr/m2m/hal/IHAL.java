/*
 * Top-level entry point to the acquisition hardware layer, used in a set order. First initialize
 * it with the kernel, firmware and log directories plus the platform and MUX types. Then bring
 * firmware up through selectFirmware, powerOnFirmware and openFirmware, which are tied to
 * forceFirmwareReprogrammation. Next apply settings with configure, or send only the changes with
 * configurePartial. Finally drive scanning through getAcquisitionEngine, which is null until
 * configure has run. closeFirmware, powerOffFirmware, unselectFirmware and terminate mirror the
 * bring-up. Settings can also be cloned, saved and loaded, and the layer hands out platform tools,
 * storage figures and hardware and performance monitoring.
 */
package fr.m2m.hal;

import fr.hcm.client.IHCMSystem;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.fw.tools.IHALFirmwareTools;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IHALPlatformProperties;
import fr.m2m.hal.platform.IPlatformTools;
import fr.m2m.hal.settings.data.interfaces.base.ICoderSimu;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Declares methods available with the low level controller
 *
 */
public interface IHAL {
	public IHCMSystem getHCMSystem();

	/**
	 * Configuration exchange <br>
	 * Initializes and configures the hardware access layer (dependant of bitstream configuration to run).
	 * According with execution mode given in parameter, folders containing different types of input files (cf below) will be parsed
	 * instructions contained into associated files will be sent to hardware during this call
	 * 
	 * @param kernelDir
	 *            Folder containing kernel module to be inserted for this configuration.
	 * @param firmwareDir
	 *            Directory containing firmware (to be downloaded over acquisition card FPGA).
	 * @param logDir
	 *            HAL output will be redirected to a log file in this directory.
	 * @param pulserType
	 *            Type of pulser present on card/ultrasypac (see enum)
	 * @param muxUSCardLNA
	 *            Type of MUX US card
	 */
	public void initialize(final File kernelDir, final File firmwareDir, final File logDir, EnumPlatform pulserType, EnumMuxUS muxUSCardLNA);

	/**
	 * @return HAL properties instance, initialized after initialize() call
	 */
	public IHALPlatformProperties getPlatformProperties();

	public EnumPlatform getPlatform();
	
	public EnumMuxUS getMuxUS();

	/**
	 * @return Acquisition engine instance, initialized after configure() call (or null)
	 */
	public IAcquisitionEngine getAcquisitionEngine();

	/**
	 * Firmware category queries come in pairs: this availability check sits beside per-category
	 * property and tool getters, while the no-argument getters below serve the category the HAL is
	 * working with.
	 */
	public boolean isFirmwareAvailable(EnumFirmwareCategory category);

	/**
	 * @return Firmware Properties instance, initialized after initialize() call
	 */
	public IHALFirmwareProperties getFirmwareProperties(EnumFirmwareCategory category);
	public IHALFirmwareTools getFirmwareTools(EnumFirmwareCategory category);

	/**
	 * Firmware Selection to be performed for next upload sequence (to maintain backward compatibility with Allios bitstream
	 * versionning and ultrascan)<br>. Must be called 'powerOnFirmware' action. Constraints are that 'selectFirmware',
	 * 'powerOnFirmware' and 'openFirmware' cannot be called separately before 'forceFirmwareReprogrammation'.
	 * The category storage will be needed for firmware download process (try several times for all category if some differences exists).
	 * To be called only if lib internal version checking is disabled (cf. global settings parameters)
	 * 
	 * @param category
	 *            Fw category to be selected.
	 */
	public void selectFirmware(final EnumFirmwareCategory category);

	/** Firmware Properties instance (see associated method). */
	public IHALFirmwareProperties getFirmwareProperties();
	public IHALFirmwareTools getFirmwareTools();

	/**
	 * Indicates if firmware is selected
	 *
	 * @return Boolean True = firmware is selected (case of 'selectFirmware' call)
	 *         False = firmware is not selected.
	 */
	public boolean isFirmwareSelected();

	/**
	 * Firmware available status update.
	 * Must called before 'openFirmware' with or without strategy 1(see comment above). If configuration is done
	 * strategy 2, 'powerOnFirmare' only would be used without any 'selectFirmware' call.
	 * 
	 * Will only report available bitfile status (initialReconfig case) so cannot be used before 'forceFirmwareReprogrammation' call (when absent).
	 */
	public void powerOnFirmware();

	/**
	 * Firmware Selection (saving wrapping in case of ini versus fw discordance, then fw upload) to be performed for next
	 * upload sequence (to maintain backward compatibility with Allios bitstream versionning and ultrascan). Cannot be
	 * called before 'forceFirmwareReprogrammation' call (when firmware is not opened).
	 */
	public void openFirmware();

	/**
	 * Firmware opened status.
	 * Operational and classic mode status (will give accurate answer after 'forceFirmwareReprogrammation' only
	 */
	public boolean isFirmwareOpened();

	/**
	 * Firmware download sequence (GEKKO case only).
	 * All persistent parameters (bitfile/inifile categories and firmware and board revision ID) already loaded
	 * with firmware and board revision ID that will be used for checking consistance with LIB.
	 * In case of inconsistance, activate or deactivate wrapping and try again
	 */
	public void forceFirmwareReprogrammation();

	/**
	 * Firmware Selection and initialization. Will report selected firmware (only available after 'selectFirmware' call)
	 *
	 * @return Category Selected firmware category. Will return 'null' in any other case than 'selectFirmware' call.
	 *         It's up to caller to mark firmware category unselected depending on following actions.
	 */
	public EnumFirmwareCategory getFirmwareCategory();

	/**
	 * Firmware closing
	 */
	public void closeFirmware();

	/**
	 * Firmware power off
	 */
	public void powerOffFirmware();

	/**
	 * Firmware selection cancel
	 */
	public void unselectFirmware();

	/**
	 * Invoke HAL library exit sequence
	 */
	public void terminate();

	/**
	 * Return acquisition engine informations related to current configuration
	 *
	 * @return Object containing all needed informations
	 * @throws HALException
	 */
	public IAcquisitionInformation getAcquisitionInformation(final IFullSettingsData settingsData);
	/**
	 * Category-qualified form of the query above, taking the firmware category explicitly
	 * alongside the full settings.
	 */
	public IAcquisitionInformation getAcquisitionInformation(final EnumFirmwareCategory category, final IFullSettingsData settingsData);

	/**Load and prepare Settings sent from GUI. They will submit at this moment before starting engine */
	public void configure(final IFullSettingsData settings);

	/** Partial configue only send changed parts */
	public void configurePartial(final IPartialSettingsGeneratorData configuration);

	/**
	 * Batch form of configurePartial: each list element is the same kind of partial change the
	 * single-item overload accepts.
	 */
	public void configurePartial(final List<IPartialSettingsGeneratorData> configurations);

	/**Clone method to retrieve a copy of full configure settings sent to HAL
	 * Mainly used to serialize in BinaryBasicElement format without using jni
	 * @return a copied settings*/
	public IFullSettingsData cloneCurrentSettings();

	/** Save settings into a file */
	public void saveSettings(final IFullSettingsData settings, final File file) throws IOException;

	/** Load settings from a file */
	public IFullSettingsData loadSettings(final File file) throws IOException;

	/**
	 * The id that setSettingsId can force when running against a hardware bench.
	 */
	public int getCurrentSettingsId();

	/**
	 * Export of the current settings to a path given as a String, unlike saveSettings, which takes
	 * a File and explicit settings.
	 */
	public void exportCurrentSettings(String pathToFile);

	/**@return Platform tools instance*/
	public IPlatformTools getTools();

	public long getStorageTotalSpace();
	public long getStorageFreeSpace();

	/**Start periodically profiling the hardware board and save the resulting data in a file every 'period' sec.
	 * @throws HALException If profiling device or pulser are not available
	 *
	 * @param logDir directory to write profiling data
	 * @param period profiling period*/
	public void startHardwareMonitoring(final File logDir, final int period);

	/**
	 * Monitoring runs from startHardwareMonitoring until stopHardwareMonitoring; this reports
	 * which of the two was called last.
	 */
	public boolean isHardwareMonitoringRunning();
	
	public void stopHardwareMonitoring();

	/**If connected to hardware bench force settingsId to avoid scan crash
	 * @param settingsId forced new settings id (see SettingsId enum)
	 * @throws HAL2xPulserException set settingsId for ultrasound scope emulator case*/
	public void setSettingsId(final int settingsId);

	/**
	 * Entry to method-level profiling, separate from the periodic hardware monitoring above.
	 */
	public IPerformanceMonitoring getPerformanceMonitoring();

	/** Method set in used of facade a simulation for GekkoServerFw Coder*/
	public void setCoderSimu(final ICoderSimu coderSimu);
}
