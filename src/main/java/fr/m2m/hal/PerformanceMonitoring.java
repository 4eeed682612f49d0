/*
 * Method-level profiling: each decorated method gets a byte-buddy Advice, installed on already
 * loaded classes by retransformation, that counts its calls and nanoseconds while started.
 */
package fr.m2m.hal;

import static net.bytebuddy.matcher.ElementMatchers.named;
import static net.bytebuddy.matcher.ElementMatchers.takesArguments;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.asm.Advice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * Decorations accumulate in agentBuilder through decorateClass and take effect only when
 * commitAllClassDecoration installs them. start and stop then decide whether timings reach STATS.
 * STATS is static, so every instance and the woven advice share one table.
 */
public class PerformanceMonitoring implements IPerformanceMonitoring {
	/** Call count and total nanoseconds per method, shared with the advice. */
	private static final Map<String, long[]> STATS = new TreeMap<>();
	/**
	 * Volatile because record runs on whichever threads call decorated methods. While this is
	 * false, decorated methods are still timed but record drops the result.
	 */
	private static volatile boolean started;
	private final Logger logger;
	/** Keeps the decorations until commitAllClassDecoration. */
	private AgentBuilder agentBuilder = new AgentBuilder.Default().disableClassFormatChanges().with(AgentBuilder.RedefinitionStrategy.RETRANSFORMATION);

	public PerformanceMonitoring(final Logger logger) {
		this.logger = logger;
	}

	@Override
	public void decorateClass(final String algoClassName, final String methodName, final Class<?>[] methodArgs) {
		// The slash form, such as fr/m2m/hal/platform/PlatformTools, becomes the dotted class name
		// that the matcher expects. The builder is immutable, so each decoration reassigns it, and
		// takesArguments matches the exact parameter types given.
		agentBuilder = agentBuilder.type(named(algoClassName.replace('/', '.'))).transform((builder, type, loader, module, domain) ->
				builder.visit(Advice.to(Timer.class).on(named(methodName).and(takesArguments(methodArgs)))));
	}

	@Override
	public void commitAllClassDecoration() {
		// Retransformation lets classes that are already loaded be rewritten in place. Decorations
		// added after this call are not part of this installation.
		agentBuilder.installOn(ByteBuddyAgent.install());
	}

	@Override
	public void start() {
		started = true;
	}

	@Override
	public void stop() {
		started = false;
	}

	@Override
	public void reset() {
		synchronized (STATS) {
			STATS.clear();
		}
	}

	/** Called by the advice woven into the decorated methods. */
	public static void record(final String method, final long nanoseconds) {
		if (started) {
			synchronized (STATS) {
				// The key comes from the advice's "#t.#m" origin, for example
				// fr.m2m.hal.platform.PlatformTools.computePulseWidth. Slot 0 counts calls and
				// slot 1 sums nanoseconds; both start at zero the first time a method is recorded.
				final long[] stat = STATS.computeIfAbsent(method, key -> new long[2]);
				stat[0]++;
				stat[1] += nanoseconds;
			}
		}
	}

	private static List<String> lines() {
		final List<String> lines = new ArrayList<>();
		synchronized (STATS) {
			// The TreeMap orders lines by method name, and each line is method;count;nanoseconds.
			// The lines are copied under the lock, so printing and writing happen outside it.
			STATS.forEach((method, stat) -> lines.add(method + ";" + stat[0] + ";" + stat[1]));
		}
		return lines;
	}

	@Override
	public void printStat() {
		lines().forEach(System.out::println);
	}

	@Override
	public void exportToCSV(final File dstFile) {
		try {
			// Overwrites the file; with no statistics recorded the file ends up empty.
			Files.write(dstFile.toPath(), lines());
		} catch (final IOException e) {
			throw new HALException("Export failed: " + e);
		}
	}

	@Override
	public void logPmResultsForSdt() {
		lines().forEach(logger::info);
	}

	public static class Timer {
		@Advice.OnMethodEnter
		public static long enter() {
			return System.nanoTime();
		}

		/**
		 * onThrowable makes the exit advice, and so record, run also when the decorated method
		 * throws. The value returned by the enter advice arrives here as start.
		 */
		@Advice.OnMethodExit(onThrowable = Throwable.class)
		public static void exit(@Advice.Enter final long start, @Advice.Origin("#t.#m") final String method) {
			record(method, System.nanoTime() - start);
		}
	}
}
