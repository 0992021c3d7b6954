package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * Runs CSM validation on a message given as Base64 bytes, a plain string or a Message, and checks
 * account numbers for a network.
 */
public interface CSMValidationService {
    
    /**
     * This will execute all the generic validation and CSM msg specific validation on the Base64 encoded canonical
     * PACS Msg.
     * 
     * @param csmId --CSM name.
     * @param physicalMsgAsBase64EncodedString --The Base64 encoded message.
     * @return -- The validation result with its details.
     */
    public CSMValidationResult execute(String csmId,byte[] physicalMsgAsBase64EncodedString) throws CommonTransactionalException;
    
    /**
     * The string must be a canonical PACS message that can be deserialised.
     */
    public CSMValidationResult execute(String csmId,String physicalMsgAsString) throws CommonTransactionalException;
    /**
     * Validates a message that has already been built.
     */
    public CSMValidationResult execute(String csmId,Message message)throws CommonTransactionalException;
    
    /**
     * This method is used to validate the account number for the given CSM network.
     * @param csmNetworkName
     * @param beneficiaryAccountNumber
     * @param agentBankCode
     * @param isoCountryCode
     * @param hostId
     * @return
     * @throws CommonTransactionalException
     */
    
    public CSMValidationResult validateAccount(String csmNetworkName, String beneficiaryAccountNumber, String agentBankCode, String isoCountryCode, String hostId) throws CommonTransactionalException;
}
