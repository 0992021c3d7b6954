/*
 * Runs JCA work through one dispatcher thread that takes queued commands one at a time. Each
 * command fires the accepted event and starts a new thread for its work item, and that thread
 * fires started and completed around Work.run. Only the two startWork overloads work: they queue
 * the command and return 0 at once, ignoring timeout and execution context, while scheduleWork and
 * doWork throw UnsupportedOperationException. The dispatcher starts in the constructor and stops
 * through shutdown.
 */
package com.oblatro.meridian.util.jca15;

import com.oblatro.meridian.control.WorkManagementException;
import com.oblatro.meridian.util.thread.Command;
import com.oblatro.meridian.util.thread.CommandQueue;

import javax.resource.spi.work.ExecutionContext;
import javax.resource.spi.work.Work;
import javax.resource.spi.work.WorkEvent;
import javax.resource.spi.work.WorkException;
import javax.resource.spi.work.WorkListener;
import javax.resource.spi.work.WorkManager;

import org.apache.log4j.Logger;

public class MeridianWorkManager implements WorkManager{	
	public static final String _revision = "$Id: MeridianWorkManager.java,v 1.9 2008-11-18 12:56:38 devuser3 Exp $";
	static Logger logger = Logger.getLogger(MeridianWorkManager.class.getName());
	
	class WorkManagerThread implements Runnable {
		CommandQueue cmdQueue = new CommandQueue(); 
		/**
		 * Checked only at the top of each loop pass, so shutdown takes effect after the current
		 * waitForNext returns.
		 */
		boolean bRun = true;
		
		public void putCommand(Command cmd) {
			cmdQueue.push(cmd);
		}
	
		public void run() {
			while (bRun) {
				Command cmd = cmdQueue.waitForNext();
				if(cmd != null) {
					try {
						cmd.exec(); 
					} catch(Exception e) {
						// Exceptions from exec, such as null work submitted without a listener,
						// are logged here so the dispatcher keeps running.
						logger.error("Exception thrown executing a command in work manager: \n" + e);
					}
				}
			}
		}
		
		public void shutdown() {
			bRun = false;
		}
	}
	
	class WorkCommand implements Command, Runnable{

		private Work myWork;
		private WorkListener mylistener;
		private Thread thread;
		
		public WorkCommand(Work workToDo)
		{
			myWork = workToDo;
		}

		public WorkCommand(Work workToDo, WorkListener listener)
		{
			myWork = workToDo;
			mylistener = listener;
		}

		/**
		 * Runs on the dispatcher thread. Null work is reported as rejected when a listener exists
		 * and thrown otherwise; other work is announced as accepted and handed to a fresh thread,
		 * leaving the dispatcher free for the next command.
		 */
		public void exec() throws WorkManagementException{
			if((myWork == null) && (mylistener != null)){
				WorkEvent workEvent = new WorkEvent(this,WorkEvent.WORK_REJECTED, myWork, null);
				mylistener.workRejected(workEvent);
				return;
			}else if((myWork == null)){

				throw new WorkManagementException("Unable to start null work");
			}
			if(mylistener != null){
				WorkEvent workEvent = new WorkEvent(this,WorkEvent.WORK_ACCEPTED, myWork, null);
				mylistener.workAccepted(workEvent);
			}
			try{
				// One thread per work item, none pooled, so the number of running threads grows
				// with the work submitted.
				thread = new Thread(this);
				thread.start();
			}catch(Exception e){
				WorkEvent workEvent = new WorkEvent(this,WorkEvent.WORK_REJECTED, myWork, null);
				mylistener.workRejected(workEvent);
			}
		}
		
		/**
		 * Runs on the per-work thread; if the work throws, the exception is printed and the
		 * listener still gets a completed event with no exception attached.
		 */
		public void run(){
			try{
				if(mylistener != null){
					WorkEvent workEvent = new WorkEvent(this,WorkEvent.WORK_STARTED, myWork, null);
					mylistener.workStarted(workEvent);
				}
				myWork.run();
				if(mylistener != null){
					WorkEvent workEvent = new WorkEvent(this,WorkEvent.WORK_COMPLETED, myWork, null);
					mylistener.workCompleted(workEvent);
				}
			}catch(Exception e){
				e.printStackTrace();
				if(mylistener != null){
					WorkEvent workEvent = new WorkEvent(this,WorkEvent.WORK_COMPLETED, myWork, null);
					mylistener.workCompleted(workEvent);
				}
			}
		}
	}

	private WorkManagerThread workThread = new WorkManagerThread();
	
	private Thread myThread = new Thread(workThread);	

	public MeridianWorkManager()
	{
		// Start up the thread that handles the work for the execution environment
		myThread.start();
	}
	
	public void shutdown() {
		workThread.shutdown();
	}

	public long startWork(Work work) 
	throws WorkException
	{
		try{
			WorkCommand workCommand = new WorkCommand(work);
			workThread.putCommand(workCommand);
			// The returned 0 is a constant, not a measured start delay; the work may not have
			// begun when this returns.
			return 0;
		}catch(Exception e){
			throw new WorkException(e);
		}
	}
	 
	public long startWork(Work work, long timeout, 
			ExecutionContext context,
			WorkListener listener)
			throws WorkException
	{ 
		try{  
			WorkCommand workCommand = new WorkCommand(work, listener);
			workThread.putCommand(workCommand);
			return 0;
		}catch(Exception e){
			throw new WorkException(e);
		}
	}


	public void scheduleWork(Work work) throws WorkException {
		throw new UnsupportedOperationException
		("scheduleWork not implemented" +
				"for Meridian implementation of JCA 1.5 WorkManager");
	}

	/* (non-Javadoc)
	 * @see javax.resource.spi.work.WorkManager#scheduleWork(javax.resource.spi.work.Work, long, javax.resource.spi.work.ExecutionContext, javax.resource.spi.work.WorkListener)
	 */
	public void scheduleWork(Work work, long startTimeout, ExecutionContext execContext, WorkListener workListener) throws WorkException {
		throw new UnsupportedOperationException
		("scheduleWork not implemented" +
				"for Meridian implementation of JCA 1.5 WorkManager");
	}

	/* (non-Javadoc)
	 * @see javax.resource.spi.work.WorkManager#doWork(javax.resource.spi.work.Work)
	 */
	public void doWork(Work work) throws WorkException {
		throw new UnsupportedOperationException
		("doWork not implemented" +
				"for Meridian implementation of JCA 1.5 WorkManager");
	}

	/* (non-Javadoc)
	 * @see javax.resource.spi.work.WorkManager#doWork(javax.resource.spi.work.Work, long, javax.resource.spi.work.ExecutionContext, javax.resource.spi.work.WorkListener)
	 */
	public void doWork(Work work, long startTimeout, ExecutionContext execContext, WorkListener workListener) throws WorkException {
		throw new UnsupportedOperationException
		("doWork not implemented" +
				"for Meridian implementation of JCA 1.5 WorkManager");
	}
}
