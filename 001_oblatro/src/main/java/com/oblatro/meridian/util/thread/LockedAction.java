package com.oblatro.meridian.util.thread;

import com.oblatro.meridian.shared.NonTransactionalException;

/**
*  This interface is used to describe the operations you need to do while holding a Read or Write lock on 
*  a ReadWriteLock.  Heres the way you use it:
*   ReadWriteLock lock = new ReadWriteLock();
*   String myString;
*   
*   ... Then to run as a Read operation
*   
*   Object result = lock.doActionInReadLock (
*				new LockedAction() {
*					public Object performAction() {
*						
*						myString.charAt(0);
*					}
*				}
*	 ...Or alternatively a write operation
*   Object result = lock.doActionInWriteLock (
*				new LockedAction() {
*					public Object performAction() {
*						
*						myString = "Hello";
*					}
*				}
* Whilst you are performing the action you have a lock which will stop other threads writing/reading
*/

public interface LockedAction {
	/**
	 * Runs while the caller holds the lock; it must not ask the same ReadWriteLock for another
	 * lock, as nested requests are refused.
	 */
	public Object performAction() throws NonTransactionalException; 
}
