/*
 * Checks that a message's currency code is one configured for its network, returning an alert type
 * when it is not and null when it passes. validate(Message) reads the currency and network fields
 * and lets a fixed set of cancellation and status message names go without a currency. Otherwise
 * it defers to validate(currency, network), which queries the stored currency records for that
 * network on each call. If the fields cannot be read, the failure becomes a
 * CommonTransactionalException.
 */
package com.oblatro.meridian.userapi.csm;

import com.google.common.collect.ImmutableList;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMCurrency;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMCurrency;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class CSMCurrenciesValidation implements CSMCurrencyValidation {
    // Message names for which a missing currency code is not an error
    private static Collection<String> messagesWithoutCurrency = ImmutableList.of("Cancellation","Cancellation_01",
                                                                                 "ISO20022_MPMCancellation",
                                                                                 "MPMCancellation", "ISO20022_MPMStatus",
                                                                                 "Status", "Status_02",
                                                                                 "MPMStatus");
    private static final Logger logger = Logger.getLogger(CSMCurrenciesValidation.class);

    @Override
    public AlertType validate(Message msg) throws CommonTransactionalException {
    	
    	String currency;
    	String network;
    	try
    	{
	        currency = msg.getString(Fields.CURRENCYCODE.getName());
	        network = msg.getString(Fields.NETWORK.getName());
    	}
    	catch(Exception e)
    	{
    	     // Zero stays in the error text when the id itself cannot be read, so the exception is
    	     // still raised with a usable message.
    	     long messageId = 0;
    	     
    	     try
    	     {
    	    	 // The id is stored as a double and truncated to long, so 1234.0 becomes 1234.
    	    	 messageId = (long)msg.getDouble(Fields.MESSAGEID.name());
    	     }
    	     catch(Exception inner)
    	     {
    	    	 logger.error("Exception occured while trying to retieve the MessageId ", e);
    	     }
    	    
    	     String errorMsg = "Exception occured while trying to retrieve the currency code and network from the Message with the messageId " + messageId;
    	     logger.error(errorMsg, e);
    	     // The original field-read failure is kept as the cause, not any failure from reading
    	     // the id.
    	     throw new CommonTransactionalException(errorMsg, e);   
    	}
    	
        if (currency == null) {
            //If currency code is not present on the message ,then check with the message name list which has currency code as an optional field, else throw an alert.
            if( messagesWithoutCurrency.contains(msg.getMessageName())){
                return null;
            }
            else{
                return AlertType.InvalidCSMCurrency;
            }
        } else if (!validate(currency, network)) {
            return AlertType.InvalidCSMCurrency;
        }

        return null;
    }

    @Override
    public boolean validate(String currency, String network) {
        // Matching uses String equality, so case and whitespace must match the stored ISO code
        // exactly.
        if (getCSMCurrenciesListByNetwork(network).contains(currency)) {
            return true;
        } else {
            return false;
        }
    }

    protected List<String> getCSMCurrenciesListByNetwork(String network) {
        QBECSMCurrency qbe = new QBECSMCurrency();
        qbe.setCsmName(network);
        // The query-by-example has only the CSM name set, so every currency record for that
        // network is returned.
        List<CSMCurrency> currencyList = (List) CSMCurrency.find(qbe);
                
        List<String> sensibleList = new ArrayList<String>();
        
        // Only the ISO code of each record is kept, which reduces the check to a plain string
        // lookup.
        for (CSMCurrency thing : currencyList){
        	sensibleList.add(thing.getCurrencyIsocode());
        }
        
        return sensibleList;
    }

}
