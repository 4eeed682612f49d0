/*
 * Full settings handed to IHAL.configure: the list of salvos.
 */
package fr.m2m.hal.settings.data.interfaces.full;

import fr.m2m.hal.settings.data.interfaces.base.ISalvoTFM;

import java.util.List;

public interface IFullSettingsData {
	public List<ISalvoTFM> getSalvos();
}
