package com.meltatra.jato.util;

/**
 * Utility for timing the performance of a method or code segment.
 */
public class ProfileTimer {

	/**
	 * Thread-local timer cache.
	 */
	private static ThreadLocal timers = new ThreadLocal();

	/**
	 * Number of invocations.
	 */
	private int numInvocations = 0;

	/**
	 * Start time.
	 */
	private long startTime = 0;

	/**
	 * Stop time.
	 */
	private long stopTime = 0;

	/**
	 * Last execution time.
	 */
	private long lastTime = 0;

	/**
	 * Total execution time.
	 */
	private long totalTime = 0;

	// -------------------------------------------------------------------------
	// Internal implementation
	// -------------------------------------------------------------------------

	/**
	 * Returns the average time.
	 * 
	 * @param reset
	 *            if the timer should be reset
	 * @return the average time
	 */
	private double _getAverageTime(boolean reset) {
		// With no invocations it returns 0.0 rather than dividing by zero.
		if (numInvocations == 0) {
			return 0.0d;
		} else {
			if (reset) {
				// The average is taken before reset clears the totals. Example: totalTime 300 over
				// 4 invocations gives 75.0.
				double avg = ((double) totalTime / numInvocations);
				reset();
				return avg;
			} else {
				return ((double) totalTime / numInvocations);
			}
		}
	}

	// -------------------------------------------------------------------------

	/**
	 * Returns the last time.
	 * 
	 * @return the last time
	 */
	private long _getLastTime() {
		return lastTime;
	}

	// -------------------------------------------------------------------------

	/**
	 * Returns the total time.
	 * 
	 * @return the total time
	 */
	private long _getTotalTime() {
		return totalTime;
	}

	// -------------------------------------------------------------------------

	/**
	 * Resets the timer.
	 */
	private void _reset() {
		startTime = 0;
		stopTime = 0;
		numInvocations = 0;
		lastTime = 0;
		totalTime = 0;
	}

	// -------------------------------------------------------------------------

	/**
	 * Stops then restarts the timer.
	 * 
	 * @return the elapsed time based on the last start time
	 */
	private long _restart() {
		// Calls the synchronized stop and start separately, so another caller may run between the
		// two. Returns the elapsed time of the interval just closed.
		long last = stop();
		start();
		return last;
	}

	// -------------------------------------------------------------------------

	/** Starts the timer. */
	private void _start() {
		startTime = System.currentTimeMillis();
	}

	// -------------------------------------------------------------------------

	/**
	 * Stops the timer.
	 * 
	 * @return the elapsed time based on the last start time
	 */
	private long _stop() {
		// If start was never called, or reset ran since, startTime is 0 and the elapsed value is
		// the whole current epoch time in milliseconds.
		stopTime = System.currentTimeMillis();
		// Goes through the synchronized update, so the counters change under the instance lock
		// even when reached from the thread-static methods.
		update(stopTime - startTime);
		return lastTime;
	}

	// -------------------------------------------------------------------------

	/**
	 * Updates internal timers.
	 * 
	 * @param newTime
	 *            new time value
	 */
	private void _update(long newTime) {
		// Every call counts as one invocation. A negative value is accepted and lowers the total.
		numInvocations++;
		lastTime = newTime;
		totalTime += lastTime;
	}

	// -------------------------------------------------------------------------
	// Public API
	// -------------------------------------------------------------------------

	/**
	 * Returns the average time.
	 * 
	 * @param reset
	 *            if the timer should be reset
	 * @return the average time
	 */
	synchronized public double getAverageTime(boolean reset) {
		return _getAverageTime(reset);
	}

	// -------------------------------------------------------------------------

	/**
	 * Returns the last time.
	 * 
	 * @return the last time
	 */
	public long getLastTime() {
		// Read without the instance lock, unlike getAverageTime.
		return _getLastTime();
	}

	// -------------------------------------------------------------------------

	/**
	 * Returns the average time for this thread's timer.
	 * 
	 * @param reset
	 *            if the timer should be reset
	 * @return the average time
	 */
	static public double getThreadAverageTime(boolean reset) {
		// The thread-static methods call the underscore internals directly and take no instance
		// lock, except where those internals call the synchronized methods.
		return getThreadTimer()._getAverageTime(reset);
	}

	// -------------------------------------------------------------------------

	/**
	 * Returns the last time for this thread's timer.
	 * 
	 * @return the last time
	 */
	static public long getThreadLastTime() {
		return getThreadTimer()._getLastTime();
	}

	// -------------------------------------------------------------------------

	/**
	 * Returns the timer for the current thread.
	 * 
	 * @return the thread's timer
	 */
	static public ProfileTimer getThreadTimer() {
		// Creates the current thread's timer on first use. Each thread has its own timer, also one
		// started after its parent has a timer.
		ProfileTimer timer = (ProfileTimer) timers.get();
		if (timer == null) {
			timer = new ProfileTimer();
			setThreadTimer(timer);
		}
		return timer;
	}

	// -------------------------------------------------------------------------

	/**
	 * Returns the total time for this thread's timer.
	 * 
	 * @return the total time
	 */
	static public long getThreadTotalTime() {
		return getThreadTimer()._getTotalTime();
	}

	// -------------------------------------------------------------------------

	/**
	 * Returns the total time.
	 * 
	 * @return the total time
	 */
	public long getTotalTime() {
		return _getTotalTime();
	}

	// -------------------------------------------------------------------------

	/** Resets the timer. */
	synchronized public void reset() {
		_reset();
	}

	// -------------------------------------------------------------------------

	/**
	 * Stops then restarts the timer.
	 * 
	 * @return the elapsed time based on the last start time
	 */
	synchronized public long restart() {
		return _restart();
	}

	// -------------------------------------------------------------------------

	/**
	 * Sets the thread-local timer.
	 * 
	 * @param timer
	 *            the timer to set
	 */
	static public void setThreadTimer(ProfileTimer timer) {
		// Affects only the current thread.
		timers.set(timer);
	}

	// -------------------------------------------------------------------------

	/** Starts the timer. */
	synchronized public void start() {
		_start();
	}

	// -------------------------------------------------------------------------

	/**
	 * Stops the timer.
	 * 
	 * @return the elapsed time based on the last start time
	 */
	synchronized public long stop() {
		return _stop();
	}

	// -------------------------------------------------------------------------

	/** Resets the thread-local timer. */
	static public void threadReset() {
		getThreadTimer()._reset();
	}

	// -------------------------------------------------------------------------

	/**
	 * Stops then restarts the thread-local timer.
	 * 
	 * @return the elapsed time based on the last start time
	 */
	static public long threadRestart() {
		return getThreadTimer()._restart();
	}

	// -------------------------------------------------------------------------

	/** Starts the thread-local timer. */
	static public void threadStart() {
		getThreadTimer()._start();
	}

	// -------------------------------------------------------------------------

	/**
	 * Stops the thread-local timer.
	 * 
	 * @return the elapsed time based on the last start time
	 */
	static public long threadStop() {
		return getThreadTimer()._stop();
	}

	// -------------------------------------------------------------------------

	/**
	 * Updates internal timers for the thread-local timer.
	 * 
	 * @param value
	 *            new time value
	 */
	static public void threadUpdate(long value) {
		getThreadTimer()._update(value);
	}

	// -------------------------------------------------------------------------

	/**
	 * Updates internal timers.
	 * 
	 * @param value
	 *            new time value
	 */
	synchronized public void update(long value) {
		_update(value);
	}

}
