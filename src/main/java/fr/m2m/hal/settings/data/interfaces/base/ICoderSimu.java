/*
 * Coder simulation plugged into the HAL by its caller; the acquisition engine reads and writes
 * coder values through it.
 */
package fr.m2m.hal.settings.data.interfaces.base;

public interface ICoderSimu {
	public int getCoderCount();
	public int getCoderValue(final int index);
	public void setCoderValue(final int index, final int value);
}
