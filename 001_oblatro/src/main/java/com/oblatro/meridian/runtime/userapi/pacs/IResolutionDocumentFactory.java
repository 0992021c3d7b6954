package com.oblatro.meridian.runtime.userapi.pacs;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMResolutionPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;

import java.util.Calendar;
import java.util.Map;

import org.apache.xmlbeans.XmlException;

/**
 * Factory for resolution documents.
 */
public interface IResolutionDocumentFactory {

    /**
     * @param The pacs type
     * @return Resolution document factory implementation
     */
    public IResolutionDocumentFactory getDocumentFactory(PacsUtil.PacsType type);

    /**
     * Creates the resolution document
     * 
     * @return pacsDocument
     * @throws XmlException
     */
    public PacsDocumentAdapter getPacsAdapter() throws XmlException;

    /**
     * Method to Add Assignment information to the MPMResolution document
     * 
     * @param documentAdapter
     * @param assignment
     */
    public void setAssignment(MPMResolutionPacsDocumentAdapter documentAdapter,
                              Map<String, String> assignment);

    /**
     * Method to Add assignment value boolean for changing the AgentId value MPMResolution document
     * 
     * @param documentAdapter
     * @param assignment
     * @param agtId
     */
    public void setAssignment(MPMResolutionPacsDocumentAdapter documentAdapter,
                              Map<String, String> assignment,
                              boolean agtId);

    /**
     * Method to Add Status information to the MPMResolution document
     * 
     * @param documentAdapter
     */
    public void setSts(MPMResolutionPacsDocumentAdapter documentAdapter);

    /**
     * Method to Add CxlDtls information to the MPMResolution document
     * 
     * @param documentAdapter
     * @param cancellationDetails
     * @param cancellationDateTime
     */
    public void setCxlDtls(MPMResolutionPacsDocumentAdapter documentAdapter,
                           Map<String, String> cancellationDetails,
                           Calendar cancellationDateTime);

    /**
     * Method to Add nested CxlDtls information to the MPMResolution document
     * 
     * @param documentAdapter
     * @param cancellationDetails
     * @param cancellationDateTime
     * @param cancellationReasonCodes
     */
    public void setCxlDtls(MPMResolutionPacsDocumentAdapter documentAdapter,
                           Map<String, String> cancellationDetails,
                           Calendar cancellationDateTime,
                           Map<String, Map<String, String>> cancellationReasonCodes);

    /**
     * @param documentAdapter
     * @param assignmentId
     */
    public void setAssignmentId(MPMResolutionPacsDocumentAdapter documentAdapter,
                                String assignmentId);

    /**
     * Method to Add nested CxlDtls information to the MPMResolution document with altCxlDtls boolean for alternate
     * CxlDtls
     * 
     * @param documentAdapter
     * @param cancellationDetails
     * @param cancellationDateTime
     * @param cancellationReasonCodes
     * @param altCxlDtls
     */
    public void setCxlDtls(MPMResolutionPacsDocumentAdapter documentAdapter,
                           Map<String, String> cancellationDetails,
                           Calendar cancellationDateTime,
                           Map<String, Map<String, String>> cancellationReasonCodes,
                           boolean altCxlDtls);
}
