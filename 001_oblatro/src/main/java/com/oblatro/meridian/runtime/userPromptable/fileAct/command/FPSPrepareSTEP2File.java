/*
 * Checks that a profile is set up for STEP2 handling and then, instead of touching any files
 * itself, queues a follow-up command through the delegate. perform reads the profile named by the
 * inherited profileId. It rejects the profile unless its FileApplication is 'M', compared without
 * regard to case. Only then does it ask the delegate to write the get-STEP2-messages command.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This command must be used for STEP2 files ONLY.
 */
public class FPSPrepareSTEP2File extends FPSPrepareFile {
	
	public static final String _revision = "$Id: FPSPrepareSTEP2File.java,v 1.1 2012-04-24 13:07:32 devuser Exp $";
	
	private static final Logger logger = Logger.getLogger(FPSPrepareSTEP2File.class.getName());

	public FPSPrepareSTEP2File(GenericDelegate fps, Map params) {
		super(fps, params);		
	}	

	@Override
	public void perform() 
			throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {		
		logger.debug("perform(): *********************************************");
		logger.debug("perform(): * FPSPrepareSTEP2File");
		logger.debug("perform(): * profileId = " + profileId);
		logger.debug("perform(): * requestedDestinationDN = " + (requestedDestinationDN == null ? "NULL" : requestedDestinationDN));
		logger.debug("perform(): *********************************************");
			
		// The profile lookup comes first, so a lookup failure surfaces before any command is
		// written.
		ServiceProfileMap.ServiceProfile profileMap = fps.getProfileData(profileId);						
		String fileApplication = profileMap.getFileApplication();		
		
		// Validate the ServiceProfile
		if (!fileApplication.equalsIgnoreCase("M")) {
			throw new IllegalArgumentException("Misconfigured profile: " +
				"For STEP2 files, the value for 'FileApplication' must be 'M'");
		}
		
		// This is reached only after validation passes, so a misconfigured profile never queues a
		// command; the numeric arguments are passed through as given.
		fps.writeGetStep2MessagesCommand(profileId, null, 5, 0, 0, 0, 0, 0);
	}		
		
}
