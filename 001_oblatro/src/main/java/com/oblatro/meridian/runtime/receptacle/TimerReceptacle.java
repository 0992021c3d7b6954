/*
 * Controls a timer-based receptacle whose work runs on several Camel thread routes, whose ids are
 * held in the routes map. Each lifecycle method walks every id in that map. Stop and start
 * delegate per route to CamelReceptacle, while suspend and resume call the CamelContext directly
 * and then send a notification. Status is read from the route named routeId plus
 * ".threadNumber-1", so with routeId "poll" the route read is "poll.threadNumber-1".
 */
package com.oblatro.meridian.runtime.receptacle;

import com.oblatro.meridian.runtime.receptacle.camel.CamelReceptacle;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.camel.ServiceStatus;

public abstract class TimerReceptacle extends CamelReceptacle implements TimerReceptacleInterface{
	//Route ids of the individual thread routes.
	protected ConcurrentHashMap<String,String> routes;
	
	/**
	 * The values of routes are the route ids; the keys only serve to reach them. Iterating a
	 * ConcurrentHashMap does not throw if another thread changes the map meanwhile.
	 */
	public String stopListening (){
		for (Iterator i = routes.keySet().iterator(); i.hasNext(); ) {
			String threadRouteIdKey = (String) i.next(); 
			String threadRouteId = routes.get(threadRouteIdKey);
			super.stopListening(threadRouteId);
		}
        return "Listener stopped";
    }

    public String startListening (){
    	for (Iterator i = routes.keySet().iterator(); i.hasNext(); ) {
			String threadRouteIdKey = (String) i.next(); 
			String threadRouteId = routes.get(threadRouteIdKey);
            super.startListening(threadRouteId);
    	}
        return "Listener started";
    }
    /**
     * This function returns the status of the first thread route created 
     * for the timer, instead of the status of the timer route.
     */
    public String getState (){
    	return camelContext.getRouteStatus(routeId + ".threadNumber-1").toString();
    }

    /**
     * A route that fails to start is logged and the loop goes on. The resumed notification is sent
     * even if some or all routes failed.
     */
    public String resumeListening(){
    	for (Iterator i = routes.keySet().iterator(); i.hasNext(); ) {
    		String threadRouteIdKey = (String) i.next(); 
    		String threadRouteId = routes.get(threadRouteIdKey);
    		try{
    			camelContext.startRoute(threadRouteId);
    		}catch(Exception ex){
    			logger.error("Excption while starting route with id: "+ threadRouteId, ex);
    		}
    	}
        sendResumedNotification();
        return "Listener resumed";
    }
    
    public String suspendListening(){
    	for (Iterator i = routes.keySet().iterator(); i.hasNext(); ) {
    		String threadRouteIdKey = (String) i.next(); 
    		String threadRouteId = routes.get(threadRouteIdKey);
    		try{
    			camelContext.stopRoute(threadRouteId);
    		} catch (Exception ex) {
    			logger.error("Excption while stopping route with id: "+ threadRouteId, ex);
    		}
    	}
    	sendSuspendedNotification();
        return "Listener paused";
    }
    
    /**
     * Stops the routes as suspendListening does, but sends the in-error notification instead of
     * the suspended one, and returns the same text.
     */
    public String suspendNodewithErrorNotification(){
    	for (Iterator i = routes.keySet().iterator(); i.hasNext(); ) {
    		String threadRouteIdKey = (String) i.next(); 
    		String threadRouteId = routes.get(threadRouteIdKey);
    		try{
    			camelContext.stopRoute(threadRouteId);
    		} catch (Exception ex) {
    			logger.error("Excption while stopping route with id: "+ threadRouteId, ex);
    		}
    	}
    	sendInErrorNotification();
    	return "Listener paused";
    }
    
    public  ServiceStatus getServiceStatus(){
    	return camelContext.getRouteStatus(routeId + ".threadNumber-1");
    }
}
