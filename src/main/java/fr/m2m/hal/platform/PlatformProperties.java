/*
 * Platform properties of the simulated board, read from a properties file with one key per getter
 * (the getter's name without get/is). The object is its own touch screen, CPU, OS and firmware
 * available sub-record.
 */
package fr.m2m.hal.platform;

import fr.m2m.hal.HALException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Every sub-record getter returns this object, so all of them read the same loaded keys.
 */
public class PlatformProperties implements IPlatformProperties, IFirmwareAvailableInfo, ITouchScreenProperties, ICPUProperties, IOSProperties {
	private final Properties properties = new Properties();

	public PlatformProperties(final File file) {
		// The file is read once, here; an unreadable file makes construction fail with
		// HALException.
		load(properties, file);
	}

	/** Adds the keys of a file; an unreadable file is a HALException. */
	public static void load(final Properties properties, final File file) {
		// Keys read from a later file replace keys of the same name already present. This is how
		// FirmwareProperties lets its second directory override the first.
		try (InputStream input = new FileInputStream(file)) {
			properties.load(input);
		} catch (final IOException e) {
			throw new HALException("Cannot read " + file + ": " + e);
		}
	}

	private int count(final String key) {
		// A missing key reaches parseInt as null and throws NumberFormatException; no other check
		// is made.
		return Integer.parseInt(properties.getProperty(key));
	}

	private double value(final String key) {
		// A missing key makes parseDouble throw NullPointerException.
		return Double.parseDouble(properties.getProperty(key));
	}

	@Override
	public EnumPlatform getPlatform() {
		// The value must spell a constant exactly, for example X2PULSER; anything else throws
		// IllegalArgumentException.
		return EnumPlatform.valueOf(properties.getProperty("platform"));
	}

	@Override
	public int getCountOfMUXPAChannelReceptionMax() {
		return count("countOfMUXPAChannelReceptionMax");
	}

	@Override
	public IFirmwareAvailableInfo getFirmwareAvailableInfo() {
		return this;
	}

	@Override
	public int getCountOfPAChannelMax() {
		return count("countOfPAChannelMax");
	}

	@Override
	public int getCountOfPAChannelEmissionMax() {
		return count("countOfPAChannelEmissionMax");
	}

	@Override
	public int getCountOfPAChannelReceptionMax() {
		return count("countOfPAChannelReceptionMax");
	}

	@Override
	public int getCountOfConvChannelMax() {
		return count("countOfConvChannelMax");
	}

	@Override
	public int getCountOfConvChannelEmissionMax() {
		return count("countOfConvChannelEmissionMax");
	}

	@Override
	public int getCountOfConvChannelReceptionMax() {
		return count("countOfConvChannelReceptionMax");
	}

	/** Two conventional channels can be used together when they are neither equal nor neighbours. */
	@Override
	public boolean hasConvCrossTalk(final int InChannelA, final int InChannelB) {
		// For example, channels 1 and 3 differ by 2 and give true, channels 2 and 1 differ by 1
		// and give false, and a channel paired with itself gives false.
		return Math.abs(InChannelA - InChannelB) > 1;
	}

	@Override
	public double getStorageSpeedMax() {
		return value("storageSpeedMax");
	}

	@Override
	public double getStorageReservedSize() {
		return value("storageReservedSize");
	}

	@Override
	public ITouchScreenProperties getTouchScreenProperties() {
		return this;
	}

	@Override
	public ICPUProperties getCPUProperties() {
		return this;
	}

	@Override
	public IOSProperties getOSProperties() {
		return this;
	}

	@Override
	public Revision getRevision() {
		return Revision.valueOf(properties.getProperty("revision"));
	}

	@Override
	public boolean isCalibrated() {
		// Only the presence of the key counts; its format is checked only when getCalibrationDate
		// parses it.
		return properties.getProperty("calibrationDate") != null;
	}

	@Override
	public Date getCalibrationDate() {
		try {
			// The value is read as year/month/day hours:minutes:seconds in the default time zone.
			// An uncalibrated board gives null rather than an exception.
			return isCalibrated() ? new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(properties.getProperty("calibrationDate")) : null;
		} catch (final ParseException e) {
			// A malformed date is reported as HALException rather than ParseException.
			throw new HALException("Bad calibration date: " + e.getMessage());
		}
	}

	@Override
	public double getPrfMin() {
		return value("prfMin");
	}

	@Override
	public double getPrfMax() {
		return value("prfMax");
	}

	@Override
	public double getMonoERSeparatedFIRFreqMin() {
		return value("monoERSeparatedFIRFreqMin");
	}

	@Override
	public double getMonoERSeparatedFIRFreqMax() {
		return value("monoERSeparatedFIRFreqMax");
	}

	@Override
	public double getPaFIRFreqMin() {
		return value("paFIRFreqMin");
	}

	@Override
	public double getPaFIRFreqMax() {
		return value("paFIRFreqMax");
	}
}
