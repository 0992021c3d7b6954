/*
 * Turns an incoming payment into the canonical MPM payment and, for UK Faster Payments returns,
 * replaces the result with a status message. transform first runs the generic payment stylesheet
 * through a DefaultXSLTransformationMapping. It then reads Additional Remittance Information 2
 * from the canonical output. When characters 1 to 4 of that field spell RETN, UkfpsReturnGenerator
 * builds a return status from the same adapter, and that status is returned instead. preProcessing
 * only sets the target type to MPM payment, and postProcessing passes the target through
 * unchanged.
 */
package com.oblatro.fbpm.ukfps.mapping.incoming;

import com.oblatro.fbpm.ukfps.message.UkfpsReturnGenerator;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.TransformationMappingException;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.AbstractTransformationMapping;
import com.oblatro.meridian.userapi.csm.DefaultXSLTransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * Custom Transformation mapping used to convert pacs.008.01.05 message into the generic Meridian Pacs format, with support for
 * UK Faster Payments RETN messages
 */
public class PaymentRequest_To_MPMCanonical extends AbstractTransformationMapping
{

    private static final String RETURN_CODE = "RETN";

    private static final String PAYMENT_XSL_FILENAME =
            "/com/oblatro/mpm/xsl/generic/ISO20022_Payment_05_To_ISO20022_MPMPayment.xsl";

    private static final String ADDITIONAL_REFERENCE_INFO2 = "Additional Remittance Information 2";

    @Override
    public Message transform(TransformationMapping mapInfo, Message sourceMessage, Message targetMessage, Object... args)
            throws TransformationMappingException, RepositoryCacheException
    {

        try
        {
            // The stylesheet path is written onto mapInfo, which is then handed to the delegate,
            // so mapInfo still holds this path after the call.
            mapInfo.setXslFileName(PAYMENT_XSL_FILENAME);
            Message paymentMessage = new DefaultXSLTransformationMapping().transform(mapInfo, sourceMessage, targetMessage);

            MessageAdapterFactory pacsMessageAdapterFactoryImpl =
                    AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);

            // The adapter wraps the stylesheet output rather than the raw source, so the user
            // defined field below is read from the canonical payment.
            PacsMessageAdapter sourceMsgAdapter =
                    pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) paymentMessage);

            String additionalRefInfo = sourceMsgAdapter.getUserDefinedFields(ADDITIONAL_REFERENCE_INFO2);

            String referenceInfo = "";
            if (!Text.isBlank(additionalRefInfo))
            {
                // Takes indices 1 to 4, so a value starting /RETN/ yields RETN; a value shorter
                // than five characters makes substring throw, and the catch below wraps that.
                referenceInfo = additionalRefInfo.substring(1, 5);
            }

            // The comparison is exact and case sensitive; any other four characters leave the
            // canonical payment as the result.
            if (!Text.isBlank(referenceInfo) && RETURN_CODE.equals(referenceInfo))
            {
                // RETN payments are turned into a return status message
                UkfpsReturnGenerator ukfpsReturnGenerator = AppContextManager.getBean(UkfpsReturnGenerator.class);
                // The canonical payment built above is dropped in this branch, and the message
                // returned is the MPM status type the generator creates, not the payment type set
                // in preProcessing.
                final XmlMessage returnMsg = (XmlMessage) ukfpsReturnGenerator.createMessage(sourceMsgAdapter);
                return returnMsg;
            }

            return paymentMessage;

        }
        catch (Exception e)
        {
            // Every failure in the steps above, including a CommonTransactionalException from the
            // generator, is rethrown here with its cause attached.
            throw new TransformationMappingException("Error encountered while tr", e);
        }
    }

    @Override
    public Message postProcessing(Message targetMsg, Message sourceMsg) throws DataTypeException, MessageException
    {
        return targetMsg;
    }

    @Override
    public TransformationMapping preProcessing(Message sourceMsg, TransformationMapping mapInfo)
            throws DataTypeException, MessageException, CommonTransactionalException
    {
        mapInfo.setTargetMessageType(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType());

        return mapInfo;
    }

}
