/*
 * Converts a SEPA credit transfer payment into an MPM payment message. getXSLFileName names the
 * stylesheet. postProcessing reads the target through a payment document adapter and fills the
 * reference, value date, amount, currency, transaction ids and sender and destination BICs. Group
 * header values come first, and the first credit transfer transaction fills in the date and both
 * addresses when the header lacks them. Unlike the shared debit path, it works on the generated
 * XML types directly rather than through a message adapter.
 */
package com.oblatro.mpm.mapping.sepa;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMPaymentPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.DefaultXSLTransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.Fields;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.xml.transform.TransformerConfigurationException;

import org.apache.log4j.Logger;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GroupHeader2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PaymentIdentification2;

/**
 * Mapping class for MPM
 * conversion of SEPAPayment to MPM Payment message.
 */

public class SEPAPaymentToMPMPaymentXml extends DefaultXSLTransformationMapping {

    /** log4j logger object. */
    private static final Logger logger = Logger.getLogger(SEPAPaymentToMPMPaymentXml.class);

    /**
     * Only delegates to the base constructor, which is the source of the declared exceptions.
     */
    public SEPAPaymentToMPMPaymentXml() throws TransformerConfigurationException, DataTypeException, MessageException {
        super();
    }

    @Override
    public String getXSLFileName(final TransformationMapping mapping) {
        if (logger.isDebugEnabled()) {
            logger.debug("Retrieving xsl file...");
        }
        return "xsl/sepa/ISO20022_SEPAPayment_To_ISO20022_MPMPayment.xsl";
    }

    @Override
    public Message postProcessing(final Message targetMsg, final Message sourceMsg) throws DataTypeException,
            MessageException {
        if (logger.isDebugEnabled()) {
            logger.debug("Post processing in SEPAPaymentToMPMPayment...");
        }
        String senderAddress = "";
        String destinationAddress = "";
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar intrBkSttlmDt = null;

        final XmlMessage xmlMessage = targetMsg.getXmlMessage();

        // The cast requires the factory to return a payment adapter for this document; any other
        // type throws ClassCastException.
        final MPMPaymentPacsDocumentAdapter mpmPayment = (MPMPaymentPacsDocumentAdapter) PacsDocumentAdapterFactory
                .getPacsDocumentAdapter(xmlMessage.getXmlDocument());
        // A missing header leaves the reference unset and both addresses empty until the
        // transaction fallback below.
        final GroupHeader2 grpHdr = mpmPayment.getGroupHeader();
        if (grpHdr != null) {
            intrBkSttlmDt = grpHdr.getIntrBkSttlmDt();
            targetMsg.setField(Fields.TRANSACTIONREFERENCE.getName(), grpHdr.getMsgId());
            if (intrBkSttlmDt != null) {
                final String valueDate = sdf.format(intrBkSttlmDt.getTime());
                targetMsg.setField(Fields.VALUEDATE.getName(), valueDate);
            }
            if (grpHdr.getInstgAgt() != null) {
                // Assumes an agent, when present, carries a financial institution id; a null BIC
                // is handled by the empty check further down.
                senderAddress = grpHdr.getInstgAgt().getFinInstnId().getBIC();
            }

            if (grpHdr.getInstdAgt() != null) {
                destinationAddress = grpHdr.getInstdAgt().getFinInstnId().getBIC();
            }
        }

        final List<CreditTransferTransactionInformation2> cdtTrfTxInfList = Arrays.asList(mpmPayment
                .getCreditTransferTransactionInformation());
        // Everything below reads only the first transaction, index 0; an empty list sets no
        // amount, currency or ids.
        if (cdtTrfTxInfList.size() > 0) {
            // The header date wins; the transaction date is used only when the header gave none.
            if (intrBkSttlmDt == null) {
                intrBkSttlmDt = cdtTrfTxInfList.get(0).getIntrBkSttlmDt();
                if (intrBkSttlmDt != null) {
                    final String valueDate = sdf.format(intrBkSttlmDt.getTime());
                    targetMsg.setField(Fields.VALUEDATE.getName(), valueDate);
                }
            }

            // Converted to minor units below: 250.5 with 2 fraction digits becomes 25050.0, held
            // as a double.
            double pacsAmount = cdtTrfTxInfList.get(0).getIntrBkSttlmAmt().getBigDecimalValue().doubleValue();

            final String ccy = cdtTrfTxInfList.get(0).getIntrBkSttlmAmt().getCcy();
            final int fractionUnits = CurrencyEx.getDefaultFractionDigits(ccy);
            pacsAmount *= Math.pow(10, fractionUnits);
            targetMsg.setField(Fields.AMOUNT.getName(), pacsAmount);
            targetMsg.setField(Fields.CURRENCYCODE.getName(), ccy);

            // Without a payment identification, TRNO and TRANSACTIONID stay unset.
            final PaymentIdentification2 pmtId = cdtTrfTxInfList.get(0).getPmtId();
            if (pmtId != null) {
                final String txId = pmtId.getTxId();
                targetMsg.setField(Fields.TRNO.getName(), txId);
                targetMsg.setField(Fields.TRANSACTIONID.getName(), txId);
            }

            // A null or empty header BIC falls back to the transaction's instructing agent, which
            // must then be present.
            if (senderAddress == null || senderAddress.length() == 0) {
                senderAddress = cdtTrfTxInfList.get(0).getInstgAgt().getFinInstnId().getBIC();
            }

            // The same fallback for the destination, using the transaction's instructed agent.
            if (destinationAddress == null || destinationAddress.length() == 0) {
                destinationAddress = cdtTrfTxInfList.get(0).getInstdAgt().getFinInstnId().getBIC();
            }
        }
        // With no header and no transactions, both addresses are written as empty strings.
        targetMsg.setField(Fields.SENDERADDRESS.getName(), senderAddress);
        targetMsg.setField(Fields.DESTINATIONADDRESS.getName(), destinationAddress);
        return targetMsg;
    }
}
