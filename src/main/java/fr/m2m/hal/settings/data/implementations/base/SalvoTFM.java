/*
 * Serializable TFM salvo, built by its caller with setters or copied from any ISalvoTFM (the copy
 * takes its own TOF bytes). The per-stream flags are kept by EStream ordinal. dt in seconds.
 */
package fr.m2m.hal.settings.data.implementations.base;

import fr.m2m.hal.settings.data.interfaces.base.EStream;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoTFM;
import fr.m2m.hal.settings.data.interfaces.base.ITCGCurve;
import fr.m2m.hal.settings.data.interfaces.base.ITimeslotTFM;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SalvoTFM extends ASalvoBase implements ISalvoTFM {
	private static final long serialVersionUID = 1L;
	/**
	 * The arrays are sized by EStream's constant count and indexed by ordinal, so the flags follow
	 * the order of EStream's constants. Serialized salvos keep positions, not names.
	 */
	private final boolean[] enabled = new boolean[EStream.values().length];
	private final boolean[] echoDynXEnabled = new boolean[EStream.values().length];
	private final boolean[] echoDynZEnabled = new boolean[EStream.values().length];
	private final boolean[] pixelDataEnabled = new boolean[EStream.values().length];
	/**
	 * The list is copied by setTimeslots and by the copy constructor, but the timeslot objects in
	 * it are shared.
	 */
	private List<ITimeslotTFM> timeslots = new ArrayList<>();
	private int tofXCount;
	private int tofYCount;
	private int pixelXCount;
	private int pixelYCount;
	/**
	 * Empty until set, so getTof on a new salvo yields a buffer with nothing remaining.
	 */
	private byte[] tof = new byte[0];
	private boolean tofERIdentical;
	private double dt;
	private List<ITCGCurve> tcgCurves = new ArrayList<>();
	private int tcgFirstColumn;
	private boolean fmcEnabled;
	private boolean boostEnabled;

	public SalvoTFM() {
	}

	/**
	 * Builds a copy with its own flag arrays, its own timeslot and TCG lists and its own TOF
	 * bytes. The timeslot and curve objects stay shared with the source.
	 */
	public SalvoTFM(final ISalvoTFM salvo) {
		super(salvo);
		// Each flag is read through the source's getters, so a source that overrides flags passes
		// those values on.
		for (final EStream stream : EStream.values()) {
			enabled[stream.ordinal()] = salvo.isEnabled(stream);
			echoDynXEnabled[stream.ordinal()] = salvo.isEchoDynXEnabled(stream);
			echoDynZEnabled[stream.ordinal()] = salvo.isEchoDynZEnabled(stream);
			pixelDataEnabled[stream.ordinal()] = salvo.isPixelDataEnabled(stream);
		}
		// Timeslots are fetched by index, from 0 to the source's count minus one.
		for (int i = 0; i < salvo.getTimeslotCount(); i++) {
			timeslots.add(salvo.getTimeslot(i));
		}
		tofXCount = salvo.getTofXCount();
		tofYCount = salvo.getTofYCount();
		pixelXCount = salvo.getPixelXCount();
		pixelYCount = salvo.getPixelYCount();
		// Duplicating leaves the source buffer's position untouched. The bytes copied run from its
		// position to its limit, so a source buffer that was already partly read gives a shorter
		// table.
		final ByteBuffer source = salvo.getTof().duplicate();
		tof = new byte[source.remaining()];
		source.get(tof);
		tofERIdentical = salvo.isTofERIdentical();
		dt = salvo.getDt();
		tcgCurves = new ArrayList<>(salvo.getTCGCurves());
		tcgFirstColumn = salvo.getTCGFirstColumn();
		fmcEnabled = salvo.isFMCEnabled();
		boostEnabled = salvo.isBoostEnabled();
	}

	@Override
	public SalvoTFM cloneSettings() {
		// The copy constructor gives the clone its own arrays, its own lists and its own TOF
		// bytes.
		return new SalvoTFM(this);
	}

	@Override
	public boolean isEnabled(final EStream stream) {
		// The stream must not be null; its ordinal picks the slot.
		return enabled[stream.ordinal()];
	}

	public void setEnabled(final EStream stream, final boolean value) {
		enabled[stream.ordinal()] = value;
	}

	@Override
	public boolean isEchoDynXEnabled(final EStream stream) {
		return echoDynXEnabled[stream.ordinal()];
	}

	public void setEchoDynXEnabled(final EStream stream, final boolean value) {
		echoDynXEnabled[stream.ordinal()] = value;
	}

	@Override
	public boolean isEchoDynZEnabled(final EStream stream) {
		return echoDynZEnabled[stream.ordinal()];
	}

	public void setEchoDynZEnabled(final EStream stream, final boolean value) {
		echoDynZEnabled[stream.ordinal()] = value;
	}

	@Override
	public boolean isPixelDataEnabled(final EStream stream) {
		return pixelDataEnabled[stream.ordinal()];
	}

	public void setPixelDataEnabled(final EStream stream, final boolean value) {
		pixelDataEnabled[stream.ordinal()] = value;
	}

	@Override
	public int getTimeslotCount() {
		return timeslots.size();
	}

	@Override
	public ITimeslotTFM getTimeslot(final int slotIndex) {
		// Throws IndexOutOfBoundsException outside the range 0 to getTimeslotCount() minus one.
		return timeslots.get(slotIndex);
	}

	public void setTimeslots(final List<ITimeslotTFM> timeslots) {
		this.timeslots = new ArrayList<>(timeslots);
	}

	@Override
	public int getTofXCount() {
		return tofXCount;
	}

	public void setTofXCount(final int tofXCount) {
		this.tofXCount = tofXCount;
	}

	@Override
	public int getTofYCount() {
		return tofYCount;
	}

	public void setTofYCount(final int tofYCount) {
		this.tofYCount = tofYCount;
	}

	@Override
	public int getPixelXCount() {
		return pixelXCount;
	}

	public void setPixelXCount(final int pixelXCount) {
		this.pixelXCount = pixelXCount;
	}

	@Override
	public int getPixelYCount() {
		return pixelYCount;
	}

	public void setPixelYCount(final int pixelYCount) {
		this.pixelYCount = pixelYCount;
	}

	@Override
	public ByteBuffer getTof() {
		// Each call returns a fresh buffer at position 0 over the stored array, so bytes written
		// through it change this salvo's table.
		return ByteBuffer.wrap(tof);
	}

	public void setTof(final byte[] tof) {
		// Cloning keeps later changes to the caller's array out of this salvo; a null array throws
		// NullPointerException.
		this.tof = tof.clone();
	}

	@Override
	public boolean isTofERIdentical() {
		return tofERIdentical;
	}

	public void setTofERIdentical(final boolean tofERIdentical) {
		this.tofERIdentical = tofERIdentical;
	}

	@Override
	public double getDt() {
		return dt;
	}

	public void setDt(final double dt) {
		this.dt = dt;
	}

	@Override
	public List<ITCGCurve> getTCGCurves() {
		// The stored list itself is returned, so changes made through it change this salvo.
		return tcgCurves;
	}

	public void setTCGCurves(final List<ITCGCurve> tcgCurves) {
		// Copies the list, so later changes to the caller's list don't reach this salvo.
		this.tcgCurves = new ArrayList<>(tcgCurves);
	}

	@Override
	public int getTCGFirstColumn() {
		return tcgFirstColumn;
	}

	public void setTCGFirstColumn(final int tcgFirstColumn) {
		this.tcgFirstColumn = tcgFirstColumn;
	}

	@Override
	public boolean isFMCEnabled() {
		return fmcEnabled;
	}

	public void setFMCEnabled(final boolean fmcEnabled) {
		this.fmcEnabled = fmcEnabled;
	}

	@Override
	public boolean isBoostEnabled() {
		return boostEnabled;
	}

	public void setBoostEnabled(final boolean boostEnabled) {
		this.boostEnabled = boostEnabled;
	}
}
