package com.oblatro.meridian.util.thread;

import com.oblatro.meridian.shared.NonTransactionalException;

/**
 * A unit of work run through CommandQueue or a thread that drains it.
 */
public interface Command {
	/**
	 * This method is to allow a Command item to be executed.
	 */
	public void exec() throws NonTransactionalException;
}
