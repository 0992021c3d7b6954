/*
 * Converts a SEPA direct debit status report into an MPM status message, using the stylesheet
 * named by getXSLFileName. postProcessing reads the target through a status adapter and sets a
 * settlement pseudo message type. When the group status is ACSC, it upgrades that to settlement
 * confirmed, rewrites the group status to ACCP and sets a single transaction status of ACSC. It
 * then fills the external message type, transaction reference and TRNO fields on the target.
 */
package com.oblatro.mpm.mapping.sepa;

import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.DefaultXSLTransformationMapping;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.Fields;

import java.util.Arrays;
import java.util.List;

import javax.xml.transform.TransformerConfigurationException;

import org.apache.log4j.Logger;

import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PaymentTransactionInformation1;

/**
 * Mapping class for MPM
 * conversion of sepa status to mpm status message.
 */

public class SEPADDStatusToMPMStatusXml extends DefaultXSLTransformationMapping {

    /** log4j logger object. */
    private static final Logger logger = Logger.getLogger(SEPADDStatusToMPMStatusXml.class);

    /**
     * Creates an instance of <code>SEPADDStatusToMPMStatusXml</code>
     * 
     * @throws TransformerConfigurationException -
     * @throws DataTypeException -
     * @throws MessageException -
     */
    public SEPADDStatusToMPMStatusXml() throws TransformerConfigurationException, DataTypeException, MessageException {
        super();
    }

    @Override
    public String getXSLFileName(final TransformationMapping mapping) {
        if (logger.isDebugEnabled()) {
            logger.debug("Retrieving xsl file...");
        }
        return "xsl/sepa/ISO20022_SEPADDStatus_To_ISO20022_MPMStatus.xsl";
    }

    @Override
    public Message postProcessing(final Message targetMsg, final Message sourceMsg) throws DataTypeException,
            MessageException {
        if (logger.isDebugEnabled()) {
            logger.debug("Post processing in SEPADDStatusToMPMStatus...");
        }
        final XmlMessage xmlMessage = targetMsg.getXmlMessage();
        final MPMStatusPacsDocumentAdapter mpmStatus = (MPMStatusPacsDocumentAdapter) PacsDocumentAdapterFactory
                .getPacsDocumentAdapter(xmlMessage.getXmlDocument());

        // Default pseudo message type for every status report; only the ACSC branch below
        // overwrites it.
        mpmStatus.setUserDefinedFields(UserDefinedFields.PSEUDOMESSAGETYPE.getName(), StatusType.SETTLEMENT.getType());
        // Matching ignores case, so acsc also takes the confirmed path; the group status must be
        // present for this call.
        if (mpmStatus.getGroupStatus().equalsIgnoreCase("ACSC")) {
            mpmStatus.setUserDefinedFields(UserDefinedFields.PSEUDOMESSAGETYPE.getName(), StatusType.SETTLEMENT_CONFIRMED.getType());
            // ACCP at group level with ACSC at transaction level: the settled state is carried by
            // the transaction status.
            mpmStatus.setGroupStatus("ACCP");

            // A one-element array, so the adapter receives exactly one transaction status.
            final String[] txStatusArray = { "ACSC" };
            mpmStatus.setTransactionStatus(txStatusArray);
        }

        targetMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(), PacsUtil.MeridianExternalMessageName.MPMSTATUS.getType());
        // Without a group header, TRANSACTIONREFERENCE keeps its prior value, which the fallback
        // below then reads.
        if (mpmStatus.getGroupHeader() != null) {
            targetMsg.setField(Fields.TRANSACTIONREFERENCE.getName(), mpmStatus.getMessageId());
        }
        final List<PaymentTransactionInformation1> txInfAndStsList = Arrays.asList(mpmStatus.getPaymentTransactionInformation());
        if (!txInfAndStsList.isEmpty()) {
            // Each pass overwrites TRNO, so with status ids A, B and C the field ends as C.
            for (final PaymentTransactionInformation1 txInfAndSts : txInfAndStsList) {
                targetMsg.setField(Fields.TRNO.getName(), txInfAndSts.getStsId());
            }
        } else {
            // With no transactions, TRNO takes the transaction reference read back from the
            // target, normally the message id set just above.
            targetMsg.setField(Fields.TRNO.getName(), targetMsg.getString(Fields.TRANSACTIONREFERENCE.getName()));
        }
        return targetMsg;
    }
}
