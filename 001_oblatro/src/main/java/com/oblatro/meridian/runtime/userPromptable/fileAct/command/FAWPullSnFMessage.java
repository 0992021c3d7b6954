/*
 * Parses a numeric profileId at construction and, when performed, resolves it to a service profile
 * and passes that profile to a SAG pull request for an S&F message. A malformed parameter is
 * rejected as an illegal argument, while an id with no matching profile is treated as fatal.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.sender.SagPullSnFRequest;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Initiate a pull of an S&F message.
 */
public class FAWPullSnFMessage implements Command
{
    public static String _revision = "$Id: FAWPullSnFMessage.java,v 1.1 2012-04-24 13:07:32 builder Exp $";

    public static Logger logger = Logger.getLogger(FAWPullSnFMessage.class);

    private final FileActWorkerService service;

    // Parameters.
    public long profileId;

    public FAWPullSnFMessage(GenericDelegate service, Map parameters)
	{
    	String profileIdString =  (String) parameters.get("profileId");

        // The service cast runs before any validation, so a delegate of the wrong type fails with
        // ClassCastException even when profileId is also missing.
        this.service = (FileActWorkerService) service;
    	
        if (profileIdString == null)
        {
            throw new IllegalArgumentException("Missing profileId argument");
        }
        try
        {
            // Non-numeric text, including an empty string, becomes IllegalArgumentException; a
            // signed value such as "-3" parses and fails only later if no profile has that id.
            profileId = Long.parseLong((String) profileIdString);
        }
        catch (NumberFormatException nfe)
        {
            throw new IllegalArgumentException("profileId must be numeric");
        }
    }

    @Override
    public void perform()
        throws PromptableFatalException, RepositoryCacheException,
               ConnectorException 
    {
        logger.debug("Pulling SnF Message using profile '" + profileId + "'");
        
        ServiceProfileMap.ServiceProfile profile = service.getProfileData(profileId);
        // A null profile raises PromptableFatalException, unlike the IllegalArgumentException used
        // for malformed parameters.
        if (profile ==  null)
        {
        	// If we get here we have an internal error.
        	throw new PromptableFatalException("Unknown profileId '" + profileId + "'");
        }
        logger.debug("Retrieved profileId data " + profile.toString());
        
        // Pull the S&F message.  
        SagPullSnFRequest pullSnFRequest = new SagPullSnFRequest(service);
        pullSnFRequest.send(profile);
    }

}
