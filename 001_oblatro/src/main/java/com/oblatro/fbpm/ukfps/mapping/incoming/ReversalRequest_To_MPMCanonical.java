/*
 * Converts an incoming reversal request to the canonical MPM reversal with a fixed stylesheet,
 * then links it to the payment it reverses. postProcessing asks CommonCSMService for the original
 * payment or debit of the transformed target. When one exists, that payment's message id is copied
 * into the reversal's original message id. When none is found, the reversal is returned as
 * transformed. A lookup failure surfaces as MessageNotFoundException.
 */
package com.oblatro.fbpm.ukfps.mapping.incoming;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMPaymentPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMReversalPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.DefaultXSLTransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import javax.xml.transform.TransformerConfigurationException;

import org.apache.log4j.Logger;

/**
 * Transforms an incoming reversal request into the MPM canonical reversal format and fills in the original message id
 * from the original payment, when one is found.
 */
public class ReversalRequest_To_MPMCanonical extends DefaultXSLTransformationMapping
{
    private static final Logger logger = Logger.getLogger(ReversalRequest_To_MPMCanonical.class);

    public ReversalRequest_To_MPMCanonical() throws TransformerConfigurationException, DataTypeException, MessageException
    {
        super();
    }

    @Override
    public String getXSLFileName(final TransformationMapping mapping)
    {
        // The same stylesheet path is returned for every mapping.
        return "xsl/generic/ISO20022_Reversal_05_To_ISO20022_MPMReversal.xsl";
    }

    /**
     * To populate the original Message id at the time of transformation to MPMCanonical
     *
     * @param targetMsg
     * @param sourceMsg
     */
    @Override
    public Message postProcessing(Message targetMsg, Message sourceMsg) throws DataTypeException, MessageException
    {
        CommonCSMService commonCSMService = AppContextManager.getBean(CommonCSMService.class);
        final XmlMessage xmlMessage = (XmlMessage) targetMsg.getXmlMessage();

        // The adapter is built on the target's own XML document, and targetMsg itself is what is
        // returned after the setter below runs.
        MPMReversalPacsDocumentAdapter mpmReversal =
                (MPMReversalPacsDocumentAdapter) PacsDocumentAdapterFactory.getPacsDocumentAdapter(xmlMessage.getXmlDocument());
        try
        {
            // The lookup is given the canonical target, not sourceMsg.
            Message originalPymt = commonCSMService.getOriginalPaymentOrDebitMessage(targetMsg);

            if (originalPymt == null)
            {
                // Finding no original is not an error: the reversal keeps whatever original
                // message id the stylesheet produced.
                return targetMsg;
            }

            final XmlMessage xmlPayment = (XmlMessage) originalPymt.getXmlMessage();
            MPMPaymentPacsDocumentAdapter mpmPayment =
                    (MPMPaymentPacsDocumentAdapter) PacsDocumentAdapterFactory.getPacsDocumentAdapter(xmlPayment.getXmlDocument());
            mpmReversal.setOriginalMessageId(mpmPayment.getMessageId());
            return targetMsg;
        }
        catch (CommonTransactionalException e)
        {
            // Only CommonTransactionalException is converted here; runtime exceptions and the
            // declared message exceptions pass through unchanged.
            throw new MessageNotFoundException(e);
        }
    }

}
