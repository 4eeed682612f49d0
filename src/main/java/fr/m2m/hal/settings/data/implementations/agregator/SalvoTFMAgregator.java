/*
 * TFM form of the salvo agregator. It inherits the gain, PRF, sampling-offset and emission
 * overlays and adds one more: the FMC enable flag from a data-stream partial. Every other TFM
 * getter delegates straight to the wrapped salvo, which is the same object the base class holds.
 */
package fr.m2m.hal.settings.data.implementations.agregator;

import fr.m2m.hal.settings.data.implementations.base.SalvoTFM;
import fr.m2m.hal.settings.data.interfaces.base.EStream;
import fr.m2m.hal.settings.data.interfaces.base.IFIR;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoTFM;
import fr.m2m.hal.settings.data.interfaces.base.ITCGCurve;
import fr.m2m.hal.settings.data.interfaces.base.ITimeslotTFM;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsDataStreamEnabled;

import java.nio.ByteBuffer;
import java.util.List;

public class SalvoTFMAgregator extends SalvoBaseAgregator implements ISalvoTFM {
	private final ISalvoTFM salvoTFM;
	private IPartialSettingsDataStreamEnabled partialDataStreamEnabled;

	public SalvoTFMAgregator(final ISalvoTFM salvoTFM) {
		super(salvoTFM);
		// Same object handed to super, kept under its TFM type so the TFM-specific getters can
		// reach it.
		this.salvoTFM = salvoTFM;
	}

	public void setPartialSettings(final IPartialSettingsDataStreamEnabled partialDataStreamEnabled) {
		this.partialDataStreamEnabled = partialDataStreamEnabled;
	}

	@Override
	public boolean isEnabled(final EStream stream) {
		// Per-stream enabling still comes from salvoTFM; partialDataStreamEnabled affects only
		// isFMCEnabled.
		return salvoTFM.isEnabled(stream);
	}

	@Override
	public int getTimeslotCount() {
		return salvoTFM.getTimeslotCount();
	}

	@Override
	public ITimeslotTFM getTimeslot(final int slotIndex) {
		return salvoTFM.getTimeslot(slotIndex);
	}

	@Override
	public boolean isEchoDynXEnabled(final EStream stream) {
		return salvoTFM.isEchoDynXEnabled(stream);
	}

	@Override
	public boolean isEchoDynZEnabled(final EStream stream) {
		return salvoTFM.isEchoDynZEnabled(stream);
	}

	@Override
	public boolean isPixelDataEnabled(final EStream stream) {
		return salvoTFM.isPixelDataEnabled(stream);
	}

	@Override
	public int getTofXCount() {
		return salvoTFM.getTofXCount();
	}

	@Override
	public int getTofYCount() {
		return salvoTFM.getTofYCount();
	}

	@Override
	public int getPixelXCount() {
		return salvoTFM.getPixelXCount();
	}

	@Override
	public int getPixelYCount() {
		return salvoTFM.getPixelYCount();
	}

	@Override
	public ByteBuffer getTof() {
		return salvoTFM.getTof();
	}

	@Override
	public boolean isTofERIdentical() {
		return salvoTFM.isTofERIdentical();
	}

	@Override
	public IFIR getFIR() {
		// Overrides the base getFIR, but both read the same wrapped object, so the result is the
		// same.
		return salvoTFM.getFIR();
	}

	@Override
	public double getDt() {
		return salvoTFM.getDt();
	}

	@Override
	public List<ITCGCurve> getTCGCurves() {
		return salvoTFM.getTCGCurves();
	}

	@Override
	public int getTCGFirstColumn() {
		return salvoTFM.getTCGFirstColumn();
	}

	@Override
	public boolean isFMCEnabled() {
		// For example, a partial reporting FMC as false overrides a salvo with FMC true; setting
		// the partial to null restores the salvo's value.
		return partialDataStreamEnabled!=null ? partialDataStreamEnabled.isFMCEnabled() : salvoTFM.isFMCEnabled();
	}

	@Override
	public boolean isBoostEnabled() {
		return salvoTFM.isBoostEnabled();
	}

	@Override
	public SalvoTFM cloneSettings() {
		// Passes the agregator itself rather than salvoTFM, so the constructor reads through the
		// overlay getters, including the partial overrides.
		return new SalvoTFM(this);
	}
}
