/*
 * Static helpers for the four PAIN mandate document versions, 009 to 012. One group parses an XML
 * string into the matching generated XmlBeans document type, and the other builds a new, nearly
 * empty document of that type. Parsing here does no schema validation and no type sniffing, so the
 * caller must already know which version the string holds.
 */
package com.oblatro.meridian.runtime.message.pain;

import org.apache.xmlbeans.XmlException;

import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Document;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.MandateInitiationRequestV04;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateAmendmentRequestV04;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.MandateCancellationRequestV04;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.MandateAcceptanceReportV04;

public class PainDocumentFactory
{

    public static DocumentDocument parsePain009MPM(String xmlString)
            throws XmlException
    {
        // Handles the 009 document type; the other parse methods differ only in the generated
        // package they use.
        return DocumentDocument.Factory.parse(xmlString);
    }
    public static x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument parsePain010MPM(String xmlString)
            throws XmlException
    {
        
        return x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument.Factory.parse(xmlString);
    }
    public static x04MPM.x001.x011.isoStdIso20022TechXsdPain.DocumentDocument parsePain011MPM(String xmlString)
            throws XmlException
    {
        
        return x04MPM.x001.x011.isoStdIso20022TechXsdPain.DocumentDocument.Factory.parse(xmlString);
    }
    
    public static x04MPM.x001.x012.isoStdIso20022TechXsdPain.DocumentDocument parsePain012MPM(String xmlString)
            throws XmlException
    {        
        return x04MPM.x001.x012.isoStdIso20022TechXsdPain.DocumentDocument.Factory.parse(xmlString);
    }


    /**
     * Builds a document with the Document root, an initiation request element and an empty group
     * header, leaving every other element for the caller to add.
     */
    public static DocumentDocument newPacs009_001_04MPM() throws XmlException {
    DocumentDocument  objDocumentDobument= DocumentDocument.Factory.newInstance();
    Document document = objDocumentDobument.addNewDocument();
    // Each addNew call creates a child of the element it is called on, so the group header is
    // nested inside the request element rather than beside it.
    MandateInitiationRequestV04 mandateInitiationRequest =  document.addNewMndtInitnReq();
    mandateInitiationRequest.addNewGrpHdr();
    return objDocumentDobument;       
    }
    
    /**
     * Same structure for the 010 amendment request: root, request element, empty group header.
     */
    public static x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument newPain010_001_04MPM() throws XmlException {
    x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument  objDocumentDocument= x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument.Factory.newInstance();
    x04MPM.x001.x010.isoStdIso20022TechXsdPain.Document document = objDocumentDocument.addNewDocument();
    MandateAmendmentRequestV04 mandateAmendmentRequest =  document.addNewMndtAmdmntReq();
    mandateAmendmentRequest.addNewGrpHdr();
    return objDocumentDocument;       
    }
    
    /**
     * Same structure for the 011 cancellation request.
     */
    public static x04MPM.x001.x011.isoStdIso20022TechXsdPain.DocumentDocument newPacs011_001_04MPM() throws XmlException {
    x04MPM.x001.x011.isoStdIso20022TechXsdPain.DocumentDocument  objDocumentDobument= x04MPM.x001.x011.isoStdIso20022TechXsdPain.DocumentDocument.Factory.newInstance();
    x04MPM.x001.x011.isoStdIso20022TechXsdPain.Document document = objDocumentDobument.addNewDocument();
    MandateCancellationRequestV04 mandateCancellationRequest =  document.addNewMndtCxlReq();
     mandateCancellationRequest.addNewGrpHdr();
    return objDocumentDobument;       
    }

    
    /**
     * Same structure for the 012 acceptance report element.
     */
    public static x04MPM.x001.x012.isoStdIso20022TechXsdPain.DocumentDocument newPacs012_001_04MPM() throws XmlException {
    x04MPM.x001.x012.isoStdIso20022TechXsdPain.DocumentDocument  objDocumentDobument= x04MPM.x001.x012.isoStdIso20022TechXsdPain.DocumentDocument.Factory.newInstance();
    x04MPM.x001.x012.isoStdIso20022TechXsdPain.Document document = objDocumentDobument.addNewDocument();
    MandateAcceptanceReportV04 mandateAcceptanceRequest =  document.addNewMndtAccptncRpt();
     mandateAcceptanceRequest.addNewGrpHdr();
    return objDocumentDobument;       
    }
}
