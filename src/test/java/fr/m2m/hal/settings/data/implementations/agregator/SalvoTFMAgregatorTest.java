/*
 * Partial settings laid over a TFM salvo by the agregators, carried by a clone, and reverted.
 */
package fr.m2m.hal.settings.data.implementations.agregator;

import static fr.m2m.hal.TestSettings.partial;
import static org.junit.Assert.*;

import fr.m2m.hal.example.Example;
import fr.m2m.hal.settings.data.implementations.base.SalvoTFM;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsDataStreamEnabled;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGain;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsPRF;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsSampling;

import org.junit.Test;

public class SalvoTFMAgregatorTest {
	@Test
	public void partialsOverrideCloneAndRevert() {
		final SalvoTFMAgregator agregator = new SalvoTFMAgregator(Example.salvo(1000));
		agregator.setPartialSettings(partial(IPartialSettingsGain.class, 0, 12.0));
		agregator.setPartialSettings(partial(IPartialSettingsPRF.class, 0, 2000.0));
		agregator.setPartialSettings(partial(IPartialSettingsSampling.class, 0, 5e-6));
		agregator.setPartialSettings(partial(IPartialSettingsDataStreamEnabled.class, 0, false));
		final SalvoTFM clone = agregator.cloneSettings();
		assertEquals(12.0, clone.getAnalogicGainOnElementaryChannel(), 0);
		assertEquals(12.0, clone.getSecondNumericGainOnSum(), 0);
		assertEquals(2000, clone.getPRF(), 0);
		assertEquals(5e-6, clone.getSamplingDelayOffset(), 0);
		assertFalse(clone.isFMCEnabled());
		assertEquals(4, clone.getTimeslotCount());
		assertTrue(clone.getTransducerEmission() instanceof TransducerEmissionAgregator);

		agregator.setPartialSettings((IPartialSettingsGain) null);
		agregator.setPartialSettings((IPartialSettingsPRF) null);
		agregator.setPartialSettings((IPartialSettingsSampling) null);
		agregator.setPartialSettings((IPartialSettingsDataStreamEnabled) null);
		assertEquals(6.0, agregator.getAnalogicGainOnElementaryChannel(), 0);
		assertEquals(1000, agregator.getPRF(), 0);
		assertEquals(0, agregator.getSamplingDelayOffset(), 0);
		assertTrue(agregator.isFMCEnabled());
	}
}
