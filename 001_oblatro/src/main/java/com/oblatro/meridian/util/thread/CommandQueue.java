package com.oblatro.meridian.util.thread;

import java.util.LinkedList;

/*

	A thread safe first-in first-out queue of Command items. Consumers can either poll for the next
	command or block until one is pushed.

*/

public class CommandQueue {

	static public final String _revision = "$Id: CommandQueue.java,v 1.5 2005-06-03 15:40:59 jdoe Exp $";
	private LinkedList q;

	public CommandQueue() {
		q = new LinkedList();
	}

	/**
	 * notifyAll rather than notify wakes every blocked consumer; all but one of them may then find
	 * the queue empty.
	 */
	public synchronized void push (Command c) {
		q.addLast(c);
		notifyAll();
	}

	public synchronized Command getNext () {
		return getNext(false);
	}

	public synchronized Command waitForNext () {
		return getNext(true);
	}

	/**
	 * Only one wait is made, so a consumer woken by an interrupt or by another consumer taking the
	 * item gets null and must be ready for it.
	 */
	private synchronized Command getNext(boolean block) {
		if (!q.isEmpty()) {
			return (Command) q.removeFirst();
		} else if (block) {
			// The interrupt is swallowed and the thread's interrupt status is not restored.
			try { wait(); } catch (InterruptedException e) { }
			if (!q.isEmpty()) {
				return (Command) q.removeFirst();
			} else return null; // probably happened because interrupted
		}
		return null;
	}

	public synchronized boolean isEmpty() {
		return q.isEmpty();
	}


}
