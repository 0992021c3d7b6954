/*
 * Drives a promptable node through its lifecycle as a state machine whose states are stateless
 * singleton objects, each deciding how to react to startup, pause, resume, stop, recovery-needed,
 * prompter-stopped and error events. Public event methods read the current state and hand the
 * event to it. The state sets a new current state, which notifies registered state listeners, and
 * then pushes a command onto a queue. The thread in run() drains that queue and makes the actual
 * controller calls, so transitions happen on the caller's thread while controller work happens
 * later on the queue thread. Work callbacks map finished prompters and recoverers onto events.
 */
package com.oblatro.meridian.control;

import com.oblatro.meridian.management.PromptableInfo;
import com.oblatro.meridian.management.event.ManagementEvent;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.util.event.GenericEventMulticaster;
import com.oblatro.meridian.util.event.ListenerAdapter;
import com.oblatro.meridian.util.logging.ComponentDesignator;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;
import com.oblatro.meridian.util.thread.Command;
import com.oblatro.meridian.util.thread.CommandQueue;

import java.security.PrivilegedAction;
import java.util.EventListener;
import java.util.EventObject;

import javax.resource.spi.work.Work;
import javax.resource.spi.work.WorkEvent;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * A state machine for the different states of a promptable node.
 * 
 */
public class PromptableWorkerListenerImpl implements PromptableWorkerListener 
{
    
    public static final String _revision = "$Id: PromptableWorkerListenerImpl.java,v 1.22.32.2 2010-09-22 14:04:45 builder Exp $";

    static Logger logger = Logger.getLogger(PromptableWorkerListenerImpl.class.getName());
    
    /**
     * Each state is one shared instance with no fields. All per-node data lives in the engine
     * passed to every event method, so these can be static and shared by every engine instance.
     */
    static final InError inError = new InError(); 
    static final Initialised initialised = new Initialised(); 
    static final Paused paused = new Paused(); 
    static final RecoveryUnpauseRequested recoveryUnpauseRequested = new RecoveryUnpauseRequested(); 
    static final RecoveryPauseRequested recoveryPauseRequested = new RecoveryPauseRequested(); 
    static final Unpaused unpaused = new Unpaused(); 
    static final InRecoveryPaused recoveryPaused = new InRecoveryPaused(); 
    static final InRecoveryUnPaused recoveryUnpaused = new InRecoveryUnPaused();
    static final StopRequested stopRequested = new StopRequested(); 
    static final StopRequestedPaused stopRequestedPaused = new StopRequestedPaused();
        
    /**
     * Receives one ManagementEvent per state change. Listeners are called with the controller's
     * PromptableInfo, not with the state object.
     */
    private GenericEventMulticaster nodeStateListeners = new GenericEventMulticaster(); 
    /**
     * Read and written under stateLock. It starts in initialised, whose startup events begin
     * recovery.
     */
    private NodeState currentState = initialised; 
    private Object stateLock = new Object();

   /**
    * Set by release(), normally from inside a queued command. The loop checks it before taking
    * each next command, so once it is set the loop ends after that command and anything still
    * queued is not executed.
    */
   private boolean isReleased = false; 
    
    /**
     * Holds pending controller actions. States push onto it so that controller calls, and their
     * failures, happen on the loop thread rather than on the thread that raised the event.
     */
    private CommandQueue cmdQueue = new CommandQueue();
    
    /**
     * Target of every queued command, source of the PromptableInfo sent to listeners, and holder
     * of the active prompter count used while a recovery is requested.
     */
    PromptableController nodeController = null;
    
    public PromptableWorkerListenerImpl(PromptableController parent) 
    { 
        nodeController = parent;
        // Repeats the field initializer's value, so a new engine always starts in initialised.
        currentState = initialised;
    }
    
    public void addNodeStateListener(PromptableStateListener listener) 
    { 
        nodeStateListeners.addListener(listener); 
    }
    
    public void removeNodeStateListener(PromptableStateListener listener) 
    { 
        nodeStateListeners.removeListener(listener); 
    }
   
    
    /**
     * Queued when leaving initialised, or when all prompters have stopped after a recovery
     * request. An exception from startRecoverer is not caught in the command, so it reaches the
     * run loop's handler, which routes it to errorOccurred.
     */
    protected void startRecovery() 
    {
        Command cmd = new Command() 
        {  
            public void exec() throws NonTransactionalException 
            {
                logger.info(" startRecovery(): about to start recoverer");
                nodeController.startRecoverer();
            }
        }; 
        logger.info("startRecovery(): pushing command for recovery onto queue");  
        cmdQueue.push(cmd);
    }

    /**
     * Queues release() rather than calling it, so commands already queued ahead of it still run
     * before the loop ends.
     */
    protected void stopListener() 
    {
        Command cmd = new Command() 
        {  
            public void exec() 
            {
                release();
            }
        }; 
       
        cmdQueue.push(cmd);
    }
    
    /**
     * Calls the controller directly on the caller's thread, not through the queue, whatever the
     * current state.
     */
    public void prompterIdle()
    {
        nodeController.throttleBackPrompters();
    }
    
    public void promptedNotIdle()
    {
        nodeController.rampUpPrompters();
    }

    /**
     * Queued when recovery finishes in InRecoveryUnPaused. setInitialState(false) runs before
     * startPrompters. An exception from either is logged and raised as errorOccurred; from the
     * unpaused state set just before queuing, that moves to inError and queues stopPrompters.
     */
    protected void startPromptersUnpaused() 
    {
        Command cmd = new Command() 
        {  
            public void exec() 
            { 
                try 
                {
                    logger.debug("startPromptersUnpaused(): about to do nodecontroller.startPrompters()");
                 
                    nodeController.setInitialState(false);
                    nodeController.startPrompters(); 
                } 
                catch (Exception e) 
                {
                    logger.error("startPromptersUnpaused(): Error starting prompters",e);
                    errorOccurred(); 
                } 
            }
        }; 
      
        cmdQueue.push(cmd);
        logger.info("startPromptersUnpaused(): successfully put command on queue");  
    }
    
    /**
     * Queued from InRecoveryUnPaused on a pause request. Like the other controller commands, it
     * catches its own exceptions and raises errorOccurred. That event goes to whichever state is
     * current when the command runs, not to the state that queued it.
     */
    protected void pauseRecoverer() 
    {
        Command cmd = new Command() 
        {  
            public void exec() 
            {
                try 
                {
                    nodeController.pauseRecoverer();
                } 
                catch (Exception e) 
                {
                    logger.error("pauseRecoverer(): error pausing recoverer",e); 
                    errorOccurred(); 
                } 
            }
        }; 
      
        cmdQueue.push(cmd);
    }

    /**
     * Queued from InRecoveryPaused on resume. A failure is logged and becomes errorOccurred, which
     * in recoveryUnpaused moves straight to inError.
     */
    protected void resumeRecoverer() 
    { 
        Command cmd = new Command() 
        {  
            public void exec() 
            {
                try 
                {
                    nodeController.resumeRecoverer();
                } 
                catch (Exception e) 
                {
                    logger.error("resumeRecoverer(): error pausing recoverer",e);
                    errorOccurred();
                }
            }
        }; 
        cmdQueue.push(cmd);
    }  
    
    /**
     * Queued when Unpaused gets a pause request; by then the state is already paused.
     */
    protected void pausePrompters() 
    {
        Command cmd = new Command() 
        {  
            public void exec() 
            {
                try 
                {
                    nodeController.pausePrompters();
                } 
                catch (Exception e) 
                {
                    logger.error("pausePrompters(): error pausing prompters",e);
                    errorOccurred();
                }
            }
        }; 
        cmdQueue.push(cmd);
    }
    
    /**
     * Queued when Paused gets a resume request; by then the state is already unpaused.
     */
    protected void resumePrompters() 
    {
        Command cmd = new Command() 
        {  
            public void exec() 
            {
                try 
                {
                    nodeController.resumePrompters();
                } 
                catch (Exception e) 
                {
                    logger.error("resumePrompters(): error resuming prompters",e);
                    errorOccurred();
                }
            }
        };
        cmdQueue.push(cmd);
    } 

    /**
     * Stops prompters and then releases the loop in a single command, so release happens only if
     * stopPrompters returns normally. If it throws, the loop keeps running and errorOccurred is
     * raised instead. Every overridden stop handler queues this.
     */
    protected void stopPromptersAndListener() 
    {
        Command cmd = new Command() 
        {  
            public void exec() 
            {
                try 
                {
                    nodeController.stopPrompters(); 
                    release();
                } 
                catch (Exception e) 
                {
                    logger.error("stopPromptersAndListener(): error stopping prompters and listener",e);
                    errorOccurred();
                }
            }
        }; 
        
        cmdQueue.push(cmd);
    }   
        
    /**
     * Queued on entering inError from a running state, and when recovery is needed. Unlike the
     * stop-request command, it does not release the loop.
     */
    protected void stopPrompters()
    {
        Command cmd = new Command() 
        {  
            public void exec() 
            {
                try 
                {
                    nodeController.stopPrompters();
                } 
                catch (Exception e) 
                {
                    logger.error("stopPrompters(): error stopping prompters",e);
                    errorOccurred();
                }
            }
        }; 
        
        cmdQueue.push(cmd);
    }
    
    /**
     * Only sets the flag. When it is called from a queued command, the loop exits as soon as that
     * command returns.
     */
    public void release() 
    { 
        isReleased = true; 
    }
    
    /**
     * Entry point for the queue thread. log4j's MDC is per thread, so the component and profile
     * keys set here tag every log line written while this thread runs commands. The profile key
     * falls back to "default" when no profile name is set.
     */
    public void run() 
    {
        MeridianInstallationProperties appProps = null;
        String profileName = ControlModuleBootStrap.profileName;
        String component = ComponentDesignator.getComponent(); 
        MDC.put("component",  component);
        if (profileName != null)
        {
            MDC.put("profile",  profileName);
        }
        else
        {
            MDC.put("profile",  "default");
        }
        
        // A failure to load properties is only logged as a warning; the loop starts either way.
        try
        {
            appProps = MeridianInstallationProperties.getInstance();
        }
        catch (PropertiesException pe)
        {
            logger.warn(pe.getMessage());
        }
        runPromptableWorkerListenerImpl();
    }

    /**
     * Runs until released, one command at a time, so queued controller calls never overlap each
     * other. An exception escaping a command is logged at info level and turned into errorOccurred
     * on this same thread. A null from waitForNext is skipped and the flag is checked again.
     */
    private void runPromptableWorkerListenerImpl()
    {
        logger.debug("run(): in PromptableWorkerListenerImpl main run loop"); 

        while (!isReleased) 
        { 
            Command cmd = cmdQueue.waitForNext();
            if (null != cmd) 
            {
                try 
                { 
                    cmd.exec(); 
                } 
                catch (NonTransactionalException mce) 
                {
                    logger.info("run(): exception thrown executing a command off the command queue: \n" + mce);
                    errorOccurred();
                } 
                catch (Exception e) 
                {
                    logger.info("run(): exception thrown executing a command off the command queue: \n" + e);
                    errorOccurred();
                }
            }  
        }
    }
    
    /**
     * The field changes under stateLock, but listeners are notified after the lock is released, on
     * the thread that made the transition. Each call sends one event with the controller's current
     * PromptableInfo. For example, a resume from inError sends two events: one for initialised and
     * one for recoveryUnpaused.
     */
    void setCurrentState(NodeState newState) 
    { 
        synchronized (stateLock) 
        {
           currentState = newState; 
        } 
        ManagementEvent evt = new ManagementEvent(this, "NodeStateChanged"); 
    
       evt.setData(nodeController.getPromptableInfo()); 
       
       if (logger.isDebugEnabled())
       {
           logger.debug("setCurrentState(): promptable info = " + nodeController.getPromptableInfo());
       }

        
       // The adapter unwraps each event back to its PromptableInfo data and calls
       // promptableStateChanged on every listener, casting it to PromptableStateListener.
       nodeStateListeners.fireEvent(evt, 
                                    new ListenerAdapter() 
                                    {
                                        public void fireEvent(EventObject event, 
                                                              EventListener l) 
                                        {
                                            ((PromptableStateListener)l).promptableStateChanged((PromptableInfo)((ManagementEvent) event).getData());
                                        } 
                                    });
   }
   
    /**
     * Returns the state object itself. Callers dispatch to it after the lock is released, so an
     * event goes to the state seen at the moment of the read.
     */
    NodeState getCurrentState() 
    { 
        synchronized (stateLock) 
        { 
            return currentState; 
        } 
    }


   /**
    * Codes per state: Initialised 0, both recovery-requested states 1, InRecoveryPaused 2,
    * InRecoveryUnPaused 3, Paused 4, Unpaused 5, InError 6, StopRequested 7, StopRequestedPaused
    * 9. The two requested states cannot be told apart by this value.
    */
   public int getStateAsInt() 
   { 
       synchronized (stateLock) 
       { 
           return currentState.getStateAsInteger();
       }
   }

    /**
     * Acceptance and start cause no state change.
     */
    public void workAccepted(WorkEvent we)
    {
    }

    /**
     * Work the work manager rejects is handled like any other error, through the current state's
     * error handler.
     */
    public void workRejected(WorkEvent we)
    {
        errorOccurred();
    }

    public void workStarted(WorkEvent we)
    {
    }

    /**
     * Maps completion to events by the work's type: a finished prompter counts as one
     * prompterStopped and a finished recoverer as recoveryFinished. Any other work is only logged.
     */
    public void workCompleted(WorkEvent we)
    {
        Work w = we.getWork(); 
        if (w instanceof PromptablePrompter) 
        {
            logger.debug("workCompleted(): instance of PromptablePrompter, about to raise 'prompterStopped' event");
            prompterStopped();
        }
        else if (w instanceof PromptableRecoverer) 
        {
            logger.debug("workCompleted(): instance of PromptableRecoverer, about to raise 'recoveryFinished' event");
            recoveryFinished();
        }
        else
        {
            logger.debug("Unexpected work item " + w.toString());
        }
    }  

    /**
     * Like every event method below, this reads the current state once and lets that state decide.
     * States that do not override the handler only log the event.
     */
    public void recoveryFinished() 
    {     
        NodeState tempState = getCurrentState();  
        logger.debug("recoveryFinished(): prompter state = " + tempState);
        tempState.recoveryFinishedEvent(this);
    } 
    
    public void resumeRequested() 
    { 
        NodeState tempState = getCurrentState(); 
        logger.debug("resumeRequested(): nodeState = " + tempState);
        tempState.resumeRequestedEvent(this);
    }

    public void pauseRequested() 
    {     
        logger.debug("PromptableWorkerListenerImpl.pauseRequested()");
        NodeState tempState = getCurrentState(); 
        logger.debug("PromptableWorkerListenerImpl.pauseRequested() - current state " + tempState.toString() );

        tempState.pauseRequestedEvent(this);
    }

    public void stopRequested() 
    { 
        NodeState tempState = getCurrentState(); 
        tempState.stopRequestedEvent(this);
    }
    
    public void recoveryNeeded() 
    { 
        NodeState tempState = getCurrentState(); 
        tempState.recoveryNeededEvent(this); 
    }
    
    public void startupPausedRequested()
    {
        NodeState tempState = getCurrentState(); 
        logger.debug("startupPausedRequested(): node state is: " +tempState);
        tempState.startupPausedEvent(this);
    } 
    
    public void startupUnpausedRequested()
    {
        NodeState tempState = getCurrentState(); 
        logger.debug("startupUnpausedRequested(): node state is: " +tempState);
        tempState.startupUnpausedEvent(this);
    } 
    
    /**
     * Only the two recovery-requested states count these down. In every other state the event is
     * only logged and the controller's active count is left unchanged.
     */
    public void prompterStopped() 
    {   
        NodeState tempState = getCurrentState(); 
        tempState.prompterStoppedEvent(this); 
    }
    
    /**
     * Also called internally by the recovery-requested states when their count reaches zero. In
     * StopRequested and StopRequestedPaused it returns the node to initialised.
     */
    public void allPromptersStopped() 
    {     
        NodeState tempState = getCurrentState(); 
        tempState.allPromptersStoppedEvent(this); 
    }  
    
    /**
     * The log line names the state read before dispatch, so it shows the state the node was in
     * when the error happened, not the one it moved to.
     */
    public void errorOccurred() 
    { 
        NodeState tempState = getCurrentState(); 
        tempState.errorOccurredEvent(this); 
        logger.error("errorOccurred(): on promptable " + nodeController.getName() +  " in state " + tempState); 
    } 
    
    /**
     * Default handlers log the event with the current state and otherwise ignore it, so each state
     * overrides only the events it reacts to. Concrete subclasses supply getStateAsInteger and
     * toString.
     */
    private static abstract class NodeStateImpl implements NodeState 
    {
        public void recoveryFinishedEvent(PromptableWorkerListenerImpl stateEngine) 
        {
            logger.debug(stateEngine.getCurrentState() + "recoveryFinishedEvent()");
        }

        public void resumeRequestedEvent(PromptableWorkerListenerImpl stateEngine) 
        {
            logger.debug(stateEngine.getCurrentState() + "resumeRequestedEvent()");
        }
        
        public void pauseRequestedEvent(PromptableWorkerListenerImpl stateEngine) 
        {
            logger.debug(stateEngine.getCurrentState() + "pauseRequestedEvent()");
        }
        
        public void stopRequestedEvent(PromptableWorkerListenerImpl stateEngine) 
        {
            logger.debug(stateEngine.getCurrentState() + "stopRequestedEvent()");
        }

        public void recoveryNeededEvent(PromptableWorkerListenerImpl stateEngine) 
        {
            logger.debug(stateEngine.getCurrentState() + "recoveryNeededEvent()");
        }

        public void startupPausedEvent(PromptableWorkerListenerImpl stateEngine) 
        {
            logger.debug(stateEngine.getCurrentState() + "startupEvent()");
        }

        public void startupUnpausedEvent(PromptableWorkerListenerImpl stateEngine) 
        {
            logger.debug(stateEngine.getCurrentState() + "startupEvent()");
        }

        public void prompterStoppedEvent(PromptableWorkerListenerImpl stateEngine) 
        {
            logger.debug(stateEngine.getCurrentState() + "prompterStoppedEvent()");
        }

        public void allPromptersStoppedEvent(PromptableWorkerListenerImpl stateEngine) 
        {
            logger.debug(stateEngine.getCurrentState() + "allPromptersStoppedEvent()");
        }

        public void errorOccurredEvent(PromptableWorkerListenerImpl stateEngine) 
        {
            logger.debug(stateEngine.getCurrentState() + "errorOccurredEvent()");
        }
    }

    /**
     * Shared error handling for Paused and Unpaused. An error moves to inError and queues a
     * prompter stop. That stop does not release the loop, so inError can still be left by a resume
     * request.
     */
    private static  abstract class Running extends NodeStateImpl 
    { 
        public void errorOccurredEvent(PromptableWorkerListenerImpl stateEngine) 
        { 
            stateEngine.setCurrentState(inError); 
            stateEngine.stopPrompters();
        } 

        public String toString() { return "Running"; }
    }
    
    /**
     * Prompters exist but are paused. A pause request here falls through to the default handler
     * and is only logged.
     */
    private static class Paused extends Running
    { 
        /**
         * Recovery from paused first waits for the prompters to stop. RecoveryPauseRequested then
         * starts recovery in the paused recovery state.
         */
        public void recoveryNeededEvent(PromptableWorkerListenerImpl stateEngine) 
        { 
            stateEngine.setCurrentState(recoveryPauseRequested); 
            stateEngine.stopPrompters();
        } 
        
        /**
         * Stop goes to stopRequestedPaused, which behaves like stopRequested but reports a
         * different numeric code.
         */
        public void stopRequestedEvent(PromptableWorkerListenerImpl stateEngine) 
        { 
            logger.debug("Paused.stopRequestedEvent(), setting state to stopRequestedPaused");
            stateEngine.setCurrentState(stopRequestedPaused);
            stateEngine.stopPromptersAndListener();
        } 

        /**
         * The state becomes unpaused before the queued resume runs. A failure in that command
         * therefore reaches Unpaused's error handler.
         */
        public void resumeRequestedEvent(PromptableWorkerListenerImpl stateEngine) 
        { 
            stateEngine.setCurrentState(unpaused); 
            stateEngine.resumePrompters();
        }

        public int getStateAsInteger() 
        { 
            return 4; 
        }

        public String toString() { return "Paused"; }
    }
    
    /**
     * Handles pause, stop and recovery requests. A resume here falls through to the default
     * handler and is only logged.
     */
    private static class Unpaused extends Running
    {
        /**
         * Example: with 2 active prompters, this enters recoveryUnpauseRequested and queues
         * stopPrompters. Each of the two prompterStopped events decrements the count. At 0 the
         * state calls allPromptersStopped, which enters recoveryUnpaused and queues startRecovery.
         */
        public void recoveryNeededEvent(PromptableWorkerListenerImpl stateEngine) 
        { 
            stateEngine.setCurrentState(recoveryUnpauseRequested); 
            stateEngine.stopPrompters();
        }
        
        public void pauseRequestedEvent(PromptableWorkerListenerImpl stateEngine) 
        { 
            stateEngine.setCurrentState(paused); 
            stateEngine.pausePrompters();
        } 

        /**
         * Goes to stopRequested, not to the paused variant, and queues stop-and-release.
         */
        public void stopRequestedEvent(PromptableWorkerListenerImpl stateEngine) 
        { 
            logger.debug("Paused.stopRequestedEvent(), setting state to stopRequestedPaused");
            stateEngine.setCurrentState(stopRequested);
            stateEngine.stopPromptersAndListener();
        } 

        public int getStateAsInteger() 
        { 
            return 5; 
        }

        public String toString() { return "Unpaused"; }
    }
    
    /**
     * Waits for allPromptersStopped to return to initialised. Every other event is only logged,
     * including prompterStopped, so the active count is not decremented in this state.
     */
    private static class StopRequested extends NodeStateImpl
    {
        public void allPromptersStoppedEvent(PromptableWorkerListenerImpl stateEngine) 
        {    
            stateEngine.setCurrentState(initialised); 
            logger.debug("State: StopRequested \n Status: Prompters Stopped. Returning to Initialised state");
        } 

        public int getStateAsInteger() 
        { 
            return 7; 
        }

        public String toString() { return "StopRequested"; }
    }
   
    /**
     * Same transitions as StopRequested; only its code and name differ.
     */
    private static class StopRequestedPaused extends NodeStateImpl
    {
        public void allPromptersStoppedEvent(PromptableWorkerListenerImpl stateEngine) 
        {    
            stateEngine.setCurrentState(initialised); 
            logger.debug("State: StopRequested \n Status: Prompters Stopped. Returning to Initialised state");
        } 

        public int getStateAsInteger() 
        { 
            return 9; 
        }

        public String toString() { return "StopRequestedPaused"; }
    }
    
    // Node states for recovery handling
    private static class InRecoveryUnPaused extends NodeStateImpl
    {
        /**
         * When recovery finishes while unpaused, the node goes straight to running unpaused, and a
         * queued command starts the prompters.
         */
        public void recoveryFinishedEvent(PromptableWorkerListenerImpl stateEngine) 
        {    
            logger.debug("InRecoveryUnPaused.recoveryFinishedEvent");
            stateEngine.setCurrentState(unpaused); 
            stateEngine.startPromptersUnpaused();
        } 
        
        public void pauseRequestedEvent(PromptableWorkerListenerImpl stateEngine) 
        {    
            // a pause request during recovery moves to the paused recovery state and pauses the recoverer
            stateEngine.setCurrentState(recoveryPaused);
            stateEngine.pauseRecoverer(); 
        }

        /**
         * A stop during recovery goes to stopRequested and queues stop-and-release, which releases
         * the loop once stopPrompters returns.
         */
        public void stopRequestedEvent(PromptableWorkerListenerImpl stateEngine) 
        { 
            stateEngine.setCurrentState(stopRequested); 
            stateEngine.stopPromptersAndListener();
        }
        
        /**
         * Unlike the running states, an error here only changes state and queues nothing.
         */
        public void errorOccurredEvent(PromptableWorkerListenerImpl stateEngine) 
        { 
            stateEngine.setCurrentState(inError); 
        }  
        public int getStateAsInteger() 
        { 
            return 3; 
        }

        public String toString() { return "InRecoveryUnpaused"; }
    }
    
    /**
     * Recovery is running with the node paused. The node leaves this state only through a resume,
     * stop or error event; startup and pause events are only logged.
     */
    private static class InRecoveryPaused extends NodeStateImpl
    {
        /**
         * The state does not change, so the node stays in recoveryPaused after its recovery has
         * finished.
         */
        public void recoveryFinishedEvent(PromptableWorkerListenerImpl stateEngine) 
        {    
            logger.warn("Recovery paused, recovery finished. Invalid state");        
        } 
        
        /**
         * Resume continues the recoverer rather than starting prompters. Prompters start later,
         * when recovery finishes in recoveryUnpaused.
         */
        public void resumeRequestedEvent(PromptableWorkerListenerImpl stateEngine) 
        {    
            stateEngine.setCurrentState(recoveryUnpaused); 
            stateEngine.resumeRecoverer();
        } 
        
        /**
         * Stop from paused recovery goes to the paused stop variant.
         */
        public void stopRequestedEvent(PromptableWorkerListenerImpl stateEngine) 
        { 
            stateEngine.setCurrentState(stopRequestedPaused); 
            stateEngine.stopPromptersAndListener();
        }
        
        public void errorOccurredEvent(PromptableWorkerListenerImpl stateEngine) 
        { 
            stateEngine.setCurrentState(inError); 
        }  
        
        public int getStateAsInteger() 
        { 
            return 2; 
        }

        public String toString() { return "InRecoveryPaused"; }
    }
 
    /**
     * Entered from paused when recovery is needed. It counts prompter completions down and hands
     * over to allPromptersStoppedEvent when none remain.
     */
    private static class RecoveryPauseRequested extends NodeStateImpl 
    {
        public void prompterStoppedEvent(PromptableWorkerListenerImpl stateEngine) 
        { 
            stateEngine.nodeController.decrementActivePrompters();

            // The check runs after every decrement, so only the completion that brings the count
            // to exactly zero triggers the hand-over.
            if (stateEngine.nodeController.getActivePrompters() == 0) 
            {
                stateEngine.allPromptersStopped();
                
            }    
        } 
        
        /**
         * Enters the paused recovery state before queuing startRecovery, so recovery runs paused
         * until a resume arrives.
         */
        public void allPromptersStoppedEvent(PromptableWorkerListenerImpl stateEngine) 
        {    
            stateEngine.setCurrentState(recoveryPaused); 
            stateEngine.startRecovery();
        } 

        /**
         * A stop here, while prompters are still being stopped, queues stop-and-release and goes
         * to stopRequested.
         */
        public void stopRequestedEvent(PromptableWorkerListenerImpl stateEngine) 
        { 
            stateEngine.setCurrentState(stopRequested); 
            stateEngine.stopPromptersAndListener();
        }
        
        public int getStateAsInteger() 
        { 
            return 1; 
        }

        public String toString() { return "RecoveryPauseRequested"; }
    }
    
    /**
     * Same as RecoveryPauseRequested, except that it ends in recoveryUnpaused, where a finished
     * recovery restarts the prompters.
     */
    private static class RecoveryUnpauseRequested extends NodeStateImpl
    { 
        public void prompterStoppedEvent(PromptableWorkerListenerImpl stateEngine) 
        { 
            stateEngine.nodeController.decrementActivePrompters();

            if (stateEngine.nodeController.getActivePrompters() == 0) 
            {
                stateEngine.allPromptersStopped();
            }    
        } 
        
        public void allPromptersStoppedEvent(PromptableWorkerListenerImpl stateEngine) 
        {    
            stateEngine.setCurrentState(recoveryUnpaused); 
            stateEngine.startRecovery();
        } 

        public void stopRequestedEvent(PromptableWorkerListenerImpl stateEngine) 
        { 
            stateEngine.setCurrentState(stopRequested); 
            stateEngine.stopPromptersAndListener();
        }
        
        public int getStateAsInteger() 
        { 
            return 1; 
        }

        public String toString() { return "RecoveryUnpauseRequested"; }
    }
    
    /**
     * Further errors are ignored, so no extra stop is queued. A stop request here is only logged.
     * A resume restarts from scratch: the state becomes initialised and an unpaused startup event
     * is raised at once, which moves to recoveryUnpaused and queues startRecovery.
     */
    private static class InError extends NodeStateImpl 
    {
        public void errorOccurredEvent(PromptableWorkerListenerImpl stateEngine) {}

        public void resumeRequestedEvent(PromptableWorkerListenerImpl stateEngine) 
        { 
            stateEngine.setCurrentState(initialised); 
            stateEngine.startupUnpausedRequested();
        }

        public int getStateAsInteger() 
        { 
            return 6; 
        }

        public String toString() { return "InError"; }
    }

    /**
     * The starting state. Startup always begins with recovery, and the chosen event decides
     * whether that recovery runs paused or unpaused.
     */
    private static class Initialised extends NodeStateImpl
    { 
        public void startupPausedEvent(PromptableWorkerListenerImpl stateEngine) 
        {
            stateEngine.setCurrentState(recoveryPaused);
            logger.debug("Initialised state, about to start recovery");
            stateEngine.startRecovery();
        } 
        
        public void startupUnpausedEvent(PromptableWorkerListenerImpl stateEngine) 
        {
            stateEngine.setCurrentState(recoveryUnpaused);
            logger.debug("Initialised state, about to start recovery");
            stateEngine.startRecovery();
        } 

        /**
         * A stop before startup still queues stopPromptersAndListener, which also releases the
         * loop.
         */
        public void stopRequestedEvent(PromptableWorkerListenerImpl stateEngine) 
        { 
            stateEngine.setCurrentState(stopRequested); 
            stateEngine.stopPromptersAndListener();
        } 
        
        public int getStateAsInteger() 
        { 
            return 0; 
        }

        public String toString() { return "Initialised"; }
    }
    
    /**
     * Runs the command loop inside a PrivilegedAction and returns null. Unlike run(), it sets no
     * MDC keys and loads no properties.
     */
    private class DispatchAction implements PrivilegedAction 
    {
        public Object run() 
        {
            runPromptableWorkerListenerImpl();
            return null;
        }
    }    
    
    /**
     * One handler per event. Every handler receives the engine, so the shared singleton states can
     * change that engine's state and queue its commands.
     */
    private interface NodeState 
    {   
        void  recoveryFinishedEvent(PromptableWorkerListenerImpl stateEngine);
        void  resumeRequestedEvent(PromptableWorkerListenerImpl stateEngine);
        void  pauseRequestedEvent(PromptableWorkerListenerImpl stateEngine); 
        void  stopRequestedEvent(PromptableWorkerListenerImpl stateEngine); 
        void  recoveryNeededEvent(PromptableWorkerListenerImpl stateEngine);  
        void  startupPausedEvent(PromptableWorkerListenerImpl stateEngine);
        void  startupUnpausedEvent(PromptableWorkerListenerImpl stateEngine);
        void  prompterStoppedEvent(PromptableWorkerListenerImpl stateEngine);
        void  allPromptersStoppedEvent(PromptableWorkerListenerImpl stateEngine);
        void  errorOccurredEvent(PromptableWorkerListenerImpl stateEngine);
        int   getStateAsInteger(); 
    } 
}
