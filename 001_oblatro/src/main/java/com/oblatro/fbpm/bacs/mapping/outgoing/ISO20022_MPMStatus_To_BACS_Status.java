/*
 * Delegates a status-to-BACS transformation to one of two return mappings, chosen per message.
 * preProcessing classifies the status, loads the original payment or debit, and stores either the
 * credit-return or the debit-return mapping in the mapper field. transform and postProcessing then
 * forward to whatever that field holds. preProcessing therefore has to run before the other two
 * for each message, and the choice lives in instance state shared by all calls on this object.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing;

import com.oblatro.fbpm.bacs.mapping.AbstractOutgoingBacsMapping;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.AbstractTransformationMapping;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public class ISO20022_MPMStatus_To_BACS_Status extends AbstractTransformationMapping {

    /**
     * This field is set only in preProcessing and read by transform and postProcessing. When a
     * message is not a RETURN, or its original is neither a credit transfer nor a direct debit,
     * the field keeps its previous value, which is null before any selection.
     */
    protected AbstractOutgoingBacsMapping mapper;

    @Override
    public Message transform(TransformationMapping mapping, Message sourceMessage, Message targetMessage, Object... args) throws TransformationMappingException, RepositoryCacheException {
        return mapper.transform(mapping, sourceMessage, targetMessage, args);
    }

    @Override
    public Message postProcessing(Message targetMsg, Message sourceMsg) throws DataTypeException, MessageException {
        return mapper.postProcessing(targetMsg, sourceMsg);
    }

    @Override
    public TransformationMapping preProcessing(Message sourceMsg, TransformationMapping mapInfo) throws DataTypeException, MessageException, CommonTransactionalException {

        StatusType bacsStatusType = StatusTypeIdentifier.getStatusType(sourceMsg);
        CommonCSMService commonCSMServiceImpl = AppContextManager.getBean(CommonCSMServiceImpl.class);
        // A missing original ends preprocessing with a CommonTransactionalException before any
        // mapping is chosen.
        Message originalMessage = commonCSMServiceImpl.getOriginalPaymentOrDebit(sourceMsg);
        if (originalMessage == null) {
            throw new CommonTransactionalException("Unable to retrieve original message for return message");
        }
        boolean isOriginalMessageCT = commonCSMServiceImpl.isMessagePayment(originalMessage);
        // The credit check examines the retrieved original, while the direct-debit check is given
        // the status message itself.
        boolean isOriginalMessageDD = commonCSMServiceImpl.isOriginalMessageDirectDebit(sourceMsg);
        if (bacsStatusType.equals(StatusType.RETURN)) {
            if(isOriginalMessageCT) {
                mapper = AppContextManager.getBean(ISO20022_MPMStatus_To_BACS_Credit_Return.class);
            }
            // This is checked after the credit case, so if both flags are true the debit-return
            // mapping overwrites the credit one.
            if(isOriginalMessageDD) {
                mapper = AppContextManager.getBean(ISO20022_MPMStatus_To_BACS_Debit_Return.class);
            }
        }
        // The mapping info is returned unchanged; the mapper choice is the only effect of this
        // method.
        return mapInfo;
    }
}
