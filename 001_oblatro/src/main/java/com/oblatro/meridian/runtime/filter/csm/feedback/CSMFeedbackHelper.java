/*
 * Data-access helper for the feedback filter. It finds stored message records by batch message ID,
 * by batch message ID plus transaction ID, or by BACS volume serial number. It also resolves the
 * extension class for a network and status from CSMFeedback records. Each lookup builds a
 * query-by-example object and passes it to the domain class's read, for one record, or find, for a
 * list.
 */
package com.oblatro.meridian.runtime.filter.csm.feedback;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.dataaccess.QBEBacsVolumeSerialNumber;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.dataaccess.csm.QBEClassByName;
import com.oblatro.meridian.userapi.dataaccess.csm.QBEClassByNameAndStatus;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.domainobjects.csm.CSMFeedback;

import java.util.List;

import org.apache.log4j.Logger;

public class CSMFeedbackHelper
{
    public static final String _revision = "";

    private final Logger logger = Logger.getLogger(CSMFeedbackHelper.class);
    
    /**
     * Written by CSMFeedbackExtensionsFilter after each extension call; it is true only if the
     * latest reflective invocation threw nothing.
     */
    public boolean invokeSuccessful = false;
   
	public MessageDomainObject getDomainObject(String originalMessageId, String originalTransactionId)
	{
		QBEBatchMessageId qbe = new QBEBatchMessageId();
	    qbe.setBatchMessageId(originalMessageId);
	    qbe.setTransactionId(originalTransactionId);		    
	   
	    MessageDomainObject  messageDomainObject = (MessageDomainObject) MessageDomainObject.read(qbe);
	    
	    return messageDomainObject;
	}
	
	/**
	 * For BACS the original message ID is used as the volume serial number in the query; every
	 * other network goes to the batch message ID search.
	 */
	public List<MessageDomainObject> getDomainObjectList(String originalMessageId, boolean isBacs)
	{
	
		if (isBacs)
		{
        
			QBEBacsVolumeSerialNumber qbe = new QBEBacsVolumeSerialNumber();
			qbe.setVolumeSerialNumber(originalMessageId);		    
        
        	return (List) MessageDomainObject.find(qbe);
        }
        else
        {
        	return getDomainObjectList(originalMessageId);
        }
	}
		
	public List<MessageDomainObject> getDomainObjectList(String originalMessageId)
	{
        QBEBatchMessageId qbe = new QBEBatchMessageId();
        qbe.setBatchMessageId(originalMessageId);		    
        
        List<MessageDomainObject> domainObjectMessageList = (List) MessageDomainObject.find(qbe);
        
        return domainObjectMessageList;
	}
	
	/**
	 * Two-step lookup: an exact network-and-status record first, then a network-only record as the
	 * default, and a record with a blank class name counts as missing. For example, with a row for
	 * network X and status RCVD and a network-only row for X, status RCVD uses the first row and
	 * ACSC falls back to the second; with neither, the result is null.
	 */
	public String getClassName(String csmName, String status)
	{			
		String extensionClassName = null;
        
		/* first, try to find CSM Name/status combination in DB */
		QBEClassByNameAndStatus qbeClassByNameAndStatus = new QBEClassByNameAndStatus();
		qbeClassByNameAndStatus.setCsmName(csmName);
		qbeClassByNameAndStatus.setCsmStatus(status);
		CSMFeedback  objCSMFeedback = (CSMFeedback) CSMFeedback.read(qbeClassByNameAndStatus);
		
		if (objCSMFeedback != null && !Text.isBlank(objCSMFeedback.getClassName())) 
		{
			extensionClassName = objCSMFeedback.getClassName();
		}
		else
		{
			/* not found, so now try CSM Name (without the status) this time */
			QBEClassByName qbeClassByName = new QBEClassByName();
			qbeClassByName.setCsmName(csmName);
			objCSMFeedback = (CSMFeedback) CSMFeedback.read(qbeClassByName);
			
			if (objCSMFeedback != null && !Text.isBlank(objCSMFeedback.getClassName())) 
			{
				extensionClassName = objCSMFeedback.getClassName();
			}
			else 
			{
				debug("No CSM Feedback extension class found for CSM " + csmName + " and status " + status);
			}
		}

		return extensionClassName;
	}
	private void debug(String s)
	{
		this.logger.debug(s);
	}
}
