/*
 * Properties of one simulated firmware category, read from <CATEGORY>.properties with one key per
 * getter (frameSizeMax.<EStream> per stream). It serves all three flavor views, each only for its
 * own type, and is also the category's firmware tools.
 */
package fr.m2m.hal.fw.properties;

import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.tools.IHALFirmwareTools;
import fr.m2m.hal.platform.PlatformProperties;
import fr.m2m.hal.settings.data.interfaces.base.EStream;

import java.io.File;
import java.util.Properties;

public class FirmwareProperties implements IGekkoGenericFwStandardProperties, IGekkoFwTFMProperties, IGenericFwATFMProperties, IHALFirmwareTools {
	private final EnumFirmwareCategory category;
	private final Properties properties = new Properties();

	public FirmwareProperties(final EnumFirmwareCategory category) {
		this.category = category;
	}

	/** Reads <category>.properties from firmWareDirectory, then from fwInputDirectory over it. */
	@Override
	public void load(final File firmWareDirectory, final File fwInputDirectory) {
		final String name = category + ".properties";
		properties.clear();
		PlatformProperties.load(properties, new File(firmWareDirectory, name));
		if (new File(fwInputDirectory, name).isFile()) {
			PlatformProperties.load(properties, new File(fwInputDirectory, name));
		}
	}

	private int count(final String key) {
		return Integer.parseInt(properties.getProperty(key).trim());
	}

	@Override
	public int getFwVersion() {
		return count("fwVersion");
	}

	@Override
	public int getFwTimestamp() {
		return count("fwTimestamp");
	}

	@Override
	public int getFrameVersion() {
		return count("frameVersion");
	}

	@Override
	public int getCountOfSalvoMax() {
		return count("countOfSalvoMax");
	}

	@Override
	public int getFrameSizeMax(final EStream stream) {
		return count("frameSizeMax." + stream);
	}

	@Override
	public int getDigitWindowMinCapacity() {
		return count("digitWindowMinCapacity");
	}

	@Override
	public int getDigitWindowMaxCapacity() {
		return count("digitWindowMaxCapacity");
	}

	/** Both enums list the flavors in the same order. */
	@Override
	public EHALFwPropertiesType type() {
		return EHALFwPropertiesType.values()[category.ordinal()];
	}

	@Override
	public IGekkoGenericFwStandardProperties asFwStandardProperties() {
		return type() == EHALFwPropertiesType.Standard ? this : null;
	}

	@Override
	public IGekkoFwTFMProperties asFwTFMProperties() {
		return type() == EHALFwPropertiesType.TFM ? this : null;
	}

	@Override
	public IGenericFwATFMProperties asFwATFMProperties() {
		return type() == EHALFwPropertiesType.ATFM ? this : null;
	}
}
