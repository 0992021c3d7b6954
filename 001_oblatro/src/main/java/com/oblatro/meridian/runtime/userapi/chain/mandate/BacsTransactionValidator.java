package com.oblatro.meridian.runtime.userapi.chain.mandate;

import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.runtime.userapi.mandate.MandateService;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * BacsTransactionValidator class is used during mandate validation.
 * It validates the BACS transaction codes 01,17,18 and 19.
 */
@Component
@Scope("prototype")
public class BacsTransactionValidator extends AbstractMandateValidator {
    /** The class logger. */
    private static Logger LOGGER = LoggerFactory.getLogger(BacsTransactionValidator.class);
    
    /** Holds the name of the failed validation (if any). Otherwise it is null. */
    private String failedValidationName;
    
    /** The class dependency. */
    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    @Autowired
    private MandateService mandateServiceImpl;

    @Override
    public String getValidationName() {
        return failedValidationName;
    }

    /**
     * The main method used to validate bacs transaction.
     *
     * @param args (0) The inbound Message, (1) the Mandate.
     * @return ChainResult Object containing details of the validation.
     * @throws CommandException when operation cannot be performed.
     * 
     * @see AbstractCommand#execute()
     */
    public ChainResult execute(Object... args) throws CommandException {
        
        ChainResult result = new ChainResult();
        try {
            Message message = (Message) args[0];
            Mandate mandate = (Mandate) args[1];
            
            PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);

            String transactionCode = adapter.getPurposeProprietaryCode();
    
            // Switching on a String throws if the code is null; the catch then reports it as a
            // CommandException.
            switch (transactionCode) {
            // Code 01 is allowed only once a successful or pending first collection exists.
            case "01":
                // Transaction Code 01:
                // Reject, unless the mandate service reports a first collection in status Success or Pending.
                if (!mandateServiceImpl.isSuccessOrPendingFirstCollection(mandate)) {
                    failedValidationName = "FirstCollection";
                    result.setChainStatus(ChainResult.ChainStatus.STOP);
                    return result;
                }
                
                result.setChainStatus(ChainResult.ChainStatus.NEXT);
                break;

            // Codes 17 to 19 are refused before a first collection is in place and after the final
            // collection has been taken.
            case "17":
            case "18":
            case "19":
                // Transaction Codes 17, 18 and 19:
                // Reject, if the mandate service reports a first collection in status Success or Pending
                // or the final collection has already been collected.
                if (mandateServiceImpl.isSuccessOrPendingFirstCollection(mandate)) {
                    failedValidationName = "FirstCollection";
                    result.setChainStatus(ChainResult.ChainStatus.STOP);
                    return result;
                }
                
                if (mandateServiceImpl.isFinalCollected(mandate)) {
                    failedValidationName = "FinalCollection";
                    result.setChainStatus(ChainResult.ChainStatus.STOP);
                    return result;
                }
                
                result.setChainStatus(ChainResult.ChainStatus.NEXT);
                break;
                
            // Unknown codes are passed through to the next validator rather than rejected.
            default:
                // an unknown transaction code
                result.setChainStatus(ChainResult.ChainStatus.NEXT);
                break;
            }
            
        } catch (Exception e) {
            LOGGER.error("Exception occured while trying to validate the Mandate expiration date for the message ", e);
            throw new CommandException(e);
        }

        return result;
    }


}
