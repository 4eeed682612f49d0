/*
 * Serializable full settings: the list of salvos it was built from.
 */
package fr.m2m.hal.settings.data.implementations.full;

import fr.m2m.hal.settings.data.interfaces.base.ISalvoTFM;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FullSettingsData implements IFullSettingsData, Serializable {
	private static final long serialVersionUID = 1L;
	private final List<ISalvoTFM> salvos;

	public FullSettingsData(final List<? extends ISalvoTFM> salvos) {
		// The list is copied, so later changes to the caller's list don't show here, but the salvo
		// objects themselves are shared.
		this.salvos = new ArrayList<>(salvos);
	}

	@Override
	public List<ISalvoTFM> getSalvos() {
		// The stored list is returned, so changes made through it change these settings.
		return salvos;
	}
}
