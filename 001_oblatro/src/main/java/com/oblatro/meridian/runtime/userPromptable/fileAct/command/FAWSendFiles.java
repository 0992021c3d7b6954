/*
 * Fans one request out into several FAWSendFile commands. The constructor parses a CSV list of
 * message ids into Long values. perform() then writes one FAWSendFile command per id to the JMS
 * queue, each carrying the same profileId.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActWorkerService;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 *
 * This command allows unit work to be done by scheduler. 
 */
public class FAWSendFiles implements Command {
	
	public static String _revision="$Id: FAWSendFiles.java,v 1.1 2012-04-24 13:07:32 devuser Exp $";
   public static Logger logger = Logger.getLogger(FAWSendFile.class);
    private final FileActWorkerService service;
    private long profileId;
    private ArrayList messageIds;

    public FAWSendFiles(GenericDelegate service, Map parameters) {
        String profileIdString = (String)parameters.get("profileId");
        String messageIdsString = (String)parameters.get("messageIds");

        this.service = (FileActWorkerService)service;

        if (profileIdString==null) throw new IllegalArgumentException("Missing profileId argument");
        try { profileId = Long.parseLong(profileIdString); } catch (NumberFormatException nfe) { throw new IllegalArgumentException("profileId must be numeric"); }
        
        if (messageIdsString==null) throw new IllegalArgumentException("Missing messageIds argument");
        try 
        { 
        	// Text.parseCsv reports malformed CSV as a ParseException, which becomes an
        	// IllegalArgumentException with that cause.
        	messageIds = new ArrayList(Text.parseCsv(messageIdsString));
        	for (int i = 0; i<messageIds.size(); i++)
        	{
        		String messageId = (String)messageIds.get(i);
        		// Each entry is replaced in place by a Long, so once construction succeeds the
        		// list holds only Long values; a non-numeric or empty entry stops construction.
        		try { messageIds.set(i, new Long(messageId)); }         		 
        		catch (NumberFormatException nfe) 
        		{ 
        			throw (IllegalArgumentException) new IllegalArgumentException("messageIds must be a CSV list of numeric message IDs (found '" + messageId + "'").initCause(nfe); 
        		}
        	}
        	
        } 
        catch (ParseException pe)
        { 
        	throw (IllegalArgumentException) new IllegalArgumentException("messageIds must be a CSV list of message IDs").initCause(pe); 
        }        
    }
    
	public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException
	{
		Iterator i = messageIds.iterator();
		
		while (i.hasNext())
		{
			// The cast relies on the constructor having converted every entry to Long.
			long messageId = ((Long)i.next()).longValue();
			// Commands are written in list order with no delay; a duplicate id produces a
			// duplicate command.
			service.writeJmsQueue("<FAWSendFile><profileId>" + profileId + "</profileId><messageId>" + messageId + "</messageId></FAWSendFile>");
		}
	}	

}
