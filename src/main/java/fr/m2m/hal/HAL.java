/*
 * The hardware access layer in simulation mode: the board and each firmware category are described
 * by properties files, the firmware life cycle is kept as state, settings are kept in agregators and
 * acquisition runs in the AcquisitionEngine.
 */
package fr.m2m.hal;

import fr.hcm.client.HCMSystem;
import fr.hcm.client.IHCMSystem;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.FirmwareProperties;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.fw.tools.IHALFirmwareTools;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IHALPlatformProperties;
import fr.m2m.hal.platform.IPlatformTools;
import fr.m2m.hal.platform.PlatformProperties;
import fr.m2m.hal.platform.PlatformTools;
import fr.m2m.hal.settings.data.implementations.agregator.SalvoTFMAgregator;
import fr.m2m.hal.settings.data.implementations.full.FullSettingsData;
import fr.m2m.hal.settings.data.interfaces.base.ICoderSimu;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoTFM;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsDataStreamEnabled;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGain;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsPRF;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsSampling;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsTransducerEmission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class HAL implements IHAL {
	/**
	 * Parent handlers are turned off in initialize, so records go only to hal.log.
	 */
	private final Logger logger = Logger.getAnonymousLogger();
	/**
	 * Only categories whose properties file existed at initialize are present; lookups for the
	 * others return null.
	 */
	private final Map<EnumFirmwareCategory, FirmwareProperties> firmwares = new EnumMap<>(EnumFirmwareCategory.class);
	private FileHandler logHandler;
	private File kernelDir;
	private File firmwareDir;
	private File logDir;
	private EnumPlatform platform;
	private EnumMuxUS muxUS;
	private PlatformProperties platformProperties;
	private PlatformTools tools;
	private PerformanceMonitoring performanceMonitoring;
	private ScheduledFuture<?> hardwareMonitoring;
	private IHCMSystem hcmSystem;
	private EnumFirmwareCategory firmwareCategory;
	private boolean firmwarePowered;
	private boolean firmwareReprogrammed;
	private boolean firmwareOpened;
	/** The configured salvos, null while no settings are defined. */
	private List<SalvoTFMAgregator> agregators;
	private AcquisitionInformation acquisitionInformation;
	private int settingsId;
	private AcquisitionEngine engine;
	private ICoderSimu coderSimu;
	/**
	 * One daemon thread runs both the engine's triggers and the hardware monitoring, so a slow
	 * monitoring write delays triggers, and the thread does not keep the JVM alive.
	 */
	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(task -> {
		final Thread thread = new Thread(task, "HAL");
		thread.setDaemon(true);
		return thread;
	});

	@Override
	public void initialize(final File kernelDir, final File firmwareDir, final File logDir, final EnumPlatform pulserType, final EnumMuxUS muxUSCardLNA) {
		// The board properties are read before any field is set.
		platformProperties = new PlatformProperties(new File(kernelDir, "board.properties"));
		this.kernelDir = kernelDir;
		this.firmwareDir = firmwareDir;
		this.logDir = logDir;
		platform = pulserType;
		muxUS = muxUSCardLNA;
		// If the directory cannot be created, opening the handler fails and is rethrown as a
		// HALException.
		logDir.mkdirs();
		try {
			// true appends to an existing log instead of replacing it.
			logHandler = new FileHandler(new File(logDir, "hal.log").getPath(), true);
		} catch (final IOException e) {
			throw new HALException("Cannot open the log: " + e);
		}
		logHandler.setFormatter(new SimpleFormatter());
		logger.setUseParentHandlers(false);
		logger.addHandler(logHandler);
		tools = new PlatformTools(platformProperties);
		performanceMonitoring = new PerformanceMonitoring(logger);
		hcmSystem = new HCMSystem();
		// Each category with a properties file in the firmware dir is loaded from the firmware and
		// kernel dirs.
		for (final EnumFirmwareCategory category : EnumFirmwareCategory.values()) {
			if (isFirmwareAvailable(category)) {
				final FirmwareProperties properties = new FirmwareProperties(category);
				properties.load(firmwareDir, kernelDir);
				firmwares.put(category, properties);
			}
		}
		logger.info("Firmware available: " + firmwares.keySet());
	}

	@Override
	public IHCMSystem getHCMSystem() {
		return hcmSystem;
	}

	@Override
	public IHALPlatformProperties getPlatformProperties() {
		return platformProperties;
	}

	@Override
	public EnumPlatform getPlatform() {
		return platform;
	}

	@Override
	public EnumMuxUS getMuxUS() {
		return muxUS;
	}

	@Override
	public IAcquisitionEngine getAcquisitionEngine() {
		// Null until the first configure.
		return engine;
	}

	@Override
	public boolean isFirmwareAvailable(final EnumFirmwareCategory category) {
		// Checked against the disk on every call, so the result can differ from the categories
		// loaded at initialize.
		return new File(firmwareDir, category + ".properties").isFile();
	}

	@Override
	public IHALFirmwareProperties getFirmwareProperties(final EnumFirmwareCategory category) {
		return firmwares.get(category);
	}

	@Override
	public IHALFirmwareTools getFirmwareTools(final EnumFirmwareCategory category) {
		return firmwares.get(category);
	}

	@Override
	public void selectFirmware(final EnumFirmwareCategory category) {
		if (!isFirmwareAvailable(category)) {
			throw new HALException("Firmware " + category + " is not available");
		}
		firmwareCategory = category;
	}

	@Override
	public IHALFirmwareProperties getFirmwareProperties() {
		return firmwares.get(firmwareCategory);
	}

	@Override
	public IHALFirmwareTools getFirmwareTools() {
		return firmwares.get(firmwareCategory);
	}

	@Override
	public boolean isFirmwareSelected() {
		return firmwareCategory != null;
	}

	@Override
	public void powerOnFirmware() {
		// These life-cycle methods only set flags; the checks in reprogramming and opening enforce
		// the order.
		firmwarePowered = true;
	}

	@Override
	public void openFirmware() {
		if (!firmwareReprogrammed) {
			throw new HALIncorrectMode("Firmware not reprogrammed");
		}
		firmwareOpened = true;
	}

	@Override
	public boolean isFirmwareOpened() {
		return firmwareOpened;
	}

	@Override
	public void forceFirmwareReprogrammation() {
		if (!firmwarePowered) {
			throw new HALIncorrectMode("Firmware not powered");
		}
		if (firmwareCategory == null) {
			// Without a selection, the first loaded category in enum order is used; an empty map
			// makes next() throw NoSuchElementException.
			firmwareCategory = firmwares.keySet().iterator().next();
		}
		final FirmwareProperties properties = firmwares.get(firmwareCategory);
		properties.load(firmwareDir, kernelDir);
		firmwareReprogrammed = true;
		logger.info("Firmware " + firmwareCategory + " v" + properties.getFwVersion() + "." + properties.getFwTimestamp());
	}

	@Override
	public EnumFirmwareCategory getFirmwareCategory() {
		return firmwareCategory;
	}

	@Override
	public void closeFirmware() {
		firmwareOpened = false;
	}

	@Override
	public void powerOffFirmware() {
		firmwarePowered = false;
		// Powering off also clears the reprogrammed flag, so opening again needs a new
		// reprogramming.
		firmwareReprogrammed = false;
	}

	@Override
	public void unselectFirmware() {
		firmwareCategory = null;
	}

	@Override
	public void terminate() {
		if (engine != null) {
			// Stopping the engine also drops the settings.
			engine.stop();
		}
		stopHardwareMonitoring();
		closeFirmware();
		powerOffFirmware();
		unselectFirmware();
		logger.info("Terminated");
		logger.removeHandler(logHandler);
		logHandler.close();
	}

	@Override
	public IAcquisitionInformation getAcquisitionInformation(final IFullSettingsData settingsData) {
		if (firmwareCategory == null) {
			throw new HALIncorrectMode("No firmware selected");
		}
		return getAcquisitionInformation(firmwareCategory, settingsData);
	}

	@Override
	public IAcquisitionInformation getAcquisitionInformation(final EnumFirmwareCategory category, final IFullSettingsData settingsData) {
		// Only validates and computes, changing no state; settings the firmware cannot take raise
		// HALUndefinedSettings.
		return new AcquisitionInformation(settingsData.getSalvos(), platformProperties, firmwares.get(category));
	}

	@Override
	public void configure(final IFullSettingsData settings) {
		if (!firmwareOpened) {
			throw new HALIncorrectMode("Firmware not opened");
		}
		// Validation comes first, so refused settings leave the previous configuration in place;
		// the cast holds because the call returns an AcquisitionInformation.
		acquisitionInformation = (AcquisitionInformation) getAcquisitionInformation(settings);
		agregators = new ArrayList<>();
		for (final ISalvoTFM salvo : settings.getSalvos()) {
			// Each salvo goes through cloneSettings before it is wrapped.
			agregators.add(new SalvoTFMAgregator((ISalvoTFM) salvo.cloneSettings()));
		}
		if (engine == null) {
			// The engine is created once and kept across later configures.
			engine = new AcquisitionEngine(this, scheduler);
		}
		settingsId++;
	}

	@Override
	public void configurePartial(final IPartialSettingsGeneratorData configuration) {
		if (agregators == null) {
			throw new HALUndefinedSettings("Not configured");
		}
		if (configuration.getSalvoIdx() < 0 || configuration.getSalvoIdx() >= agregators.size()) {
			throw new HALNoSuchElementException("No salvo " + configuration.getSalvoIdx());
		}
		final SalvoTFMAgregator agregator = agregators.get(configuration.getSalvoIdx());
		// One object implementing several partial interfaces updates each matching aspect, in the
		// order gain, PRF, sampling, emission, streams.
		final IPartialSettingsGeneratorData partial = configuration.cloneSettings();
		if (partial instanceof IPartialSettingsGain) {
			agregator.setPartialSettings((IPartialSettingsGain) partial);
		}
		if (partial instanceof IPartialSettingsPRF) {
			agregator.setPartialSettings((IPartialSettingsPRF) partial);
		}
		if (partial instanceof IPartialSettingsSampling) {
			agregator.setPartialSettings((IPartialSettingsSampling) partial);
		}
		if (partial instanceof IPartialSettingsTransducerEmission) {
			agregator.setPartialSettings((IPartialSettingsTransducerEmission) partial);
		}
		if (partial instanceof IPartialSettingsDataStreamEnabled) {
			agregator.setPartialSettings((IPartialSettingsDataStreamEnabled) partial);
		}
		// This runs after the agregator is updated, so a refusal here throws with the change
		// already applied and the settings id not incremented.
		acquisitionInformation = new AcquisitionInformation(agregators, platformProperties, firmwares.get(firmwareCategory));
		settingsId++;
	}

	@Override
	public void configurePartial(final List<IPartialSettingsGeneratorData> configurations) {
		// Applied in order; an exception stops the loop, and earlier entries stay applied.
		for (final IPartialSettingsGeneratorData configuration : configurations) {
			configurePartial(configuration);
		}
	}

	@Override
	public IFullSettingsData cloneCurrentSettings() {
		if (agregators == null) {
			throw new HALUndefinedSettings("Not configured");
		}
		final List<ISalvoTFM> salvos = new ArrayList<>();
		for (final SalvoTFMAgregator agregator : agregators) {
			salvos.add(agregator.cloneSettings());
		}
		return new FullSettingsData(salvos);
	}

	@Override
	public void saveSettings(final IFullSettingsData settings, final File file) throws IOException {
		try (ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(file))) {
			// The salvos are rewrapped so the object written is always a FullSettingsData.
			output.writeObject(new FullSettingsData(settings.getSalvos()));
		}
	}

	@Override
	public IFullSettingsData loadSettings(final File file) throws IOException {
		try (ObjectInputStream input = new ObjectInputStream(new FileInputStream(file))) {
			// Loading only returns the settings and does not configure the HAL;
			// ClassNotFoundException is rethrown as an IOException.
			return (IFullSettingsData) input.readObject();
		} catch (final ClassNotFoundException e) {
			throw new IOException(e);
		}
	}

	@Override
	public int getCurrentSettingsId() {
		return settingsId;
	}

	@Override
	public void exportCurrentSettings(final String pathToFile) {
		try {
			saveSettings(cloneCurrentSettings(), new File(pathToFile));
		} catch (final IOException e) {
			throw new HALException("Export failed: " + e);
		}
	}

	@Override
	public IPlatformTools getTools() {
		return tools;
	}

	@Override
	public long getStorageTotalSpace() {
		// Both storage figures are for the partition that holds the log dir.
		return logDir.getTotalSpace();
	}

	@Override
	public long getStorageFreeSpace() {
		return logDir.getFreeSpace();
	}

	@Override
	public void startHardwareMonitoring(final File logDir, final int period) {
		// A new call replaces any running monitor.
		stopHardwareMonitoring();
		hardwareMonitoring = scheduler.scheduleAtFixedRate(() -> {
			// Each line holds the time in ms, started, paused, the queued frame count and the free
			// bytes; the engine's synchronized getters are called from the scheduler thread.
			final String line = System.currentTimeMillis() + ";" + (engine != null && engine.isStarted()) + ";" + (engine != null && engine.isPaused()) + ";"
					+ (engine == null ? 0 : engine.getLosslessFrameAvailableCount()) + ";" + getStorageFreeSpace() + "\n";
			try {
				Files.write(new File(logDir, "hardware-monitoring.csv").toPath(), line.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			} catch (final IOException e) {
				logger.warning("Hardware monitoring: " + e);
			}
		}, 0, period, TimeUnit.SECONDS);
	}

	@Override
	public boolean isHardwareMonitoringRunning() {
		return hardwareMonitoring != null;
	}

	@Override
	public void stopHardwareMonitoring() {
		if (hardwareMonitoring != null) {
			hardwareMonitoring.cancel(false);
			hardwareMonitoring = null;
		}
	}

	@Override
	public void setSettingsId(final int settingsId) {
		// The next configure or partial configure increments from this value.
		this.settingsId = settingsId;
	}

	@Override
	public IPerformanceMonitoring getPerformanceMonitoring() {
		return performanceMonitoring;
	}

	@Override
	public void setCoderSimu(final ICoderSimu coderSimu) {
		this.coderSimu = coderSimu;
	}

	/**
	 * Package-private accessors used by AcquisitionEngine.
	 */
	ICoderSimu getCoderSimu() {
		return coderSimu;
	}

	AcquisitionInformation getCurrentInformation() {
		return acquisitionInformation;
	}

	/**
	 * Called by the engine's stop, after which configure must run before the next start.
	 */
	void dropSettings() {
		agregators = null;
		acquisitionInformation = null;
	}
}
