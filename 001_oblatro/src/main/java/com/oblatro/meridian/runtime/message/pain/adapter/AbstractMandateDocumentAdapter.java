/*
 * Holds one XmlBeans mandate document and gives the mandate adapters their shared behaviour:
 * access to that document, serialising it to an XML string, and validating it against its schema.
 * Most of the other MandateDocumentAdapter operations are given here as defaults that only log a
 * warning naming the concrete adapter's Meridian mandate type, and the two getters among them
 * return null. A subclass can override whichever of these its message type supports. The document
 * is set once in the constructor, and each later call reads it from there.
 */
package com.oblatro.meridian.runtime.message.pain.adapter;

import com.oblatro.meridian.runtime.message.pain.ISOPainMessageDocumentException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Calendar;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

/**
 * This class helps to serialize the given xmlbeans object to xml message string
 * as needed for Meridian message boundary.
 */
public abstract class AbstractMandateDocumentAdapter implements
        MandateDocumentAdapter {

    /**
     * The XML payload for the message.
     */
    protected XmlObject painDocument;

    private final static Logger logger = Logger
            .getLogger(AbstractMandateDocumentAdapter.class);

    /**
     * 
     * @param pacsDocument
     *            the XML payload for the message
     */
    public AbstractMandateDocumentAdapter(final XmlObject pacsDocument) {
        // Stores the reference as given with no check, so a null document is accepted here, and
        // serializeXmlObject then returns an empty string.
        painDocument = pacsDocument;
    }

    @Override
    public XmlObject getMandateDocument() {
        return this.painDocument;
    }

    /**
     * Method to serialize the given XmLObject to equivalent xml string.
     * 
     * @return xml string
     * @throws ISOPainMessageDocumentException
     */
    @Override
    public String serializeXmlObject() throws ISOPainMessageDocumentException {

        // In-memory buffer; its contents become the return value once the save has finished.
        final StringWriter messageStringWriter = new StringWriter();

        try {

            // Reads through getMandateDocument rather than the field, so a subclass that overrides
            // the getter decides what is serialised.
            final XmlObject xmlObject = this.getMandateDocument();
            // With no document nothing is written, and the method returns an empty string instead
            // of failing.
            if (xmlObject != null) {
                // XmlObject.save(Writer) writes the whole document as XML text into the buffer.
                xmlObject.save(messageStringWriter);
                messageStringWriter.flush();
            }
        } catch (IOException e) {
            final String errorMsg = "Error occured while serializing the  pain schema message to a String";
            logger.error(errorMsg, e);
            // The failure is logged and rethrown wrapped, so the return below is not reached and
            // the caller never receives a partly written string.
            throw new ISOPainMessageDocumentException(errorMsg, e);
        } finally {
            if (messageStringWriter != null) {
                try {
                    // A close failure is reported with the same exception type; because it is
                    // thrown from finally, it would replace any exception already leaving the
                    // catch block.
                    messageStringWriter.close();
                } catch (IOException e) {
                    final String errorMsg = "Error occured while closing String writer used for serializing pain schema message to a String";
                    logger.error(errorMsg, e);
                    throw new ISOPainMessageDocumentException(errorMsg, e);
                }
            }
        }

        // Get the serialized xml string
        return messageStringWriter.getBuffer().toString();
    }

    /**
     * This and the defaults below leave the document unchanged and only log a warning. The warning
     * includes getMeridianMandateType(), which the concrete subclass must supply, so the log shows
     * which mandate message type received the call.
     */
    @Override
    public void setAuthorisationPrtry(String[] authorisationPrtry) {
        logger.warn("setAuthorisationPrtry() not currently implemented for mandate message of type "
                + getMeridianMandateType());
    }

    @Override
    public void setSupplementaryDataArray(SupplementaryData[] dataArray) {
        logger.warn("setSupplementaryData() not currently implemented for mandate message of type "
                + getMeridianMandateType());
    }

    @Override
    public SupplementaryData[] getSupplementaryDataArray() {
        logger.warn("getSupplementaryData() not currently implemented for mandate message of type "
                + getMeridianMandateType());
        // Returns null, not an empty array, so a caller must check before iterating.
        return null;
    }

    @Override
    public boolean validateBySchema() {

        // XmlBeans checks the whole document against its compiled schema type; false means at
        // least one violation, and the error details are not collected.
        final boolean result = painDocument.validate();

        return result;
    }

    /**
     * The account, agent and party-name setters below follow the same pattern: the argument is
     * ignored and only a warning is logged.
     */
    @Override
    public void setCrdtrAcctIdOthrId(final String id) {

        logger.warn("setCrdtrAcctIdOthrId() not currently implemented for mandate message of type "
                + getMeridianMandateType());

    }

    @Override
    public void setDbtrAcctIdOthrId(final String id) {

        logger.warn("setDbtrAcctIdOthrId() not currently implemented for mandate message of type "
                + getMeridianMandateType());

    }

    @Override
    public void setCdtrAgtFinInstnIdClrSysMmbIdMmbId(final String mmbId) {

        logger.warn("setCdtrAgtFinInstnIdClrSysMmbIdMmbId() not currently implemented for mandate message of type "
                + getMeridianMandateType());

    }

    @Override
    public void setDbtrAgtFinInstnIdClrSysMmbIdMmbId(final String mmbId) {

        logger.warn("setDbtrAgtFinInstnIdClrSysMmbIdMmbId() not currently implemented for mandate message of type "
                + getMeridianMandateType());

    }

    @Override
    public void setCdtrNm(final String name) {

        logger.warn("setCdtrNm() not currently implemented for mandate message of type "
                + getMeridianMandateType());

    }

    @Override
    public void setDbtrNm(final String name) {

        logger.warn("setDbtrNm() not currently implemented for mandate message of type "
                + getMeridianMandateType());

    }

    @Override
    public void setInstgAgtFinInstnIdClrSysMmbIdMmbId(final String mmbId) {

        logger.warn("setInstgAgtFinInstnIdClrSysMmbIdMmbId() not currently implemented for mandate message of type "
                + getMeridianMandateType());

    }

    @Override
    public void setInstructingAgentClrSysMmbId(final String mmbId) {
        logger.warn("setInstructingAgentClrSysMmbId() not currently implemented for mandate message of type "
                + getMeridianMandateType());
    }

    @Override
    public void setOrgnlMndtId(final String messageId) {

        logger.warn("setOrgnlMndtId() not currently implemented for mandate message of type "
                + getMeridianMandateType());
    }

    @Override
    public String getOrgnlMndtId() {
        logger.warn("getOrgnlMndtId() not currently implemented for mandate message of type "
                + getMeridianMandateType());
        // Returns null without reading the document, like getSupplementaryDataArray.
        return null;
    }

    @Override
    public void setOcrncsDrtnFrDt(final Calendar date) {
        logger.warn("setOcrncsDrtnFrDt() not currently implemented for mandate message of type "
                + getMeridianMandateType());
    }

    @Override
    public void setOrgnlMsgInfoMsgId(final String msgId) {
        logger.warn("setOrgnlMsgInfoMsgId() not currently implemented for mandate message of type "
                + getMeridianMandateType());
    }

    @Override
    public void setOrgnlMsgInfoMsgNmId(final String msgNmId) {
        logger.warn("setOrgnlMsgInfoMsgId() not currently implemented for mandate message of type "
                + getMeridianMandateType());
    }

    @Override
    public void setOrgnlMsgInfoCreDtTm(final Calendar date) {
        logger.warn("setOrgnlMsgInfoCreDtTm() not currently implemented for mandate message of type "
                + getMeridianMandateType());
    }

    /**
     * The flag is ignored, so calls with true and with false both leave the document as it was.
     */
    @Override
    public void setAccptncRsltvAccptd(final boolean accptd) {

        logger.warn("setAccptncRsltvAccptd() not currently implemented for mandate message of type "
                + getMeridianMandateType());
    }

    @Override
    public void setRjctRsnPrtry(final String prtry) {

        logger.warn("setRjctRsnPrtry() not currently implemented for mandate message of type "
                + getMeridianMandateType());
    }

    /**
     * Last of the defaults; like the rest, it has no effect beyond the warning.
     */
    @Override
    public void setAddtlRjctRsnInf(final String addtlRjctRsnInf) {

        logger.warn("setAddtlRjctRsnInf() not currently implemented for mandate message of type "
                + getMeridianMandateType());
    }
}
