/*
 * Ties the shared helpers to the pacs.008.001.02 schema: getPacsMsg reads the "pacs008" document
 * as that schema's DocumentDocument, and cdtTrfTxInf holds one of its credit transfer transactions
 * for subclasses.
 */
package com.oblatro.mpm.mapping.swift;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.apache.log4j.Logger;

import x02.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation11;
import x02.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;

/**
 * Abstract mapping class for mappings based on pacs.008.001.02 messages.
 */
public abstract class AbstractMapping02 extends AbstractMapping
{

    private static Logger logger = Logger.getLogger(AbstractMapping02.class.getName());
    
    protected CreditTransferTransactionInformation11 cdtTrfTxInf = null;
        
    protected DocumentDocument getPacsMsg(Message targetMsg) throws MessageException
    {
		return getPacs008_001_02(targetMsg);
    }
}
