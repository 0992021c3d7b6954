/*
 * Reopens the receptacles of output flat-file nodes each time it is prompted. An output node is
 * one whose receptacle class is the flat-file receptacle and whose OpenForInput property is false.
 * Nodes found on the first scan are opened and remembered in outputFFNodeNames, and later prompts
 * reopen only those names. Failures are logged rather than thrown, so doPrompt returns 108 even
 * after a caught exception. doRecover waits one second before returning 100.
 */
package com.oblatro.meridian.runtime.userPromptable;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.receptacle.ReceptacleException;
import com.oblatro.meridian.runtime.receptacle.ReceptacleFactory;
import com.oblatro.meridian.userapi.receptacle.Receptacle;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;
import com.oblatro.meridian.util.properties.PropertiesException;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class RecoverOutputFlatFileNodesService extends GenericDelegate
{
	public static final String _revision = "$Id: RecoverOutputFlatFileNodesService.java,v 1.2 2013/07/04 05:40:38 rroe Exp $";
	private Logger logger = Logger.getLogger(getClass().getName());

	private UserPromptableConfiguration myConfig = null;
	
	/**
	 * Used as a set, with each node name as both key and value, so a name is stored only once. If
	 * a scan finds no output flat-file node, the map stays empty and every prompt rescans the
	 * whole cache.
	 */
	private Hashtable<String, String> outputFFNodeNames = new Hashtable<String, String>();
	
	private RepositoryCache repCache;
	/**
	 * Opens the receptacles of all output flat file nodes. On the first call the
	 * output flat file nodes are looked up in the repository cache and remembered;
	 * later calls reopen the remembered nodes.
	 *
	 * @param objName the name of the repository object we should act upon (ie node or action)
 	 * @param threadID the ID of the thread currently processing this prompt().
 	 *
	 * @return int return code
	 *
 	 * @exception RemoteException if the RPC fails
	 */
	
	
	public int doPrompt(String objName, String threadID) throws RemoteException
	{
		logger.debug("RecoverOutputFlatFileNodes : prompt()");
		try {
			// Fetched again on every prompt rather than kept from the first call.
			repCache = RepositoryCache.getInstance();
			if(outputFFNodeNames.isEmpty()){
				logger.debug("RecoverOutputFlatFileNodes.prompt() : outputFFNodeNames is empty");
				Iterator iter = repCache.getNodeNames().iterator();
				while(iter.hasNext()){
					final String nodeName = (String)iter.next();
					final NodeConfig nodeConfig = repCache.getNodeConfig(nodeName);
					final ReceptacleProperties props = nodeConfig.getReceptacleProperties();
					// An exact class-name match, so a receptacle of any other class name, a
					// subclass included, is not reopened here.
					if(props.getReceptacleClassname().equals("com.oblatro.meridian.runtime.receptacle.FlatFileReceptacle")){
						final boolean openForInput = XmlUtils.stringToBoolean(props.getProperty("OpenForInput"));
						if(!openForInput){
							openFFReceptacle(nodeName);
							// The name is recorded even if the open failed, because
							// openFFReceptacle logs its own errors and returns normally; such a
							// node is retried on later prompts.
							outputFFNodeNames.put(nodeName, nodeName);
						}
					}
					
				}
			}else{
				logger.debug("RecoverOutputFlatFileNodes.prompt() : outputFFNodeNames is not empty");
				Iterator iter = outputFFNodeNames.keySet().iterator();
				while(iter.hasNext()){
					openFFReceptacle(iter.next().toString());
				}
				
			}
		} catch (PropertiesException e) {
			logger.warn("Could not get the value of One Off property; this service will be performed once.");
		}
		catch (Exception e) {
			// Either handler ends the prompt with the same 108 code and does not rethrow.
			logger.warn("An exception appears when running RecoverOutputFlatFileNodes service.");
		}
		
		return 108;
	}

	public int doRecover( String objName ) throws RemoteException
	{
		int rc = 100;

		logger.info ("RecoverOutputFlatFileNodesService.recover()");

		// Fixed one-second pause before prompting resumes; an interrupt only shortens the pause.
		try { Thread.sleep(1000); }
		catch (InterruptedException e) {}

		logger.info ("RecoverOutputFlatFileNodesService.recover(), returning PROMPT");
		return rc;
	}
	

	/**
	 * A manual prompt opens no receptacles and always answers "OK".
	 */
	public String doManualPrompt(String serviceName, String messageId)
	{
		return "OK";
	}
	
	protected void openFFReceptacle(String nodeName)
	throws ReceptacleException
	{
		logger.debug("RecoverOutputFlatFileNodes.prompt() : opening "+ nodeName +" receptacle");
		try{
			// The inherited namespace resolves the receptacle and the integration flow name. That
			// flow name selects the managed service, which is attached before open is called.
			Receptacle rec = ReceptacleFactory.getInstance().getReceptacle(myNamespace, nodeName);
			rec.setService(LookupUtil.getInstance().getManagedService(myNamespace.getIntegrationFlowName()));
			rec.open();
		}catch (Exception e){
			logger.warn("Could not open the receptacle of "+ nodeName +".");
		}
		logger.debug("RecoverOutputFlatFileNodes.prompt() : open done!");
	}

}
