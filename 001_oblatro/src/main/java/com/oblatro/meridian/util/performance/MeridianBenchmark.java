package com.oblatro.meridian.util.performance;

import com.oblatro.meridian.devtools.ThreadContext;
import com.oblatro.meridian.devtools.timer.Benchmark;
import com.oblatro.meridian.repository.cache.NamespaceBean;

/**
 * The benchmark of the message being processed by the current thread of a flow.
 */
public class MeridianBenchmark {

	/** The thread context key of the benchmark. */
	public static final String CONTEXT_KEY = "meridianBenchmark";

	private MeridianBenchmark() {
	}

	/**
	 * The current thread's benchmark, or null when the flow runs without benchmarking.
	 */
	public static Benchmark getBenchmark(NamespaceBean namespace) {
		return (Benchmark) ThreadContext.get(CONTEXT_KEY);
	}
}
