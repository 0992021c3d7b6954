/*
 * Converts a SEPA resolution into an MPM resolution message by naming its stylesheet.
 * postProcessing builds a resolution adapter over the target document but sets no fields from it
 * and returns the target as it came. The resulting message is therefore whatever the stylesheet
 * produced.
 */
package com.oblatro.mpm.mapping.sepa;

import com.oblatro.meridian.runtime.message.pacs.adapter.MPMResolutionPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.DefaultXSLTransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;

import javax.xml.transform.TransformerConfigurationException;

import org.apache.log4j.Logger;

/**
 * Mapping class for MPM
 * conversion of sepa Resolution to MPM Resolution message.
 */

public class SEPAResolutionToMPMResolutionXml extends DefaultXSLTransformationMapping {

    /** log4j logger object. */
    private static final Logger logger = Logger.getLogger(SEPAResolutionToMPMResolutionXml.class);

    /**
     * Creates an instance of <code>SEPAResolutionToMPMResolutionXml</code>
     * 
     * @throws TransformerConfigurationException -
     * @throws DataTypeException -
     * @throws MessageException -
     */
    public SEPAResolutionToMPMResolutionXml() throws TransformerConfigurationException, DataTypeException, MessageException {
        super();
    }

    /**
     * The returned path selects the resolution stylesheet; no mapping detail is read to choose it.
     */
    @Override
    public String getXSLFileName(final TransformationMapping mapping) {
        if (logger.isDebugEnabled()) {
            logger.debug("Retrieving xsl file...");
        }
        return "xsl/sepa/ISO20022_SEPAResolution_To_ISO20022_MPMResolution.xsl";
    }

    @Override
    public Message postProcessing(final Message targetMsg, final Message sourceMsg) throws DataTypeException,
            MessageException {
        if (logger.isDebugEnabled()) {
            logger.debug("Post processing in SEPAResolutionToMPMResolution.java...");
        }
        final XmlMessage xmlMessage = targetMsg.getXmlMessage();
        // The cast still requires the factory to return a resolution adapter, so any other
        // document type fails here with ClassCastException even though nothing is read.
        final MPMResolutionPacsDocumentAdapter mpmResolution = (MPMResolutionPacsDocumentAdapter) PacsDocumentAdapterFactory
                .getPacsDocumentAdapter(xmlMessage.getXmlDocument());
        
        // The target is returned unchanged from the stylesheet output.
        return targetMsg;
    }
}
