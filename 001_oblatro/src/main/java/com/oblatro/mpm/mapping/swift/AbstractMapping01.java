/*
 * Ties the shared mapping helpers to the x01MPM pacs.008 schema: getPacsMsg reads a message's
 * pacs_008_001_01MPM document, and the group header and credit transfer fields hold that schema's
 * types for subclasses to cache and read while they map.
 */
package com.oblatro.mpm.mapping.swift;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.apache.log4j.Logger;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GroupHeader2;

/**
 * Abstract mapping class that will be used by all MPM payment to SWIFT mappings.
 */
public class AbstractMapping01 extends AbstractMapping
{

    private static Logger logger = Logger.getLogger(AbstractMapping01.class.getName());
    
    protected GroupHeader2 grpHdr = null;
    
    protected  CreditTransferTransactionInformation2 cdtTrfTxInf = null;
        
    protected DocumentDocument getPacsMsg(Message targetMsg) throws MessageException
    {
    	return getPacs008_001_01MPM(targetMsg);
    }
}
