package com.oblatro.meridian.runtime.message.pain.adapter;

import com.oblatro.meridian.runtime.message.pain.PainUtil;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

/**
 * This class determines the pain schema and builds the appropriate XML based
 * document adapter for Meridian.
 * 
 */
public class MandateDocumentAdapterFactory {

    /**
     * The logger.
     **/
    private static final Logger logger = Logger
            .getLogger(MandateDocumentAdapterFactory.class);

    /**
     * 
     * constructor
     */
    protected MandateDocumentAdapterFactory() {

    }

    /**
     * Factory method for the setting the mandate document at Meridian
     * 
     * @param painDocument
     *            is the XmlObject.
     * @return document adaptor which is an implementation of MandateDocumentAdaptor.
     */
    public static MandateDocumentAdapter getMandateDocumentAdapter(
            final XmlObject painDocument) {

        // Relies on the same instanceof mapping as PainUtil.getKnownAdaptorClass, so both must be
        // updated together when a pain version is added.
        final PainUtil.MandateType documentType = PainUtil.MandateType
                .getMandateDocumentType(painDocument);

        logger.debug("MandateDocumentAdaptorFactory.getMandateDocumentAdaptor; documentType is "
                + documentType.getType());

        if (documentType == PainUtil.MandateType.PAIN_009_001_04MPM) {

            // The adapter keeps the passed document itself rather than a copy.
            return new MandateInitiationDocumentAdapterImpl(painDocument);

        } else if (documentType == PainUtil.MandateType.PAIN_010_001_04MPM) {

            return new MandateAmendmentDocumentAdapterImpl(painDocument);

        } else if (documentType == PainUtil.MandateType.PAIN_011_001_04MPM) {

            return new MandateCancellationDocumentAdapterImpl(painDocument);

        } else if (documentType == PainUtil.MandateType.PAIN_012_001_04MPM) {

            return new MandateAcceptDocumentAdapterImpl(painDocument);

        } else {
            // Raised for UNDEFINED, that is any XmlObject that is not one of the four supported
            // pain document classes.
            throw new IllegalArgumentException(
                    "Invalid PAIN document passed as argument. Can't create an adaptor for this document. May need to implement a new one");
        }
    }
}
