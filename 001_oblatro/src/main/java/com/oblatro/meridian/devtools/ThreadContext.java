package com.oblatro.meridian.devtools;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Values kept for the current thread (the user, benchmarks ...), in a stack of contexts: a call
 * pushes a fresh context on entry and pops it on exit, so nested calls do not see or clobber the
 * values of the call that made them.
 */
public class ThreadContext {

	private static final ThreadLocal<LinkedList<Map<String, Object>>> stacks =
			new ThreadLocal<LinkedList<Map<String, Object>>>() {
				protected LinkedList<Map<String, Object>> initialValue() {
					return new LinkedList<Map<String, Object>>();
				}
			};

	private ThreadContext() {
	}

	/** Starts a new, empty context for the current thread. */
	public static void push() {
		stacks.get().addFirst(new HashMap<String, Object>());
	}

	/** Ends the current context; the one pushed before it becomes current again. */
	public static void pop() {
		LinkedList<Map<String, Object>> stack = stacks.get();
		if (!stack.isEmpty()) {
			stack.removeFirst();
		}
		if (stack.isEmpty()) {
			stacks.remove();
		}
	}

	/** Whether the current thread has a context. */
	public static boolean contextExists() {
		return !stacks.get().isEmpty();
	}

	/** Sets a value in the current context, starting one if there is none. */
	public static void put(String key, Object value) {
		if (!contextExists()) {
			push();
		}
		stacks.get().getFirst().put(key, value);
	}

	/** A value of the current context, or null. */
	public static Object get(String key) {
		LinkedList<Map<String, Object>> stack = stacks.get();
		return stack.isEmpty() ? null : stack.getFirst().get(key);
	}

	/** Removes every value of the current context. */
	public static void clear() {
		LinkedList<Map<String, Object>> stack = stacks.get();
		if (!stack.isEmpty()) {
			stack.getFirst().clear();
		}
	}
}
