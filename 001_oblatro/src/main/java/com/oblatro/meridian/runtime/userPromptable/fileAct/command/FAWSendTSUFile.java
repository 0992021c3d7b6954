/*
 * Extends the file send with a mandatory requestType. The request type is put onto the service
 * profile through the setRequestType() hook before the transfer record takes that profile. It is
 * also written into every re-queued FAWSendFile command, so later runs are rebuilt with the same
 * type.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;

import java.util.Map;

import org.apache.log4j.Logger;

public class FAWSendTSUFile extends FAWSendFile
{
	public static final String _revision = "$Id: FAWSendTSUFile.java,v 1.1 2012-04-24 13:07:32 devuser Exp $";
	public static Logger logger = Logger.getLogger(FAWSendTSUFile.class.getName());
	private String requestType;

	public FAWSendTSUFile(GenericDelegate service, Map parameters)
	{
		// The parent parses its parameters first, so a missing or invalid profileId is reported
		// before a missing requestType.
		super(service, parameters);
		
		requestType = (String)parameters.get("requestType");
		if (requestType==null || "".equals(requestType)) throw new IllegalArgumentException("Missing mandatory mandatory argument: requestType");
	}

	protected void setRequestType(ServiceProfileMap.ServiceProfile profileMap)
	{
		logger.debug("setRequestType(): About to set the request type: " + requestType + " in serviceProfileMap for profileId: " + profileId);
		// Called from perform() before the transfer record takes the profile, so the record
		// receives the profile with this request type set.
		profileMap.setRequestType(requestType);
	}

	protected void writeSendFileCommand(int delay) throws RepositoryCacheException, ConnectorException
	{
		// Matches the parent's message plus a requestType element, which this class's constructor
		// needs when the command is rebuilt.
		service.writeJmsQueue("<FAWSendFile><profileId>" + profileId + "</profileId>" +
				"<transferId>" + transferId + "</transferId>" +
				"<retryCount>" + retryCount + "</retryCount>" +
				"<transactionCount>" + transactionCount + "</transactionCount>" +								
				"<fileLocation>" + fileLocation + "</fileLocation>" +
				"<destinationDN>" + destinationDN + "</destinationDN>" +								
				"<requestType>" + requestType + "</requestType>" +
				"</FAWSendFile>", delay);		
	}	
}
