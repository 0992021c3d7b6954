package com.oblatro.meridian.util.thread;

import com.oblatro.meridian.shared.NonTransactionalException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
This class enables the users to safely handle multithreaded access to data by arbitrating
read and write requests. A read lock is given if 
no one is writing some shared data, a write lock is given when nobody is reading the data.  This enables
multiple simultaneous readers, or lets one thread write while others are blocked.  

*/
public class ReadWriteLock {

	/**
	* Always look at the CVS revision number for significance
	*/
	public static final String _revision = "$Id: ReadWriteLock.java,v 1.10 2008-11-18 12:56:38 asmith Exp $";

	/**
	* readLocks is used internally to keep a tally of the number of READ locks in place
	*/
	private int		readLocks;

	/**
	*  writeLock is just used as a flag to indicate "a write lock is in force" - when it is true we can't get
	* any other lock
	*/
	private boolean writeLock;

	/** waitingWriters is used internally to keep a tally of writes waiting for a lock, as these take priority over the
	* reads
	*/
	private int     waitingWriters;

	/**
	 * If you set this variable to true, information on how the ReadWriteLock is working
	 * will be logged.
	 */
	public static boolean TRACE = false;

	/**   
	 * thread marker, used to reject nested lock requests from a thread that already holds a lock
	 */	
	private ThreadLocal alreadyHaveALock = new ThreadLocal();

	/**
	* This is the mutex used for all synchronizations in this object.
	*/
	private Object mutex = new Object();

	static Logger		logger = Logger.getLogger(ReadWriteLock.class.getName());

	/**
	* Test and Trace parameters
	*/
	private static final int  NUM_READS               = 50;
	private static final int  NUM_WRITES              = 50;

	public ReadWriteLock() {
		super();
		readLocks      = 0;
		writeLock      = false;
		waitingWriters = 0;
	}

	/**
	   This allows actions to be executed within a read lock.
	 */
	public Object doActionInReadLock ( LockedAction action ) {
		// Tracks whether a lock was really taken, so the finally block releases only what this
		// call acquired.
		boolean unlock = true;
		Object  rc     = null;
		try {
			getReadLock();
			rc = action.performAction();
		} catch (RecursiveLockException rle) {
			// No lock was acquired here, so none must be released
			logger.error ( "Error occured in ReadWriteLock because of a recursive lock" );
			unlock = false;
		} catch (Exception e) {
			// Any other failure from the action is logged and swallowed; the caller then gets
			// null, just as if the action had returned null.
			logger.error ( "Error occured in ReadWriteLock", e );
		} finally {
			if ( unlock ) {
				releaseReadLock();
			}
		}
		return ( rc  );
	}

	/**
	   This allows actions to be executed within a write lock.
	 */
	public Object doActionInWriteLock ( LockedAction action ) {
		boolean unlock = true;
		Object  rc     = null;
		try {
			logger.debug("Entered doActionInWriteLock");
			getWriteLock();
			rc = action.performAction();
		} catch (RecursiveLockException rle) {
			// No lock was acquired here, so none must be released
			unlock = false;
			logger.error ( "Error occured in ReadWriteLock because of a recursive lock" );
		} catch (Exception e) {
			logger.error ( "Error occured in ReadWriteLock", e );
		} finally {
			if ( unlock ) {
				releaseWriteLock();
				logger.debug("Release doActionInWriteLock");
			}
		}
		return ( rc );
	}

	/**
	* This method will get a data-read lock, unless there is an active
	* or waiting writer.
	*/
	private void getReadLock() throws RecursiveLockException {
		synchronized ( mutex ) { // Mutual Exclusion
			Boolean bHaveLock = (Boolean)alreadyHaveALock.get();
			if (  ( bHaveLock != null ) && ( bHaveLock.booleanValue() ) ) {
				throw new RecursiveLockException ("Cannot get a read/write lock: nested request for lock");
			}
			// Any waiting writer blocks new readers, so a steady stream of readers cannot starve a
			// writer.
			while ( ( writeLock ) || ( ( waitingWriters != 0 ) ) ) { /* waiting writers take priority over new readers */
				if (TRACE) {
					logger.debug(Thread.currentThread().toString()+"waiting for readlock");
				}
				try {
					// A spurious or early wakeup just loops back to recheck the condition.
					mutex.wait();                           // giving up our lock while we wait
					// - (patiently wait for them to notify)
				} catch (InterruptedException e) {}       // just ignore interrupts
			}
			readLocks++;                              // increment the number of concurrent readers
			// Marks this thread as a holder so that a later nested request from it fails fast
			// rather than deadlocking.
			alreadyHaveALock.set ( new Boolean ( true ) );
		}
		if (TRACE) {
			logger.debug(Thread.currentThread().toString()+" got readlock, GivenLocks = "+readLocks);
		}
	}

	/**
	* This method will get a data-write lock, waiting until there are no
	* readers and no active writer.
	*/
	private void getWriteLock() throws RecursiveLockException {
		synchronized ( mutex ) { // Mutual Exclusion
			Boolean bHaveLock = (Boolean)alreadyHaveALock.get();
			if (  ( bHaveLock != null ) && ( bHaveLock.booleanValue() ) ) {
				throw new RecursiveLockException ("Cannot get a read/write lock: nested request for lock");
			}
			// registering as a waiting writer bars more readers arriving,
			// so that the writer gets the lock once the current readers are done
			waitingWriters++;
			while (readLocks!=0||writeLock) {        // we are going to WRITE to the data
				if (TRACE) {
					logger.debug(Thread.currentThread().toString()+"waiting for writelock");
				}
				try {
					mutex.wait();                  // giving up our lock while we wait
					// - (patiently wait for them to notify)
				} catch (InterruptedException e) {} // just ignore interrupts
			}
			// we are no longer waiting to write
			waitingWriters--;
			writeLock = true;
			alreadyHaveALock.set ( new Boolean ( true ) );
			if (TRACE) {
				logger.debug(Thread.currentThread().toString()+" got writelock, writeLock = "+writeLock);
			}
		}
	}

	/**
	* This method releases a read lock and notifies the waiting threads,
	* so that someone who is waiting to write some data can get in.
	*/
	private void releaseReadLock() {
		synchronized ( mutex ) {                      // 'synchronized' is essential at the if..
			// Guards against a release with no reader registered so the count can never go
			// negative.
			if ( readLocks == 0 ) {
				return;
			}
			readLocks--;                              // remove the read lock from the tally
			alreadyHaveALock.set ( null );
			if (TRACE) {
				logger.debug(Thread.currentThread().toString()+" released lock, GivenLocks = "+readLocks);
			}
			// notifyAll rather than notify, since both readers and writers wait on the same mutex
			// and a single wake could reach a thread that cannot yet proceed.
			mutex.notifyAll();                        // wake up all those waiting to write
		}                                           //    so they can see whether reads are zero
	}

	/**
	* This method releases the write lock
	* and notifies all the others who are waiting.
	*/
	private void releaseWriteLock() {
		synchronized ( mutex ) {
			writeLock = false;
			alreadyHaveALock.set ( null );
			if (TRACE) {
				logger.debug(Thread.currentThread().toString()+" released lock, GivenLocks = "+readLocks);
			}
			mutex.notifyAll();                        // wake up all those waiting to read or write
		}
	}

	/**
	 * Thrown when a thread already holding a read or write lock asks for another; both lock
	 * methods catch it and skip the release.
	 */
	private class RecursiveLockException extends NonTransactionalException {

		public RecursiveLockException (String reason ) {
			super ( reason );
		}
	}

	//	 /// TEST ///////
	// simple example, just to run

	static class TestData {

		private char data[] = new char[10];

		public TestData() {
			setData('y');
		}

		public void setData(char c) {
			for (int i = 0; i<data.length; i++) {
				data[i] = c;
			}
		}

		public char[] getData() {
			// Returns a copy, so a reader inspects a snapshot rather than the shared array.
			char[] result = new char[data.length];
			for (int i = 0; i<data.length; i++) {
				result[i] = data[i];
			}
			return result;
		}
	}

	/**
	   TestReader - watches TestData and checks whether they are all the same
	 */
	static class TestReader implements Runnable {

		private Thread  thread;
		TestData        testData;
		private ReadWriteLock lock;

		public TestReader ( TestData testData, ReadWriteLock lock ) {
			this.testData = testData;
			this.lock     = lock;
			thread        = new Thread ( this );
		}

		public void start() {
			thread.start();
		}

		public void run() {
			try {
				for (int i = 0; i < NUM_READS; i++) {
					lock.doActionInReadLock (
							  new LockedAction() {

								  public Object performAction() throws NonTransactionalException {
									  char[] data = testData.getData();
									  boolean ok = true;
									  // check all chars are the same
									  for (int i = 0; i<data.length; i++) {
										  if (data[i] != 'y') {
											  ok = false;
											  break;
										  };
									  }
									  if (ok) {
										  System.out.print('r');
										  return null;
									  } else {
										  logger.debug("FAILED: Reader got '"  + (new String(data))+ "'");
										  return null;
									  }
								  }
							  });
					try {
						Thread.sleep(200);
					}
					catch (InterruptedException ex) {}
				}
			} catch (Exception e) {e.printStackTrace();}
		}
	}

	/**
	   TestWriter - sets up the TestData
	 */
	static class TestWriter implements Runnable {

		private Thread  thread;
		TestData        testData;
		private ReadWriteLock lock;

		public TestWriter ( TestData testData, ReadWriteLock lock ) {
			this.testData = testData;
			this.lock     = lock;
			thread        = new Thread ( this );
		}

		public void start() {
			thread.start();
		}

		public void run() {
			try {
				for (int i = 0; i < NUM_WRITES; i++) {

					lock.doActionInWriteLock ( new LockedAction() {

						public Object performAction() throws NonTransactionalException {
							// set 'n' for a while then 'y' again just before we release the lock;
							// readers never expect 'n', so seeing it means the locking failed
							testData.setData('n');
							try {
								Thread.sleep(200);
							}
							catch (InterruptedException ex) {}
							testData.setData('y');
							System.out.print('w');
							System.out.flush();
							return null;
						}
					});
				}
			} catch (Exception e) {e.printStackTrace();}
		}
	}

	/**
	 * This test to be sure everything doesn't deadlock and demostrate the basic operation
	 * you would expect
	 */
	public static void main (String[] args) {

		ReadWriteLock lock = new ReadWriteLock();

		TestData testData = new TestData();

		TestWriter testWriter = new TestWriter(testData,lock);
		List testReaders      = new ArrayList();

		// Five readers start before the writer, so the writer has to wait for live readers to
		// finish and exercises the waitingWriters priority.
		for (int i = 0; i < 5; i++) {
			TestReader testReader = new TestReader(testData,lock);
			testReader.start();
			testReaders.add(testReader);
		}

		testWriter.start();
	}
}
