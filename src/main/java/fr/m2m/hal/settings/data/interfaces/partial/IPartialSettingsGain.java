/*
 * Exposes the gain settings of one salvo, identified by its index: an analog gain per elementary
 * channel and two digital gains on the sum, alongside the generator data inherited from
 * IPartialSettingsGeneratorData.
 */
package fr.m2m.hal.settings.data.interfaces.partial;

/**
 * Contains the gain parameters.
 */
public interface IPartialSettingsGain extends IPartialSettingsGeneratorData
{
	// METHODS
	/**
	 * Gets the index of the salvo these gain settings apply to.
	 * 
	 * @return Index of the salvo.
	 */
	public int getSalvoIdx();

	/**
	 * Gets the analog gain applied to each elementary channel.
	 * 
	 * @return Analog gain on an elementary channel.
	 */
	public double getAnalogicGainOnElementaryChannel();

	/**
	 * Gets the FIRST digital gain applied to the sum.
	 * 
	 * @return FIRST digital gain on the sum.
	 */
	public double getFirstNumericGainOnSum();

	/**
	 * Gets the SECOND digital gain applied to the sum.
	 * 
	 * @return SECOND digital gain on the sum.
	 */
	public double getSecondNumericGainOnSum();


	/**
	 * Narrows the inherited return type so callers get an IPartialSettingsGain back without a
	 * cast.
	 */
	@Override
	public IPartialSettingsGain cloneSettings();
}
