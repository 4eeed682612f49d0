/*
 * Acquisition engine in simulation mode: each trigger, at the HAL's PRFOptimum or one at a time,
 * makes a lossless and a visualization frame. Coders come from the HAL's coder simulation.
 */
package fr.m2m.hal;

import fr.m2m.hal.settings.data.interfaces.base.ICoderSimu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AcquisitionEngine implements IAcquisitionEngine {
	/**
	 * Caps the queue of lockable lossless frames; triggers beyond it still go into the recording
	 * but release their buffer at once.
	 */
	private static final int LOSSLESS_FRAME_COUNT_MAX = 16;
	private final HAL hal;
	private final ScheduledExecutorService scheduler;
	/**
	 * Frames are handed out oldest first: lockLosslessFrame peeks the head and unlockLosslessFrame
	 * removes it.
	 */
	private final Deque<ByteBuffer> losslessFrames = new ArrayDeque<>();
	/**
	 * Holds a copy of every lossless frame since start or the last delete, with no size limit;
	 * saveAcquisitionFile writes it.
	 */
	private final List<ByteBuffer> recording = new ArrayList<>();
	private ByteBuffer visualization;
	private IAcquisitionInformation information;
	private ScheduledFuture<?> triggers;
	private EAcquisitionMode mode;
	private boolean started;
	private boolean paused;
	private int triggerIndex;
	private boolean eventsEnabled;
	private boolean periodicEvents;
	private boolean wheelStopped;
	private int lastCoderValue;
	/**
	 * This is a one-shot event: getExternalAcquisitionEvent returns it and resets it to NoEvent.
	 */
	private EAcquisitionEvent latestEvent = EAcquisitionEvent.NoEvent;

	public AcquisitionEngine(final HAL hal, final ScheduledExecutorService scheduler) {
		this.hal = hal;
		this.scheduler = scheduler;
	}

	private void requireStarted() {
		if (!started) {
			throw new HALIncorrectMode("Not started");
		}
	}

	private void startTriggers() {
		// The information is re-read on every start and resume, so settings changed while paused
		// set the new trigger rate.
		information = hal.getCurrentInformation();
		if (mode != EAcquisitionMode.OneTrigger) {
			// At 166.7 Hz the period is round(1e9 / 166.7) ≈ 6,000,000 ns; PRFOptimum must be
			// positive and small enough that the period rounds to at least 1 ns, or
			// scheduleAtFixedRate rejects it.
			final long period = Math.round(1e9 / information.getPRFOptimum());
			triggers = scheduler.scheduleAtFixedRate(this::trigger, period, period, TimeUnit.NANOSECONDS);
		}
	}

	private void stopTriggers() {
		if (triggers != null) {
			// cancel(false) lets a running trigger finish, and a run that starts late still
			// returns early because of the started and paused check.
			triggers.cancel(false);
			triggers = null;
		}
	}

	private ByteBuffer frame(final int size) {
		final ByteBuffer frame = hal.getTools().allocateBuffer(size);
		// Frames under 4 bytes carry no index, for example a size of 0 when no salvo enables the
		// stream.
		if (size >= Integer.BYTES) {
			frame.putInt(0, triggerIndex);
		}
		return frame;
	}

	/**
	 * This method runs on the scheduler thread and also through doOneTrigger, and is synchronized
	 * with the public methods that read the same state.
	 */
	private synchronized boolean trigger() {
		if (!started || paused) {
			return false;
		}
		final ByteBuffer lossless = frame(information.getFrameStorageSize());
		// The recording keeps its own bytes because the queued buffer goes back to the platform
		// tools on unlock.
		final byte[] copy = new byte[lossless.remaining()];
		lossless.duplicate().get(copy);
		recording.add(ByteBuffer.wrap(copy));
		if (losslessFrames.size() < LOSSLESS_FRAME_COUNT_MAX) {
			losslessFrames.add(lossless);
		} else {
			hal.getTools().releaseBuffer(lossless);
		}
		// With periodic events, a full queue asks for a pause; unlockLosslessFrame asks for a
		// resume once the queue is drained while paused.
		if (periodicEvents && losslessFrames.size() == LOSSLESS_FRAME_COUNT_MAX) {
			latestEvent = EAcquisitionEvent.PauseEvent;
		}
		visualization = frame(information.getFrameDisplaySize());
		triggerIndex++;
		return true;
	}

	@Override
	public boolean doOneTrigger() {
		// In any other mode this returns false without triggering, because && short-circuits.
		return mode == EAcquisitionMode.OneTrigger && trigger();
	}

	@Override
	public void resetAllCoders() {
		final ICoderSimu coder = hal.getCoderSimu();
		for (int i = 0; coder != null && i < coder.getCoderCount(); i++) {
			resetCoder(i);
		}
	}

	@Override
	public boolean resetCoder(final int index) {
		// A reset adds the negated value: with a coder at 7, it adds -7.
		return incrementCoderValue(index, -getCoderValue(index));
	}

	@Override
	public boolean incrementCoderValue(final int index, final int count) {
		final ICoderSimu coder = hal.getCoderSimu();
		if (coder != null) {
			// Without a coder simulation nothing changes and false is returned.
			coder.setCoderValue(index, coder.getCoderValue(index) + count);
		}
		return coder != null;
	}

	@Override
	public boolean decrementCoderValue(final int index, final int count) {
		return incrementCoderValue(index, -count);
	}

	@Override
	public int[] getCoderValues(final int[] index) {
		return Arrays.stream(index).map(this::getCoderValue).toArray();
	}

	@Override
	public void setCoderValues(final int[] value) {
		// Value i goes to coder i, so the array covers coders 0 to length-1.
		for (int i = 0; i < value.length; i++) {
			setCoderValue(i, value[i]);
		}
	}

	@Override
	public int getCoderValue(final int index) {
		return hal.getCoderSimu() == null ? 0 : hal.getCoderSimu().getCoderValue(index);
	}

	@Override
	public void setCoderValue(final int index, final int value) {
		// A set is done as a delta: moving from 5 to 2 adds -3.
		incrementCoderValue(index, value - getCoderValue(index));
	}

	@Override
	public synchronized void start(final EAcquisitionMode mode) {
		// stop drops the HAL settings, so starting after stop or saveAcquisitionFile needs a new
		// configure.
		if (hal.getCurrentInformation() == null) {
			throw new HALUndefinedSettings("Not configured");
		}
		// Cancels any schedule left from an earlier start before the mode changes.
		stopTriggers();
		this.mode = mode;
		started = true;
		paused = false;
		triggerIndex = 0;
		startTriggers();
	}

	@Override
	public synchronized boolean isStarted() {
		return started;
	}

	@Override
	public synchronized boolean isRecording() {
		return started && !paused;
	}

	@Override
	public synchronized EAcquisitionMode getCurrentMode() {
		requireStarted();
		return mode;
	}

	@Override
	public synchronized void enableExternalAcquisitionEvents(final boolean includePeriodic) {
		eventsEnabled = true;
		periodicEvents = includePeriodic;
		wheelStopped = false;
		// Sets the baseline that the first poll compares coder 0 against.
		lastCoderValue = getCoderValue(0);
	}

	/** The wheel is coder 0: it stopping since the last poll asks for a pause, it moving again for a resume. */
	@Override
	public synchronized EAcquisitionEvent getExternalAcquisitionEvent() {
		if (eventsEnabled && hal.getCoderSimu() != null) {
			final int value = getCoderValue(0);
			// The state flips only when it differs from the last poll: an unchanged value while
			// rolling gives PauseEvent, and a changed value while stopped gives ResumeEvent; this
			// overwrites any pending periodic event.
			if ((value == lastCoderValue) != wheelStopped) {
				wheelStopped = !wheelStopped;
				latestEvent = wheelStopped ? EAcquisitionEvent.PauseEvent : EAcquisitionEvent.ResumeEvent;
			}
			lastCoderValue = value;
		}
		final EAcquisitionEvent event = latestEvent;
		latestEvent = EAcquisitionEvent.NoEvent;
		return event;
	}

	@Override
	public synchronized void pause() {
		requireStarted();
		paused = true;
		stopTriggers();
	}

	@Override
	public synchronized boolean isPaused() {
		return paused;
	}

	@Override
	public synchronized void resume() {
		if (started && paused) {
			paused = false;
			startTriggers();
		}
	}

	@Override
	public synchronized void stop() {
		stopTriggers();
		started = false;
		paused = false;
		// Clears the queue, the pending visualization, the recording and the events.
		losslessFrames.clear();
		visualization = null;
		recording.clear();
		eventsEnabled = false;
		periodicEvents = false;
		latestEvent = EAcquisitionEvent.NoEvent;
		hal.dropSettings();
	}

	@Override
	public synchronized boolean acquisitionFileExists() {
		requireStarted();
		return !recording.isEmpty();
	}

	@Override
	public synchronized void saveAcquisitionFile(final File file) {
		requireStarted();
		// The recording is written and then discarded by stop.
		write(file, recording);
		stop();
	}

	@Override
	public synchronized void deleteAcquisitionFile() {
		requireStarted();
		recording.clear();
	}

	@Override
	public synchronized EAcquisitionStatus checkAcquisitionStatus() {
		if (!started) {
			return EAcquisitionStatus.Stopped;
		}
		// OneTrigger mode always reports waiting, because no schedule runs in that mode.
		if (paused || mode == EAcquisitionMode.OneTrigger) {
			return EAcquisitionStatus.SynchroWaiting;
		}
		// A full queue is reported as late.
		return losslessFrames.size() == LOSSLESS_FRAME_COUNT_MAX ? EAcquisitionStatus.PerformanceLate : EAcquisitionStatus.Ok;
	}

	@Override
	public synchronized EVisualizationStatus checkVisualizationStatus() {
		return visualization == null ? EVisualizationStatus.NoData : EVisualizationStatus.DataAvailable;
	}

	@Override
	public synchronized ByteBuffer lockVisualizationData() {
		if (visualization == null) {
			throw new HALNoData("No frame");
		}
		return visualization;
	}

	/** A frame that a trigger replaced is not released, so a locked frame is never reused. */
	@Override
	public synchronized void unlockVisualizationData() {
		if (visualization != null) {
			hal.getTools().releaseBuffer(visualization);
			visualization = null;
		}
	}

	@Override
	public int getLosslessFrameAvailableCountMax() {
		return LOSSLESS_FRAME_COUNT_MAX;
	}

	@Override
	public synchronized int getLosslessFrameAvailableCount() {
		return losslessFrames.size();
	}

	@Override
	public synchronized ByteBuffer lockLosslessFrame() {
		if (losslessFrames.isEmpty()) {
			throw new HALNoData("No frame");
		}
		// The frame stays queued, so locking again returns the same frame until unlock.
		return losslessFrames.peek();
	}

	@Override
	public synchronized void unlockLosslessFrame() {
		if (!losslessFrames.isEmpty()) {
			hal.getTools().releaseBuffer(losslessFrames.poll());
		}
		// A drained queue while paused asks for a resume only when periodic events are enabled.
		if (periodicEvents && paused && losslessFrames.isEmpty()) {
			latestEvent = EAcquisitionEvent.ResumeEvent;
		}
	}

	@Override
	public synchronized void exportAllBuffers(final File exportDirectory) {
		// Both files are written without removing anything from the queue or the visualization.
		write(new File(exportDirectory, "visualization.bin"), visualization == null ? Collections.<ByteBuffer>emptyList() : Collections.singletonList(visualization));
		write(new File(exportDirectory, "lossless.bin"), losslessFrames);
	}

	private static void write(final File file, final Iterable<ByteBuffer> frames) {
		// FileOutputStream truncates an existing file, and writing a duplicate leaves each frame's
		// own position unchanged.
		try (FileChannel channel = new FileOutputStream(file).getChannel()) {
			for (final ByteBuffer frame : frames) {
				channel.write(frame.duplicate());
			}
		} catch (final IOException e) {
			// The IOException is turned into an unchecked HALException that keeps only its text.
			throw new HALException("Write failed: " + e);
		}
	}
}
