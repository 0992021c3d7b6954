/*
 * Checks a message against SWIFT rules and records the result on the message itself.
 * validateMessage first blanks the ValidationStatus and ErrorDetails fields, then builds a
 * transformer from the node's receptacle properties. It sets up a new SwiftValidationEngine with
 * the static data cache and that transformer, runs it, and writes the outcome into
 * ValidationStatus. Nothing is kept between calls.
 */
package com.oblatro.meridian.runtime.remote;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.validation.swift.SwiftValidationEngine;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCacheFactory;

import java.util.List;

/**
 * Class MMMTaskFacadeFunctionality. This class contains the implementation of the Task Facade's message
 * validation functionality.
 * 
 */
public class MMMTaskFacadeFunctionality implements TaskFacadeBridge
{
 
    /**
     * @see TaskFacadeBridge#validateMessage(Message, NodeConfig)
     */
    @Override
    public Message validateMessage(Message toBeValidated, NodeConfig nodeConfig)
        throws SecurityException, MeridianException
    {
        // Ensure ValidationStatus and ErrorDetails fields are present and empty.
        toBeValidated.setField("ValidationStatus", "");
        toBeValidated.setField("ErrorDetails", "");

        RepositoryCache.getInstance();

        MessageTransformerProperties props = null;
        MessageTransformer transformer = null;
      
            // A null nodeConfig, or one without receptacle properties, fails here before any
            // validation runs.
            props = nodeConfig.getReceptacleProperties().getMessageTransformerProperties();
            transformer = new MessageTransformerImpl(props);

        
        
        SwiftValidationEngine swiftValidationEngine = new SwiftValidationEngine();
        
        // The factory comes from the application context, so that context must be set up before
        // this method is called.
        StaticDataCacheFactory staticDataCacheFactory = AppContextManager.getBean(StaticDataCacheFactory.class);
        swiftValidationEngine.init(staticDataCacheFactory.getDataCache(), transformer);

        // Only the number of errors is used; the errors are not copied into ErrorDetails, which
        // stays empty.
        List errors = swiftValidationEngine.validate(toBeValidated);

        // "I" marks the message invalid, "V" valid.
        if (errors.size() > 0)
        {
        	toBeValidated.setField("ValidationStatus", "I");
        }
        else
        {
        	toBeValidated.setField("ValidationStatus", "V");
        }
        
        // The message passed in is changed in place and returned, not a copy.
        return toBeValidated;       
    }

	/**
	 * Every call to validateMessage builds its own engine, so there is no shared setup to do here.
	 */
	@Override
	public void init() {
		// No specific init required.
	}
   
}
