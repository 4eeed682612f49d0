/*
 * Declares the control contract for an acquisition engine: starting it in a trigger mode, pausing,
 * resuming and stopping it, reading and adjusting coder counters, polling status, and taking frame
 * data out as ByteBuffers. Callers follow a lifecycle. start(mode) must come before
 * getCurrentMode, pause and the acquisition-file methods, which are documented to throw
 * HALIncorrectMode otherwise, and stop ends the run. Frame data leaves through paired lock and
 * unlock calls on two streams, visualization and lossless, and each lock must be released before
 * any further lock on either stream. The status checks and frame counts tell a consumer when a
 * lock is worth trying.
 */
package fr.m2m.hal;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * External events follow an opt-in cycle: enableExternalAcquisitionEvents turns them on,
 * getExternalAcquisitionEvent polls the latest one, and the caller answers it with pause or
 * resume. stop turns the events off again, so a new start needs a new enable call. The coder
 * methods that return boolean report false when no coder hardware is behind them, so callers must
 * check the result rather than assume the counter changed.
 */
public interface IAcquisitionEngine {
	/**
	 * Enumeration of external acquisition events (pause / resume requests)
	 * 
	 */
	public enum EAcquisitionEvent {
		/**
		 * Neutral answer from getExternalAcquisitionEvent: neither a pause nor a resume was
		 * requested, so the poller leaves the acquisition state as it is.
		 */
		NoEvent,
		/**
		 * Request to pause; answered with pause(), which keeps coefficients and hardware
		 * configuration so that a later resume needs no new configure call.
		 */
		PauseEvent,
		/**
		 * Request to continue a paused acquisition; resume() reuses the coefficients from the last
		 * configuration, so the poller can act on it without resending settings.
		 */
		ResumeEvent
	}

	/**
	 * If acquisition is started, it forces a trigger (fired just after current trigger, only if previous processing is terminated)
	 * (only functionality available in 'One Trigger' acquisition mode)
	 * @return Flag will be 'true' only if the request was taken into account
	 */
	public boolean doOneTrigger();

	/**
	 * Reset all coder values. Always reported as unavailable in simulation.
	 * TODO externalize coder management
	 */
	public void resetAllCoders();

	/**
	 * Reset coder value for a specified index. Always reported as unavailable in simulation.
	 * TODO externalize coder management
	 * @param index Index of the coder
	 * @return Flag True = successful, False = available only in real mode
	 */
	public boolean resetCoder(int index);

	/**
	 * Increment coder value for a specified index. Always reported as unavailable in simulation.
	 * TODO externalize coder management
	 * @param index Index of the coder
	 * @param count Value to add
	 * @return Flag True = successful, False = available only in real mode
	 */
	public boolean incrementCoderValue(int index, int count);

	/**
	 * Decrement coder value for a specified index. Always reported as unavailable in simulation.
	 * TODO externalize coder management
	 * @param index Index of the coder
	 * @param count Value to subtract
	 * @return Flag True = successful, False = available only in real mode
	 */
	public boolean decrementCoderValue(int index, int count);

	/**
	 * Get all present coder values
	 * TODO externalize coder management : only getter
	 * @param index Coder indexes
	 * @return Coder values
	 */
	public int[] getCoderValues(int[] index);

	/**
	 * Set all present coder values
	 * TODO externalize coder management : only setter
	 * @param value Coder values
	 */
	public void setCoderValues(int[] value);

	/**
	 * Get coder value for a specified index
	 * TODO externalize coder management : only getter
	 * @param index Index of the coder
	 * @return Coder value. Always reported as unavailable in simulation.
	 */
	public int getCoderValue(int index);

	/**
	 * Set coder value for a specified index
	 * TODO externalize coder management : only setter
	 * @param index Index of the coder
	 * @param value Coder value
	 */
	public void setCoderValue(int index, int value);


	/**
	 * Acquisition settings will be applied to acquisition board and acquisition will be started in emission trigger mode if HAL was previously configured
	 * @param mode Mode of emission trigger processing (internal, pulser, coder, ultrascan)
	 * @throws HALUndefinedSettings HAL currently has no valid settings (see HAL.configure method)
	 */
	public void start(final EAcquisitionMode mode);

	/**
	 * @return Flag True = acquisition is started (emission triggers are generated)
	 */
	public boolean isStarted();

	/**
	 * @return Flag True = acquisition is currently recording (acquisition save mode enabled)
	 */
	public boolean isRecording();

	/**
	 * If acquisition is currently started, method will return associated acquisition mode
	 * @return Acquisition mode
	 * @throws HALIncorrectMode Acquisition is currently not started
	 */
	public EAcquisitionMode getCurrentMode();

	/**
	 * If enabled, controller can trigger Pause/Resume events by both detecting wheel event and/or trigger periodic event.
	 * No event is send by default.
	 * @param includePeriodic Flag True = periodic events are included
	 * TODO more closer controller versus kernel/hwdriver
	 */
	void enableExternalAcquisitionEvents(boolean includePeriodic);

	/**
	 * Query most recent external event received by HAL (End event case is not managed here)
	 * Get event can be called both when pause is activated or not
	 * @return Event received
	 * TODO more closer controller versus kernel/hwdriver
	 */
	public IAcquisitionEngine.EAcquisitionEvent getExternalAcquisitionEvent();

	/**
	 * Pause acquisition
	 * All coefficant data and hardware configuration will be maintained but acquisition won't be started for next frame (including hardware buffers)
	 * @throws HALIncorrectMode Acquisition is currently not started
	 */
	public void pause();

	/** @return Flag acquisition is currently paused <=> generation is stopped */
	public boolean isPaused();

	/** Resume acquisition (all coefficents are still set according with values given in last configuration */
	public void resume();

	/** Stop acquisition. All set configuration are reset. External acquisition events are disabled */
	public void stop();

	/**
	 * If acquisition is currently started, method will aknowledge whether an acquisition save is currently kept in acq engine internal buffer or not
	 * @return Flag True = a current acquisition save file is available, False = no acquisition save file is available
	 * @throws HALIncorrectMode Acquisition is currently not started
	 */
	public boolean acquisitionFileExists();

	/**
	 * If acquisition is currently started, method will export acquisition buffer content into designated file.
	 * Acquisition is ended after the call to this method.
	 * If previous file is already present (this better be the case), it will be replaced.
	 * 
	 * @throws HALIncorrectMode
	 *             Acquisition is currently not started
	 */
	public void saveAcquisitionFile(File file);

	/**
	 * If acquisition is currently started, method will delete previous file present in acquisition buffer (if available)
	 * @throws HALIncorrectMode Acquisition is currently not started
	 */
	public void deleteAcquisitionFile();

	/**
	 * If firmware is currently opened, this method will query for acquisition availability performance results
	 * These results parameter will then be used for controller underlying functions
	 * @return Acquisition status
	 * @throws HALCounterException Only valid in real mode
	 * @throws HALPerformanceException Method will return 'false' if pulser hardware (in xPulser case) will run late in term of acquisition performance
	 * @throws HALSynchroException Method will return 'false' in 'spc' (in xPulser case) and 'soc' (with DAQ1444 case) modes if gate generation is not sync with Pulser or AcqEngine or if software is waiting for external trig
	 */
	public EAcquisitionStatus checkAcquisitionStatus();

	/**
	 * Query pending visualization data status
	 * @return Status
	 * TODO more closer controller versus kernel/hwdriver
	 */
	public EVisualizationStatus checkVisualizationStatus();

	/**
	 * Method will deliver next piece of lossless data frame ready for visualization
	 * (do no use visualisationBuffers if NDEBUG defined, never null. This is for test purpose only (cf PMONP))
	 * @return Byte buffer instance
	 * @throws HALNoData
	 *             not frame available into buffer
	 */
	public ByteBuffer lockVisualizationData();

	/**
	 * Unlock previously taken lossless frame visualization data.
	 * This method MUST be called before any further call to this method or to lockLosslessFrame()
	 */
	public void unlockVisualizationData();

	/**
	 * @return number of displayed frame allocated on HAL
	 */
	public int getLosslessFrameAvailableCountMax();

	/**
	 * @return number of lossless frame currently available into buffer without LockingFrame()
	 *         (will return 0 or 1 still in vis_data and packet mode)
	 */
	public int getLosslessFrameAvailableCount();

	/**
	 * Method will deliver next piece of lossless data frame ready for saving
	 * @return Byte buffer instance
	 * @throws HALNoData
	 *             not frame available into buffer
	 */
	public ByteBuffer lockLosslessFrame();

	/**
	 * Unlock previously taken lossless frame.
	 * This method MUST be called before any further call to this method or to lockVisualizationData()
	 */
	public void unlockLosslessFrame();

	/**
	 * Export all visualization and lossless usb buffers in a directory to be designated
	 * @param exportDirectory Destination directory
	 */
	public void exportAllBuffers(File exportDirectory);
}
