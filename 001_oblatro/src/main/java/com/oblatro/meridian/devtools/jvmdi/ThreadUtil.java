/*
 * Builds a text dump of every live thread from Thread.getAllStackTraces: a header with quoted
 * name, id, daemon flag, priority and state, then one indented "at" line per stack frame.
 */
package com.oblatro.meridian.devtools.jvmdi;

import java.util.Map;

/**
 * Thread dumps.
 */
public class ThreadUtil {

	private ThreadUtil() {
	}

	/**
	 * A dump of every live thread: its name, id, state and stack.
	 */
	public static String getThreadInfo() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			Thread t = entry.getKey();
			sb.append('"').append(t.getName()).append("\" id=").append(t.getId())
					.append(t.isDaemon() ? " daemon" : "").append(" prio=").append(t.getPriority())
					.append(' ').append(t.getState()).append('\n');
			for (StackTraceElement e : entry.getValue()) {
				sb.append("\tat ").append(e).append('\n');
			}
			// A blank line separates each thread's block from the next.
			sb.append('\n');
		}
		return sb.toString();
	}
}
