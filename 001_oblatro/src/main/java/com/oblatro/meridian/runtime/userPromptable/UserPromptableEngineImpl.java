package com.oblatro.meridian.runtime.userPromptable;

import com.oblatro.meridian.management.PromptableInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.UserPromptableID;
import com.oblatro.meridian.management.UserPromptableInfo;
import com.oblatro.meridian.management.bfi.ManagedPromptableMBean;
import com.oblatro.meridian.management.bfi.Management;
import com.oblatro.meridian.runtime.receptacle.TimerReceptacle;
import com.oblatro.meridian.runtime.receptacle.TimerReceptacleInterface;
import com.oblatro.meridian.runtime.receptacle.camel.RouteBuilderThread;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.Processor;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.OnExceptionDefinition;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.model.RouteDefinition;
import org.apache.log4j.Logger;
import org.springframework.jmx.export.annotation.ManagedOperation;

/**
 * This class is responsible for periodically picking up messages a User Promptable and process them.
 * @see TimerReceptacle
 *
 */
public class UserPromptableEngineImpl extends TimerReceptacle implements
    ManagedPromptableMBean, UserPromptableEngine, TimerReceptacleInterface{

	
	static Logger logger = Logger.getLogger(UserPromptableEngineImpl.class.getName());
	protected IGenericDelegate myPromptable;
	protected String cronExpression;
	public static int REPEAT_INDEFINITELY = -1;
	
    /**
     * The delegate path must contain a '.', because the text before the last dot becomes the
     * repository name. For example "repo.svc" gives "repo". A path with no dot throws from
     * substring.
     */
    public UserPromptableEngineImpl(CamelContext context, String delegatePath, IGenericDelegate userDelegate) {
    	this.camelContext = context;
    	this.myPromptable = userDelegate;
    	this.routeId = delegatePath;
    	this.repositoryName = delegatePath.substring(0, delegatePath.lastIndexOf("."));
    	this.numberOfThreads = 1;
    	cronExpression = "* * * * *";
    	logger.debug("============ setting up promptableEngine  =============");
       }

   /**
    * Creates as many routes as threads required. 
    * @throws Exception 
    */
	public void run() throws Exception {
    	 //listener will add more than one route so need to retain id for each one
       routes = new ConcurrentHashMap<String, String>();
       // numberOfThreads starts at 1 and is reset from the configured thread count inside
       // listenAndConsume. The loop bound is read again on each pass, so the first call sets how
       // many routes get built.
       for (int threadNumber=1; threadNumber<=numberOfThreads; threadNumber++) {
    	   String routeId = listenAndConsume(threadNumber);
    	   // Keys run thread-1, thread-2 and so on. resume() and suspend() walk these entries, so
    	   // a route not recorded here is never paused or resumed.
    	   routes.put("thread-"+threadNumber, routeId);
           }
   }

	/**
	 * Creates a new route for the User Promptable being managed and add this to the camel context.
	 */
	@Override
	public String listenAndConsume(int threadNumber) throws Exception {

		// The configuration is read again for every thread route, so polling interval and thread
		// count reflect the delegate's current config.
		final UserPromptableConfiguration prompt = myPromptable.getConfig(); 
		logger.debug("Setting up promptable '" + prompt.getName() + "' with the following config : polling interval - "
   				+ prompt.getPollingInterval() + " threadCount - " + prompt.getThreadCount() + 
   				" retryCount - " + prompt.getRetryCount());
		
		// Declared final because the anonymous route builder below captures it.
		final String userDelegateClassName = prompt.getDelegateClass();
		//the thread count comes from the current configuration; run() loops up to it
		this.numberOfThreads = prompt.getThreadCount();
		//append thread number to the routeId so each thread has its own route
		final String threadRouteId = routeId+".threadNumber-"+threadNumber;
		
		//set up a thread poller on it
	    final String timerUri = "timer://" + threadRouteId + "?fixedRate=true&period="+ prompt.getPollingInterval();		

        //on error, suspend the promptable if the exchange is marked for suspension
		RouteBuilder builder = new RouteBuilderThread(threadRouteId, timerUri) {
   	  		 public void configure() {
			   	/*
			   	 * The onException block sets and returns a reference to the onException object
			   	 * other setters can be chained as normal.
			   	 * Then, once the statements are all done, the routes are chained in the normal way
			   	 */
	   	          ((OnExceptionDefinition)onException(Exception.class)
	   	          .log(LoggingLevel.ERROR, "UserPromptableEngine Error reported: ${exception.message}")
	   	       		.process(new Processor()
	   	          {
						@Override
						public void process(Exchange exchange) {
							try{
								// Only a Boolean true header suspends the route. A header of any
								// other non-null type fails the cast inside the handler.
								Object  suspend = exchange.getIn().getHeader("SUSPENDING_PROMPTABLE");
								if (suspend != null && (Boolean)suspend) {
									try {
										suspendListening();
										logger.error("Suspended promptable service : "+getThreadRouteId());
									}catch(Exception ex){
										logger.error("Failed to suspend node: "+getThreadRouteId(), ex);
									}
								}
							}finally{
								//clear the project from the thread
								clearProjectOnThread();
							}
						}    
	   	          }))
	   	          .markRollbackOnly();
	   	          
		   	      
		   	//set up the flow for the promptable     
			   ((RouteDefinition) ((RouteDefinition) (((ProcessorDefinition<?>) (((RouteDefinition) from(
	                  getUri()).routeId(getThreadRouteId()).process(new Processor() {

		               public void process(Exchange exchange) {
		            	   //set the project on the thread
		            	   logger.debug("Received Timer event : " + exchange.getIn() + " camelContext : "
		            			   			+ camelContext.getName() + " route id : " + getThreadRouteId());
		            	   // The project must be on the thread before the delegate runs and is
		            	   // cleared again after it. Taking out either step leaves a stale project
		            	   // on a pooled thread.
		            	   setProjectOnThread(myPromptable.getMyNamespaceBean());
		               }
		            	   }).setProperty("objName").simple(userDelegateClassName)).process(myPromptable)
			    )))
			    .process(new Processor() {
	
	            	  public void process(Exchange exchange) throws Exception {
	                    //clear the project from the thread
	                    clearProjectOnThread();
	            	   }
	                } 
		   		))).end();   
   	  		 }
		};
		// Adding the route to the context is what starts polling. The returned id is what run()
		// records.
		camelContext.addRoutes(builder);
		logger.debug("============ UserPromptableEngine: added route for " + prompt.getName() + " and started" +
				" routeId : " + threadRouteId + " for camelContext - " + camelContext.getName() + " =============");
		return threadRouteId;
	}

	public void setCamelContext(CamelContext camelContext) {
		this.camelContext = camelContext;
	}

	public String getRouteId() {
		return this.routeId;
	}
	
	public IGenericDelegate getMyPromptable() {
		return myPromptable;
	}

	public void setMyPromptable(GenericDelegate myPromptable) {
		this.myPromptable = myPromptable;
	}

	@ManagedOperation
    public String getPromptableId(){
        return this.routeId;
    }
    
    @ManagedOperation
    public String resumeListening(){
    	return super.resumeListening();
    }

    @ManagedOperation
    public String startListening(){
    	return super.startListening();
    }

    @ManagedOperation
    public String stopListening(){
    	return super.stopListening();
    }

    @ManagedOperation
    public String suspendListening(){
    	return super.suspendListening();
    }
    
    @ManagedOperation
    public String unInstallPromptable() throws Exception{
        // Removes only the base route id, not the per-thread ids recorded in routes.
        camelContext.removeRoute(routeId);
        return routeId + " successfully removed from camelContext - " + camelContext.getName();
    }


	@Override
	public String getName() {
		return myPromptable.getConfig().getName();
	}


	@Override
	public boolean isRunning() throws Exception {
		// Only thread 1's route is checked, so the other threads' routes have no effect on the
		// result.
		return camelContext.getRouteStatus(routeId+".threadNumber-1").isStarted();
	}


	/**
	 * Resumes processing of the User Promptable on ALL threads.
	 */
	@Override
	public boolean resume() throws Exception {
		// Goes through every thread route and sends one RUNNING notification afterwards.
		for (Iterator i = routes.keySet().iterator(); i.hasNext();) {
			String  threadRouteIdKey = (String)i.next();
			String threadRouteId = routes.get(threadRouteIdKey);
			resumeListening(threadRouteId);
		}
		sendPromptablesResumedNotification();
		return true;
	}
	
	private void sendPromptablesResumedNotification() {
		UserPromptableID id = UserPromptableID.getInstance(RepositoryInstanceID.getInstance(Management.getInstance().
				getServerID(), myPromptable.getConfig().getRepositoryName()),
				myPromptable.getConfig().getName());
		PromptableInfo info = new UserPromptableInfo(id);
		// State 5 is sent as RUNNING and state 4 as PAUSED, according to the notification text.
		info.setState(5);
		String notifMessage = "User Promptable with the ID : " + myPromptable.getConfig().getName() + "of Repository ID : "
				+ myPromptable.getConfig().getRepositoryName() + " is RUNNING. ";
		sendStateNotification(info, notifMessage);
	}

	/**
	 * Suspends processing of the User Promptable on ALL threads.
	 */
	@Override
	public boolean suspend() throws Exception {
		// Suspends each thread route in turn. A failure on one is only logged by suspendListening,
		// so the PAUSED notification is still sent.
		for (Iterator i = routes.keySet().iterator(); i.hasNext();) {
			String  threadRouteIdKey = (String)i.next();
			String threadRouteId = routes.get(threadRouteIdKey);
			suspendListening(threadRouteId);
		}
		sendPromptablesSuspendedNotification();
		return true;
	}
	
	@Override
	public String suspendListening(String routeId){
		try{
		    // A failed suspend is logged without the exception, and the method still returns the
		    // "has been suspended" message.
		    camelContext.suspendRoute(routeId);
		} catch (Exception e)
		{
			logger.error("Unable to suspend Camel route with id " + routeId);
		}
	    if (logger.isDebugEnabled()){
	    	logger.debug("============ BFI Listener: suspended Route routeId : " +
	    			routeId+" for camelContext - "+ camelContext.getName() + " =============");
	    }
	     return routeId + " has been suspended from listening";
	}

	private void sendPromptablesSuspendedNotification() {
		PromptableInfo info = getPromptableInfo(4);
		String notifMessage = "User Promptable with the ID : " + myPromptable.getConfig().getName() + "of Repository ID : "
				+ myPromptable.getConfig().getRepositoryName() + " is PAUSED. ";
		sendStateNotification(info, notifMessage);
	}

	/**
	 * Accessor for a PromptableInfo object. It basically includes the state of the User Promptable.
	 */
	@Override
	public PromptableInfo getPromptableInfo(int promptState) {
		RepositoryInstanceID repID = RepositoryInstanceID.getInstance(Management.getInstance().
				getServerID(), myPromptable.getConfig().getRepositoryName());
		String promptableName = myPromptable.getConfig().getName();
		UserPromptableID id = UserPromptableID.getInstance(repID, promptableName);
		PromptableInfo info = new UserPromptableInfo(id);
		info.setState(promptState);
		return info;
	}
}
