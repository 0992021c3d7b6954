package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 *
 * This class implements the Populate BulkId (SEPA only) Command 
 *  which is needed as processing step within the SEPA service when splitting into several
 *  bulks (pacs.008) and processing STEP2 files from TSU which contain a refinancing bulkId
 *
 *  FPSPopulateBulkId uses the following parameters.
 *  transferId The ID of the transfer to filter pacs.002 for only
 *  				the correct bulk to process
 *  bulkId	The bulkId received from the TSU/dispatcher (SEPA only)
 *  messageType	The message this file contains : a refinancing will impact
 *  					downstream processing, single payments/bulks (pacs.008) not.
 *  valuedate	the date relevant to the bulk processed (mostly relevant 
 *  					when a bulk has been cancelled from STEP2)
 *
 */
public class FPSPopulateBulkId implements Command
{
	 public static final String _revision =
	      "$Id: FPSPopulateBulkId.java,v 1.1 2012-04-24 13:07:32 devuser Exp $";
	    
	    /**
	     * The logger is registered under FPSPopulateTransferId's name, so this class's output
	     * appears under that category.
	     */
	    private static final Logger logger = Logger.getLogger(FPSPopulateTransferId.class.getName());
	 
    private FileProcessorService fps= null;
    
    private long transferId;
    private String bulkId;
    private String messageType;
    private String valueDate;
    
    /**
     * maxMessageCount is not read from params and not used by perform().
     */
    private int maxMessageCount = 5;

    public FPSPopulateBulkId(GenericDelegate fileProcService, Map params)
    {
    	 this.fps = (FileProcessorService)fileProcService;

          String transferIdAsString = (String)(params.get("transferId"));
        if ((transferIdAsString == null) || ("".equals(transferIdAsString)))
        {
            throw new IllegalArgumentException("Missing mandatory argument: transferId");
        }
        this.transferId = Long.parseLong(transferIdAsString);
        
        this.bulkId = (String)params.get("bulkId");
        if (bulkId == null||bulkId.trim().length()==0)
        {
        	throw new IllegalArgumentException("Missing mandatory argument: bulkId");
        }
        this.messageType = (String)params.get("messageType");
        if (messageType == null||messageType.trim().length()==0)
        {
        	throw new IllegalArgumentException("Missing mandatory argument: messageType");
        }
        this.valueDate = (String)params.get("valueDate");
        if (valueDate == null||valueDate.trim().length()==0)
        {
        	throw new IllegalArgumentException("Missing mandatory argument: valueDate");
        }
     }

    @Override
    public void perform() throws PromptableFatalException,
            RepositoryCacheException,
            ConnectorException,
            CommandException
    {
        logger.debug("perform(): ****************************************************");
        logger.debug("perform(): * FPSPopulateBulkId");
        logger.debug("perform(): * transferId = " + this.transferId);
        logger.debug("perform(): * bulkId = " + this.bulkId);
        logger.debug("perform(): * valueDate = " + this.valueDate);
        logger.debug("perform(): * messageType = " + this.messageType);
        logger.debug("perform(): ****************************************************");
        // All the work is delegated in one call, with no retry or batching here.
        fps.populateSepaBulkId(this.transferId, this.bulkId, this.valueDate, this.messageType);
    }
}
