/*
 * Picks the stylesheet that turns an MPM status message into a UKFPS status message, and supplies
 * that stylesheet's parameters. preProcessing wraps the source XML in an MPM status adapter and
 * checks whether the original message was a pacs.007. It stores the matching stylesheet path in an
 * instance field, which getXSLFileName later returns. getXSLParamList wraps the source again and
 * passes its ClearingSystemReference user field to the stylesheet as clrSysRef. Because the path
 * lives on the instance, getXSLFileName depends on preProcessing having run first for the same
 * message.
 */
package com.oblatro.fbpm.ukfps.mapping;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.DocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactoryImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.DefaultXSLTransformationMapping;
import com.oblatro.meridian.userapi.csm.XslParam;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ISO20022_MPMStatus_To_ISO20022_Status_06 extends DefaultXSLTransformationMapping
{
    /**
     * Looked up from the application context once per instance, when the mapping object is
     * created, and used by both preProcessing and getXSLParamList.
     */
    private DocumentAdapterFactory pacsDocumentAdapterFactoryImpl = AppContextManager.getBean(PacsDocumentAdapterFactoryImpl.class);

    private static final Logger logger = Logger.getLogger(ISO20022_MPMStatus_To_ISO20022_Status_06.class);

    private static final String OUTGOING_REVERSAL_PAYMENT_RESPONSE = "xsl/ukfps/ISO20022_MPMStatus_To_ISO20022_UKFPSReversal.xsl";

    private static final String OUTGOING_PAYMENT_RESPONSE = "xsl/generic/ISO20022_MPMStatus_To_ISO20022_Status_06.xsl";

    private String transformationFile;

    @Override
    /**
     * The getXSLFileName() method to provide the xsl file to be used for transformation
     * 
     * @param mapping transformation information
     * @return String the path of xsl file
     */
    public String getXSLFileName(final TransformationMapping mapping)
    {
        // Returns null until preProcessing has stored a path; the mapping argument plays no part
        // in the choice.
        logger.debug("Retrieving xsl file: " + transformationFile);
        return transformationFile;
    }

    @Override
    public TransformationMapping preProcessing(final Message sourceMsg, final TransformationMapping mapInfo)
            throws MessageException, CommonTransactionalException
    {
        logger.debug("Pre processing in ISO20022_MPMStatus_To_ISO20022_Status_06.java...");
        final XmlMessage xmlMessage = ((XmlMessage) sourceMsg.getXmlMessage());
        MPMStatusPacsDocumentAdapter mpmStatus =
                (MPMStatusPacsDocumentAdapter) pacsDocumentAdapterFactoryImpl.getPacsDocumentAdapter(xmlMessage.getXmlDocument());

        // Example: an original message name of pacs.007.001.05 selects the UKFPS reversal
        // stylesheet, while pacs.008.001.05 or a missing name falls to the generic status
        // stylesheet.
        if (isReversal(mpmStatus))
        {
            setTransformationFile(OUTGOING_REVERSAL_PAYMENT_RESPONSE);
        }
        else
        {
            setTransformationFile(OUTGOING_PAYMENT_RESPONSE);
        }

        // The target type is the same whichever stylesheet was chosen.
        mapInfo.setTargetMessageType("UKFPS_Status");
        return mapInfo;
    }

    @Override
    public List<XslParam> getXSLParamList(final Message sourceMsg) throws MessageException
    {
        List<XslParam> paramList = new ArrayList<XslParam>();

        final XmlMessage xmlMessage = ((XmlMessage) sourceMsg.getXmlMessage());
        MPMStatusPacsDocumentAdapter mpmStatus =
                (MPMStatusPacsDocumentAdapter) pacsDocumentAdapterFactoryImpl.getPacsDocumentAdapter(xmlMessage.getXmlDocument());
        String clrSysRef = mpmStatus.getUserDefinedFields("ClearingSystemReference");
        // The parameter name clrSysRef is the name the stylesheet sees; the value is passed
        // exactly as the adapter returns it.
        paramList.add(new XslParam("clrSysRef", clrSysRef));

        return paramList;
    }

    private void setTransformationFile(String transformationFile)
    {
        this.transformationFile = transformationFile;
    }

    private boolean isReversal(MPMStatusPacsDocumentAdapter mpmStatus)
    {
        String orgMsgName = mpmStatus.getOriginalMessageNameId();

        // The null check keeps a status without an original message name on the non-reversal path;
        // matching is by prefix, so any pacs.007 version counts.
        if (orgMsgName != null && orgMsgName.startsWith("pacs.007"))
        {
            return true;
        }

        return false;
    }
}
