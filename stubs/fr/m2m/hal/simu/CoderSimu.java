/*
 * Stand-in for the firmware server's coder, which this machine lacks: an array of coder values to
 * plug into HAL.setCoderSimu.
 */
package fr.m2m.hal.simu;

import fr.m2m.hal.settings.data.interfaces.base.ICoderSimu;

public class CoderSimu implements ICoderSimu {
	private final int[] values;

	public CoderSimu(final int coderCount) {
		values = new int[coderCount];
	}

	@Override
	public int getCoderCount() {
		return values.length;
	}

	@Override
	public synchronized int getCoderValue(final int index) {
		return values[index];
	}

	@Override
	public synchronized void setCoderValue(final int index, final int value) {
		values[index] = value;
	}
}
