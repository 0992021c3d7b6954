/*
 * Keeps a per-thread stack of archive flags, so a nested scope can override the choice and then
 * restore it. set pushes and remove pops, clearing the ThreadLocal once the stack is empty. Each
 * set therefore needs a matching remove, which useArchive does in a finally block.
 */
package com.oblatro.meridian.messagemanager.tx;

import java.util.Stack;
import java.util.concurrent.Callable;

import org.apache.commons.collections.CollectionUtils;

/**
 * Thread-local stack of flags telling whether the archive database should be used.
 *
 */

public class TxUseArchiveContext {
	private static ThreadLocal<Stack<TxUseArchiveContext>> CONTEXT = new ThreadLocal<>();
	
	public static void set(boolean useArchive) {
		Stack<TxUseArchiveContext> stack = CONTEXT.get();
		if (stack == null) {
			stack = new Stack<>();
			CONTEXT.set(stack);
		}
		stack.push(new TxUseArchiveContext(useArchive));
	}
	
	public static TxUseArchiveContext get() {
		Stack<TxUseArchiveContext> stack = CONTEXT.get();
		if (CollectionUtils.isNotEmpty(stack)) return stack.peek();
		else return null;
	}
	
	public static void remove() {
		Stack<TxUseArchiveContext> stack = CONTEXT.get();
		if (CollectionUtils.isNotEmpty(stack)) {
			stack.pop();
		}
		
		// Also covers a thread that never called set, so no empty stack is left behind in the
		// ThreadLocal.
		if (CollectionUtils.isEmpty(stack)) {
			CONTEXT.remove();
		}
	}
	
	public static void useArchive(Runnable runnable) {
		try {
			set(true);
			runnable.run();
		} finally {
			remove();
		}
	}
	
	public static <T> T useArchive(Callable<T> callable) throws Exception {
		try {
			set(true);
			return callable.call();
		} finally {
			remove();
		}
	}
	
	public static boolean isUseArchive() {
		// The top flag wins over any flag below it, and an actual type of LOCAL_ARCHIVE forces
		// true. Example: set(true) then set(false) gives false unless the actual type is
		// LOCAL_ARCHIVE.
		return (get() != null && get().isUseArchiveDB()) || TxAwareContext.actualType() == TxAwareType.LOCAL_ARCHIVE;
	}
	
	private boolean useArchive;

	public TxUseArchiveContext(boolean useArchive) {
		this.useArchive = useArchive;
	}
	
	public boolean isUseArchiveDB() {
		return useArchive;
	}
}
