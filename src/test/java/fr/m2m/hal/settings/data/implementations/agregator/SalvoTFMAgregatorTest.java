/*
 * Partial settings laid over a TFM salvo through the agregators, reverted, and carried by a clone.
 */
package fr.m2m.hal.settings.data.implementations.agregator;

import static fr.m2m.hal.TestSettings.*;
import static org.junit.Assert.*;

import fr.m2m.hal.settings.data.implementations.base.SalvoTFM;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsDataStreamEnabled;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGain;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsPRF;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsSampling;

import org.junit.Test;

public class SalvoTFMAgregatorTest {
	@Test
	public void partialsOverrideRevertAndClone() {
		final SalvoTFMAgregator agregator = new SalvoTFMAgregator(salvo());
		agregator.setPartialSettings(partial(IPartialSettingsGain.class, 0, 12.0));
		agregator.setPartialSettings(partial(IPartialSettingsPRF.class, 0, 2000.0));
		agregator.setPartialSettings(partial(IPartialSettingsSampling.class, 0, 5e-6));
		agregator.setPartialSettings(partial(IPartialSettingsDataStreamEnabled.class, 0, false));
		assertEquals(12.0, agregator.getAnalogicGainOnElementaryChannel(), 0);
		assertEquals(12.0, agregator.getSecondNumericGainOnSum(), 0);
		assertEquals(2000, agregator.getPRF(), 0);
		assertEquals(5e-6, agregator.getSamplingDelayOffset(), 0);
		assertFalse(agregator.isFMCEnabled());
		assertTrue(agregator.getTransducerEmission() instanceof TransducerEmissionAgregator);

		final SalvoTFM clone = agregator.cloneSettings();
		assertEquals(12.0, clone.getFirstNumericGainOnSum(), 0);
		assertEquals(2000, clone.getPRF(), 0);
		assertEquals(5e-6, clone.getSamplingDelayOffset(), 0);
		assertFalse(clone.isFMCEnabled());
		assertEquals(4, clone.getTimeslotCount());
		assertEquals(3, clone.getTof().remaining());

		agregator.setPartialSettings((IPartialSettingsGain) null);
		agregator.setPartialSettings((IPartialSettingsPRF) null);
		agregator.setPartialSettings((IPartialSettingsSampling) null);
		agregator.setPartialSettings((IPartialSettingsDataStreamEnabled) null);
		assertEquals(6.0, agregator.getAnalogicGainOnElementaryChannel(), 0);
		assertEquals(1000, agregator.getPRF(), 0);
		assertEquals(1e-6, agregator.getSamplingDelayOffset(), 0);
		assertTrue(agregator.isFMCEnabled());
	}
}
