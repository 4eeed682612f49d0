/*
 * TFM salvo settings: timeslots, streams enabled per data kind, TOF table, pixel grid and TCG.
 */
package fr.m2m.hal.settings.data.interfaces.base;

import java.nio.ByteBuffer;
import java.util.List;

public interface ISalvoTFM extends ISalvoBase {
	public boolean isEnabled(final EStream stream);
	public int getTimeslotCount();
	/**
	 * slotIndex ranges from 0 to getTimeslotCount() minus one.
	 */
	public ITimeslotTFM getTimeslot(final int slotIndex);
	public boolean isEchoDynXEnabled(final EStream stream);
	public boolean isEchoDynZEnabled(final EStream stream);
	public boolean isPixelDataEnabled(final EStream stream);
	public int getTofXCount();
	public int getTofYCount();
	public int getPixelXCount();
	public int getPixelYCount();
	/**
	 * SalvoTFM's copy constructor reads the bytes from this buffer's position to its limit. The
	 * position at return therefore decides what a copy takes.
	 */
	public ByteBuffer getTof();
	public boolean isTofERIdentical();
	public double getDt();
	public List<ITCGCurve> getTCGCurves();
	public int getTCGFirstColumn();
	public boolean isFMCEnabled();
	public boolean isBoostEnabled();
}
