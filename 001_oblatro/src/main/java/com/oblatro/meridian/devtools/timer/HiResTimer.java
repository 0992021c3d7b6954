package com.oblatro.meridian.devtools.timer;

/**
 * A high resolution timer: ticks of the JVM's nanosecond clock.
 */
public class HiResTimer {

	private HiResTimer() {
	}

	/** The current tick count; only differences between counts are meaningful. */
	public static long getTicks() {
		return System.nanoTime();
	}

	/** Ticks per second. */
	public static long getFrequency() {
		return 1000000000L;
	}
}
