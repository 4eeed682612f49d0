/*
 * The platform tools' rules, bounded by the simulated board's properties.
 */
package fr.m2m.hal.platform;

import static org.junit.Assert.*;

import fr.m2m.hal.TestSettings;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlatformToolsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void computationsRoundAndClamp() throws Exception {
		final IPlatformTools tools = TestSettings.hal(tmp.newFolder()).getTools();
		assertEquals(500, tools.computeGateSampleCount(5900, 0.5, 1000));
		assertEquals(501, tools.computeGateSampleCount(5900, 0.5005, 1000));
		assertArrayEquals(new double[] {2.5e6, 7.5e6}, tools.computeDefaultFIRFreqMinMax(5e6), 0);
		assertArrayEquals(new double[] {10e6, 20e6}, tools.computeDefaultFIRFreqMinMax(20e6), 0);
		assertArrayEquals(new double[] {0.5e6, 0.9e6}, tools.computeDefaultFIRFreqMinMax(0.6e6), 1e-6);
		assertEquals(5e6, tools.computeCentralFrequency(5e6), 1e-3);
		assertEquals(1 / 340e-9, tools.computeCentralFrequency(3e6), 1e-3);
		assertEquals(2.5, tools.computePulseWidth(2.3), 0);
		assertEquals(2.0, tools.computePulseWidth(2.2), 0);
	}

	@Test
	public void bufferPoolAndAperture() throws Exception {
		final IPlatformTools tools = TestSettings.hal(tmp.newFolder()).getTools();
		final ByteBuffer buffer = tools.allocateBuffer(100);
		assertTrue(buffer.isDirect());
		tools.releaseBuffer(buffer);
		assertNotSame(buffer, tools.allocateBuffer(200));
		final ByteBuffer reused = tools.allocateBuffer(50);
		assertSame(buffer, reused);
		assertEquals(50, reused.remaining());
		assertNotSame(buffer, tools.allocateBuffer(50));

		assertTrue(tools.checkAperture(new HashSet<>(Arrays.asList(0, 63)), Collections.singleton(63)));
		assertFalse(tools.checkAperture(Collections.<Integer>emptySet(), Collections.singleton(0)));
		assertFalse(tools.checkAperture(Collections.singleton(0), Collections.<Integer>emptySet()));
		assertFalse(tools.checkAperture(Collections.singleton(64), Collections.singleton(0)));
		assertFalse(tools.checkAperture(Collections.singleton(0), Collections.singleton(64)));
	}
}
