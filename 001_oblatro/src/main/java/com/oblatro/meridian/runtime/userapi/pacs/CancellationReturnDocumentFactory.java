package com.oblatro.meridian.runtime.userapi.pacs;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMCancellationPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.Calendar;
import java.util.Map;

import org.apache.xmlbeans.XmlException;

/**
 * Factory for cancellation and return pacs documents.
 */
public interface CancellationReturnDocumentFactory {

    /**
     * @param The pacs type
     * @return Cancellation/return document factory implementation
     */
    public CancellationReturnDocumentFactory getDocumentFactory(PacsUtil.PacsType type);

    /**
     * Creates the complete Cancellation or return document as per the pacs type
     * 
     * @return pacsDocument
     * @throws XmlException
     */
    public PacsDocumentAdapter getPacsAdapter() throws XmlException;

    /**
     * Method to set group header information
     * 
     * @param documentAdapter
     * @param messageId
     */
    public void setGroupHeader(final PacsDocumentAdapter documentAdapter, final String messageId);

    /**
     * Method to set the original group information
     * 
     * @param documentAdapter
     * @param orgnlMsgId
     * @param orgnlMsgNmId
     * @param orgnlCreDateTime
     */
    public void setOriginalGroupInformation(PacsDocumentAdapter documentAdapter,
                                            String orgnlMsgId,
                                            String orgnlMsgNmId,
                                            Calendar orgnlCreDateTime);

    /**
     * Method to set the tx information with the reason codes as a nested structure
     * 
     * @param documentAdapter
     * @param id
     * @param originalTxId
     * @param cancellationReasonCodes
     */
    public void setTxInformationNested(PacsDocumentAdapter documentAdapter,
                                       String id,
                                       String originalTxId,
                                       final Map<String, Map<String, String>> cancellationReasonCodes);

    /**
     * This overload takes the original end-to-end id in the second string slot, whereas its
     * sibling takes a transaction id; callers must keep the order.
     */
    public void setTxInformation(PacsDocumentAdapter documentAdapter,
                                 String originalCRIIPTransId,
                                 String originalEndToEndId,
                                 Map<String, String> cancellationReasonCodes);

    /**
     * Method to set the tx information
     * 
     * @param documentAdapter
     * @param id
     * @param originalTxId
     * @param cancellationReasonCodes
     * @param epayMessageEntity
     */
    public void setTxInformation(PacsDocumentAdapter documentAdapter,
                                 String id,
                                 String originalTxId,
                                 Map<String, String> cancellationReasonCodes,
                                 String epayMessageEntity);

    /**
     * Method to set the tx information
     * 
     * @param documentAdapter
     * @param id
     * @param originalTxId
     * @param originalEndToEndId
     */
    public void setTxInformation(PacsDocumentAdapter documentAdapter,
                                 String id,
                                 String originalTxId,
                                 String originalEndToEndId);

    /**
     * Method to add additional group header information for SEPA pacs
     * 
     * @param documentAdapter
     * @param msgAdapter
     */
    public void setAdditionalGroupHeaderForSEPA(final PacsDocumentAdapter documentAdapter,
                                                final PacsMessageAdapter msgAdapter);

    /**
     * Method to add set necessary tx information for SEPA pacs.002
     * 
     * @param documentAdapter
     * @param msgAdapter
     */
    public void setAdditionalTxInfForSEPA(MPMStatusPacsDocumentAdapter documentAdapter,
                                          PacsMessageAdapter msgAdapter);

    /**
     * Method to add set necessary tx information for SEPA cancellation documents
     * 
     * @param documentAdapter
     * @param msgAdapter
     */
    public void setAdditionalTxInfForSEPA(MPMCancellationPacsDocumentAdapter documentAdapter,
                                          PacsMessageAdapter msgAdapter);

    /**
     * Fills transaction details with proprietary agent and account identifiers instead of BICs.
     */
    public void setAdditionalTxInfForSLCBACS(MPMCancellationPacsDocumentAdapter documentAdapter,
                                             PacsMessageAdapter msgAdapter);

    /**
     * Writes the instructed agent BIC into the group header when the message has one.
     */
    public void setInstdAgtGrpHdr(MPMCancellationPacsDocumentAdapter documentAdapter,
            PacsMessageAdapter msgAdapter);

    /**
     * Writes the instructing agent BIC into the group header when the message has one.
     */
    public void setInstgAgtGrpHdr(MPMCancellationPacsDocumentAdapter documentAdapter, PacsMessageAdapter msgAdapter);

}
