package com.oblatro.meridian.runtime.message.pacs;

import org.apache.xmlbeans.XmlException;

import s2SCTCcfXsdSCTCcfBlkCredTrf.SCTCcfBlkCredTrfDocument;

import s2SCTCvfXsdSCTCvfBlkCredTrf.SCTCvfBlkCredTrfDocument;

import s2SCTIcfXsdSCTIcfBlkCredTrf.SCTIcfBlkCredTrfDocument;

import s2SCTPcfXsdSCTPcfBlkCredTrf.SCTPcfBlkCredTrfDocument;

import s2SCTScfXsdSCTScfBlkCredTrf.SCTScfBlkCredTrfDocument;

import s2SDDDnfXsdMPEDDDnfBlkDirDeb.MPEDDDnfBlkDirDebDocument;

import s2SDDDvfXsdMPEDDDvfBlkDirDeb.MPEDDDvfBlkDirDebDocument;

import s2SDDIdfXsdMPEDDIdfBlkDirDeb.MPEDDIdfBlkDirDebDocument;

import x01.x001.x004.isoStdIso20022TechXsdPacs.Pacs00400101;
import x01.x001.x008.isoStdIso20022TechXsdPacs.Document;
import x01.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01.x001.x008.isoStdIso20022TechXsdPacs.Pacs00800101;

/**
 * Factory class to create PACS and CAMT message documents as well as
 * bulk booking documents.
 * 
 */
public class PacsDocumentFactory {

    /**
     * Method to parse a pacs.008.001.01 message 
     * @param xmlString
     * @return DocumentDocument
     * @throws XmlException
     */
    
    public static DocumentDocument parsePacs008(String xmlString) throws XmlException {
        // Parses into the pacs.008.001.01 bindings; XMLBeans throws XmlException when the text is
        // not well-formed XML, so callers get no partial document. Schema validation is not part
        // of parsing and must be requested separately if needed.
        return DocumentDocument.Factory.parse(xmlString);
    }
    /**
     * Same contract as parsePacs008, but for the x01.x001.x004 bindings; the returned type is
     * fully qualified because each message version generates its own DocumentDocument class.
     */
    public static x01.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument parsePacs00400101(String xmlString) throws XmlException {
        return x01.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument.Factory.parse(xmlString);
    }

    /**
     * Parses into the x02.x001.x008 bindings, which are a different type from the pacs.008.001.01
     * result, so the caller must pick the method matching the message version it expects.
     */
    public static x02.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument parsePacs008_001_02(String xmlString) throws XmlException
    {
    	return x02.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument.Factory.parse(xmlString);
    }
    
    /**
     * Parses into the x02.x001.x002 bindings; input of another version or type still parses only
     * as far as XMLBeans accepts it, so typed getters may then return null.
     */
    public static x02.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument parsePacs002_001_02(String xmlString) throws XmlException
    {
    	return x02.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument.Factory.parse(xmlString);
    }
    
    /**
     * Parses into the x03.x001.x002 bindings, kept apart from the S2DDR variant below, which uses
     * its own generated package.
     */
    public static x03.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument parsePacs002_001_03(String xmlString) throws XmlException
    {
    	return x03.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument.Factory.parse(xmlString);
    }
    /**
     * Parses into the x02S2DD variant of the x004 bindings; the S2DD package is a distinct type
     * from x02.x001.x004 used by newPacs004_001_02S2.
     */
    public static x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument parsePacs004_001_02S2DD(String xmlString)
            throws XmlException {
        return x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument.Factory.parse(xmlString);
    }

    /**
     * Parses into the x03S2DDR variant; pairs with newPacs002_001_03S2DDR for building the same
     * message type.
     */
    public static x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument parsePacs002_001_03S2DDR(String xmlString)
            throws XmlException {
        return x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument.Factory.parse(xmlString);
    }
    /**
     * Method to create an instance of pacs.008.001.01 object 
     * @return Document
     * @throws XmlException
     */
    public static DocumentDocument newPacs008_001_01() throws XmlException {
        // Every new* method follows the same order: create the empty outer document, add the
        // Document root, add the message element, then add the mandatory header children. Each
        // addNew call depends on the parent created just before it.
        DocumentDocument objDocumentDobument = DocumentDocument.Factory
                .newInstance();
        Document document = objDocumentDobument.addNewDocument();
        // Adding the message element under Document makes the Document non-empty, so later
        // getPacs00800101() calls on this result return this instance.
        Pacs00800101 pacs00800101 = document.addNewPacs00800101();
        // Only the group header is created; transaction nodes are left for the caller to add.
        pacs00800101.addNewGrpHdr();

        return objDocumentDobument;
    }
    
    /**
     * Builds the x01 pacs.004 skeleton with only a group header, matching the shape of
     * newPacs008_001_01.
     */
    public static x01.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument newPacs004_001_01() throws XmlException {
    	x01.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument objDocumentDobument = x01.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument.Factory
                .newInstance();
        x01.x001.x004.isoStdIso20022TechXsdPacs.Document document = objDocumentDobument
                .addNewDocument();
        Pacs00400101 pacs00400101 = document.addNewPacs00400101();
        pacs00400101.addNewGrpHdr();

        return objDocumentDobument;
    }
    
    /**
     * Method to create an instance of pacs.008.001.001 input object for MPM Channel 
     * @return Document
     * @throws XmlException
     */
    public static x01MPM.x001.x008.isoStdIso20022TechXsdPacs
            .DocumentDocument newPacs008_001_01MPM()
            throws XmlException {
        // MPM channel version of pacs.008.001.01; it uses the x01MPM bindings, so its result
        // cannot be passed where the plain x01 type is expected.
        x01MPM.x001.x008.isoStdIso20022TechXsdPacs
                .DocumentDocument objDocumentDobument = x01MPM.x001
                        .x008.isoStdIso20022TechXsdPacs
                        .DocumentDocument.Factory
                                .newInstance();
        x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Document document = objDocumentDobument
                .addNewDocument();
        x01MPM.x001.x008.isoStdIso20022TechXsdPacs
                .Pacs00800101 pacs00800101 = document
                        .addNewPacs00800101();
        pacs00800101.addNewGrpHdr();
        return objDocumentDobument;
    }
    
    /**
     * Method to create an instance of pacs.006.001.01 input object for MPM Channel 
     * @return Document
     * @throws XmlException
     */
    public static x01MPM.x001.x006.isoStdIso20022TechXsdPacs
            .DocumentDocument newPacs006_001_01MPM() throws XmlException {
        // Creates both the group header and the original group information, so callers of this
        // skeleton find both nodes already present.
        x01MPM.x001.x006.isoStdIso20022TechXsdPacs
                .DocumentDocument objDocumentDocument = x01MPM
                .x001.x006.isoStdIso20022TechXsdPacs.
                        DocumentDocument.Factory
                                .newInstance();
        x01MPM.x001.x006.isoStdIso20022TechXsdPacs.Document document = objDocumentDocument
                .addNewDocument();
        x01MPM.x001.x006.isoStdIso20022TechXsdPacs
                .Pacs00600101 pacs00600101 = document
                        .addNewPacs00600101();
        // Both children are added here so that newCompletePacs006_001_01MPM only needs to add the
        // transaction node.
        pacs00600101.addNewGrpHdr();
        pacs00600101.addNewOrgnlGrpInf();
        return objDocumentDocument;
    }
    
    
    /**
     * Method to create an instance of pacs.006.001.01 input object 
     * @return Document
     * @throws XmlException
     */
    public static x01.x001.x006.isoStdIso20022TechXsdPacs
            .DocumentDocument newPacs006_001_01() throws XmlException {
    	// Plain x01 counterpart of newPacs006_001_01MPM, with the same two header nodes.
    	x01.x001.x006.isoStdIso20022TechXsdPacs
        .DocumentDocument objDocumentDocument = x01.x001.x006.isoStdIso20022TechXsdPacs.
                DocumentDocument.Factory
                        .newInstance();
        x01.x001.x006.isoStdIso20022TechXsdPacs.Document document = objDocumentDocument
            .addNewDocument();
        x01.x001.x006.isoStdIso20022TechXsdPacs  .Pacs00600101 pacs00600101 = document
        .addNewPacs00600101();
        pacs00600101.addNewGrpHdr();
        pacs00600101.addNewOrgnlGrpInf();
        return objDocumentDocument;
    }
    
    
    // Reversal Pacs Doc construction
    
    /**
     * Method to create an instance of pacs.007.001.02 input object for MPM Channel 
     * @return Document
     * @throws XmlException
     */
    public static x02MPM.x001.x007.isoStdIso20022TechXsdPacs
            .DocumentDocument newPacs007_001_02MPM() throws XmlException {
        // Reversal skeleton for the MPM channel; the message element is FIToFIPmtRvsl rather than
        // a PacsNNN-named element, so getters on the result use that name.
        x02MPM.x001.x007.isoStdIso20022TechXsdPacs
                .DocumentDocument objDocumentDocument = x02MPM
                .x001.x007.isoStdIso20022TechXsdPacs.
                        DocumentDocument.Factory
                                .newInstance();
        x02MPM.x001.x007.isoStdIso20022TechXsdPacs.Document document = objDocumentDocument
                .addNewDocument();
        x02MPM.x001.x007.isoStdIso20022TechXsdPacs
                .FIToFIPaymentReversalV02 mpmReversal = document
                        .addNewFIToFIPmtRvsl();
        // Group header and original group information are both created;
        // newCompletePacs007_001_02MPM relies on this and adds only TxInf.
        mpmReversal.addNewGrpHdr();
        mpmReversal.addNewOrgnlGrpInf();
        return objDocumentDocument;
    }
    
    /**
     * Method to create an instance of pacs.006.001.01 output object 
     * including a transaction information node
     * @return Document
     * @throws XmlException
     */
    public static x01.x001.x006.isoStdIso20022TechXsdPacs
            .DocumentDocument newCompletePacs006_001_01()
            throws XmlException {
        // Reuses newPacs006_001_01 so the header nodes stay identical; getDocument() and
        // getPacs00600101() cannot be null here because that method has just created them.
        x01.x001.x006.isoStdIso20022TechXsdPacs
            .DocumentDocument objDocumentDocument = newPacs006_001_01();
    // Adds exactly one TxInf; further transactions need more addNewTxInf calls by the caller.
    objDocumentDocument.getDocument().getPacs00600101()
            .addNewTxInf();

        return objDocumentDocument;
    }
    /**
     * Method to create an instance of pacs.006.001.01 output object 
     * for MPM Channel including a transaction information node
     * @return Document
     * @throws XmlException
     */
    public static x01MPM.x001.x006.isoStdIso20022TechXsdPacs
            .DocumentDocument newCompletePacs006_001_01MPM()
            throws XmlException {
        // MPM version of newCompletePacs006_001_01; it builds on newPacs006_001_01MPM, so changes
        // to that skeleton also change this result.
        x01MPM.x001.x006.isoStdIso20022TechXsdPacs
                .DocumentDocument objDocumentDocument = newPacs006_001_01MPM();
        objDocumentDocument.getDocument().getPacs00600101()
                                    .addNewTxInf();

        return objDocumentDocument;
    }
    
    
    /**
     * Method to create an instance of pacs.007.001.02 output object for
     * MPM Channel including a transaction information node
     * 
     * @return Document
     * @throws XmlException
     */
    public static x02MPM.x001.x007.isoStdIso20022TechXsdPacs
            .DocumentDocument newCompletePacs007_001_02MPM()
            throws XmlException {
        // Builds on newPacs007_001_02MPM, which guarantees that getFIToFIPmtRvsl() returns a
        // non-null element.
        x02MPM.x001.x007.isoStdIso20022TechXsdPacs
                .DocumentDocument objDocumentDocument = newPacs007_001_02MPM();
        objDocumentDocument.getDocument().getFIToFIPmtRvsl()
                                    .addNewTxInf();

        return objDocumentDocument;
    }
    
    /**
     * Method to create an instance of pacs.003.001.01 input object 
     * @return Document
     * @throws XmlException
     */
    public static x01.x001.x003.isoStdIso20022TechXsdPacs
            .DocumentDocument newPacs003_001_01() throws XmlException {
    	// pacs.003.001.01 skeleton with only a group header; no transaction node is created.
    	x01.x001.x003.isoStdIso20022TechXsdPacs
                .DocumentDocument objDocumentDocument = x01.x001.
                        x003.isoStdIso20022TechXsdPacs.
                        DocumentDocument.Factory
                                .newInstance();
        x01.x001.x003.isoStdIso20022TechXsdPacs.Document document = objDocumentDocument
                .addNewDocument();
        x01.x001.x003.isoStdIso20022TechXsdPacs.Pacs00300101 pacs00300101 = document
                        .addNewPacs00300101();
        pacs00300101.addNewGrpHdr();
        
        return objDocumentDocument; 
    }  
    
    /**
     * MPM counterpart of newPacs003_001_01, with the same single group header.
     */
    public static x01MPM.x001.x003.isoStdIso20022TechXsdPacs
            .DocumentDocument newPacs003_001_01MPM() throws XmlException {
    	x01MPM.x001.x003.isoStdIso20022TechXsdPacs
                .DocumentDocument objDocumentDocument = x01MPM.x001.
                        x003.isoStdIso20022TechXsdPacs.
                        DocumentDocument.Factory
                                .newInstance();
        x01MPM.x001.x003.isoStdIso20022TechXsdPacs.Document document = objDocumentDocument
                .addNewDocument();
        x01MPM.x001.x003.isoStdIso20022TechXsdPacs.Pacs00300101 pacs00300101 = document
                        .addNewPacs00300101();
        pacs00300101.addNewGrpHdr();
        
        return objDocumentDocument; 
    }  
    
    

    
    /**
     * pacs.002.001.02 skeleton; the original group information and status node is created together
     * with the header.
     */
    public static x02.x001.x002.isoStdIso20022TechXsdPacs
            .DocumentDocument newPacs002_001_02() throws XmlException {
        x02.x001.x002.isoStdIso20022TechXsdPacs
                .DocumentDocument objDocumentDocument = x02.x001.x002
                .isoStdIso20022TechXsdPacs.DocumentDocument.Factory
                        .newInstance();
        x02.x001.x002.isoStdIso20022TechXsdPacs.Document document = objDocumentDocument
                .addNewDocument();
        x02.x001.x002.isoStdIso20022TechXsdPacs.Pacs00200102 pacs00200102 = document
                .addNewPacs00200102();
        pacs00200102.addNewGrpHdr();
        pacs00200102.addNewOrgnlGrpInfAndSts();
        return objDocumentDocument;
    } 
    /**
     * Method to create an instance of pacs.002.001.02 input object 
     * for MPM Channel 
     * @return Document
     * @throws XmlException
     */
    public static x02MPM.x001.x002.isoStdIso20022TechXsdPacs
            .DocumentDocument newPacs002_001_02MPM() throws XmlException {
        // MPM counterpart of newPacs002_001_02 with the same two nodes.
        x02MPM.x001.x002.isoStdIso20022TechXsdPacs
                .DocumentDocument objDocumentDocument = x02MPM.x001.x002
                .isoStdIso20022TechXsdPacs.DocumentDocument.Factory
                        .newInstance();
        x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Document document = objDocumentDocument
                .addNewDocument();
        x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Pacs00200102 pacs00200102 = document
                .addNewPacs00200102();
        pacs00200102.addNewGrpHdr();
        pacs00200102.addNewOrgnlGrpInfAndSts();
        return objDocumentDocument;
    }
    
	
	/**
	 * Method to create an instance of pacs.002.001.02 output object
	 * including a transaction information and status node
	 * 
	 * @return Document
	 * @throws XmlException
	 */

	public static x02.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument newCompletePacs002_001_02()
			throws XmlException {
		// Relies on newPacs002_001_02 having created Pacs00200102, so the getter chain cannot
		// return null.
		x02.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument objDocumentDocument = newPacs002_001_02();
		// Adds one transaction information and status node, which makes this the complete output
		// form.
		objDocumentDocument.getDocument().getPacs00200102().addNewTxInfAndSts();

		return objDocumentDocument;
	}

	/**
	 * Method to create an instance of pacs.002.001.02 output object for
	 * MPM Channel including a transaction information and status node
	 * 
	 * @return Document
	 * @throws XmlException
	 */

    public static x02MPM.x001.x002.isoStdIso20022TechXsdPacs
            .DocumentDocument newCompletePacs002_001_02MPM()
            throws XmlException {
        // Same as newCompletePacs002_001_02 but built on the MPM skeleton.
        x02MPM.x001.x002.isoStdIso20022TechXsdPacs
                .DocumentDocument objDocumentDocument = newPacs002_001_02MPM();
                objDocumentDocument.getDocument().getPacs00200102()
                                    .addNewTxInfAndSts();

        return objDocumentDocument;
    }
    
    

    /**
     * Method to create an instance of pacs.008.001.02 output object
     * 
     * @return Document
     * @throws XmlException
     */
    public static x02.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument newPacs008_001_02()
            throws XmlException {
        // pacs.008.001.02 skeleton; in this version the message element is FIToFICstmrCdtTrf,
        // although the local variable keeps the 001.01 name.
        x02.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument objDocumentDobument = x02.x001.x008
                .isoStdIso20022TechXsdPacs.DocumentDocument.Factory
                .newInstance();
        x02.x001.x008.isoStdIso20022TechXsdPacs.Document document = objDocumentDobument
                .addNewDocument();
        x02.x001.x008.isoStdIso20022TechXsdPacs.FIToFICustomerCreditTransferV02 pacs00800101 = document
                .addNewFIToFICstmrCdtTrf();
        pacs00800101.addNewGrpHdr();

        return objDocumentDobument;
    }

    /**
     * Method to create an instance of pacs.003.001.02 output object
     * 
     * @return Document
     * @throws XmlException
     */
    public static x02.x001.x003.isoStdIso20022TechXsdPacs.DocumentDocument newPacs003_001_02()
            throws XmlException {
        // pacs.003.001.02 skeleton with FIToFICstmrDrctDbt as the message element and only a group
        // header.
        x02.x001.x003.isoStdIso20022TechXsdPacs.DocumentDocument objDocumentDocument = x02.x001.x003
                .isoStdIso20022TechXsdPacs.DocumentDocument.Factory
                .newInstance();
        x02.x001.x003.isoStdIso20022TechXsdPacs.Document document = objDocumentDocument
                .addNewDocument();
        x02.x001.x003.isoStdIso20022TechXsdPacs.FIToFICustomerDirectDebitV02 pacs00300102 = document
                .addNewFIToFICstmrDrctDbt();
        pacs00300102.addNewGrpHdr();
        return objDocumentDocument;
    }

    /**
     * Method to create an instance of pacs.002.001.003 input object
     * 
     * @return Document
     * @throws XmlException
     */
    public static x03.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument newPacs002_001_03()
            throws XmlException {
        // pacs.002.001.03 skeleton; the message element is FIToFIPmtStsRpt, with header and
        // original group status both pre-created.
        x03.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument objDocumentDocument = x03.x001.x002
                .isoStdIso20022TechXsdPacs.DocumentDocument.Factory
                .newInstance();
        x03.x001.x002.isoStdIso20022TechXsdPacs.Document document = objDocumentDocument
                .addNewDocument();
        x03.x001.x002.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusReportV03 pacs00200103 = document
                .addNewFIToFIPmtStsRpt();
        pacs00200103.addNewGrpHdr();
        pacs00200103.addNewOrgnlGrpInfAndSts();
        return objDocumentDocument;
    }

    /**
     * Method to create an instance of camt.056 input object 
     * @return Created Camt056Document
     * @throws XmlException
     */
    public static x01.x001.x056.isoStdIso20022TechXsdCamt.DocumentDocument newCamt056_001_01()
            throws XmlException {
        // camt.056 skeleton; instead of a group header it pre-creates Assgnmt, CtrlData and
        // Undrlyg.
        x01.x001.x056.isoStdIso20022TechXsdCamt.DocumentDocument objDocumentDocument = x01.x001
                .x056.isoStdIso20022TechXsdCamt.DocumentDocument.Factory
                .newInstance();
        x01.x001.x056.isoStdIso20022TechXsdCamt.Document document = objDocumentDocument
                .addNewDocument();
    	
    	x01.x001.x056.isoStdIso20022TechXsdCamt.S2SCTFIToFIPaymentCancellationRequestV01 camt05600101 = document
                .addNewFIToFIPmtCxlReq();
        camt05600101.addNewAssgnmt();
        camt05600101.addNewCtrlData();
        camt05600101.addNewUndrlyg();
        return objDocumentDocument;
    }
    /**
     * Method to create an instance of camt.029.001.03 input object for MPM Channel 
     * @return Created Camt029Document
     * @throws XmlException
     */
    public static x03MPM.x001.x029.isoStdIso20022TechXsdCamt.DocumentDocument newCamt029_001_03MPM()
            throws XmlException {
        // MPM camt.029 skeleton; the message element is RsltnOfInvstgtn, with Assgnmt, CxlDtls and
        // Sts pre-created.
        x03MPM.x001.x029.isoStdIso20022TechXsdCamt.DocumentDocument objDocumentDocument = x03MPM.x001
                .x029.isoStdIso20022TechXsdCamt.DocumentDocument.Factory
                .newInstance();
        x03MPM.x001.x029.isoStdIso20022TechXsdCamt.Document document = objDocumentDocument
                .addNewDocument();
        x03MPM.x001.x029.isoStdIso20022TechXsdCamt.ResolutionOfInvestigationV03 camt02900103 = document
                .addNewRsltnOfInvstgtn();
        camt02900103.addNewAssgnmt();
        camt02900103.addNewCxlDtls();
        camt02900103.addNewSts();
        return objDocumentDocument;
    }
    	
	/**
	 * Method to create an instance of camt.029.001.03 output object S2 Channel
	 * 
	 * @return Camt02900103DocumentS2
	 * @throws XmlException
	 */
	public static x03.x001.x029.isoStdIso20022TechXsdCamt.DocumentDocument newCamt029_001_03S2()
	        throws XmlException {
	    // S2 camt.029 skeleton built on the x03 bindings with the S2SCT type; it creates the same
	    // three children as the MPM version.
	    x03.x001.x029.isoStdIso20022TechXsdCamt.DocumentDocument objDocumentDocument = x03.x001.x029
	            .isoStdIso20022TechXsdCamt.DocumentDocument.Factory
	            .newInstance();
	    x03.x001.x029.isoStdIso20022TechXsdCamt.Document document = objDocumentDocument
	            .addNewDocument();
	    x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTResolutionOfInvestigationV03 camt02900103 = document
	            .addNewRsltnOfInvstgtn();
	    camt02900103.addNewAssgnmt();
	    camt02900103.addNewSts();
	    camt02900103.addNewCxlDtls();
	    return objDocumentDocument;
	}

	/**
	 * Method to create an instance of camt.056 input object S2 Channel
	 * 
	 * @return Created Camt056DocumentS2
	 * @throws XmlException
	 */
	public static x01.x001.x056.isoStdIso20022TechXsdCamt.DocumentDocument newCamt056_001_01S2()
	        throws XmlException {
	    // Builds the same structure as newCamt056_001_01 from the same bindings, so both methods
	    // return equivalent documents.
	    x01.x001.x056.isoStdIso20022TechXsdCamt.DocumentDocument objDocumentDocument = x01.x001.x056
	            .isoStdIso20022TechXsdCamt.DocumentDocument.Factory
	            .newInstance();
	    x01.x001.x056.isoStdIso20022TechXsdCamt.Document document = objDocumentDocument
	            .addNewDocument();

	    x01.x001.x056.isoStdIso20022TechXsdCamt.S2SCTFIToFIPaymentCancellationRequestV01 camt05600101 = document
	            .addNewFIToFIPmtCxlReq();
	    camt05600101.addNewAssgnmt();
	    camt05600101.addNewCtrlData();
	    camt05600101.addNewUndrlyg();
	    return objDocumentDocument;
	}

	/**
	 * Method to create an instance of camt.056 input object for S2SDD
	 * @return Created Camt056DocumentS2DD
	 * @throws XmlException
	 */
	public static x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.DocumentDocument newCamt056_001_01S2DD()
			throws XmlException {
		// S2DD camt.056 uses its own x01S2DD package and a non-S2SCT cancellation type, with the
		// same three children.
		x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.DocumentDocument objDocumentDocument = x01S2DD.x001
				.x056.isoStdIso20022TechXsdCamt.DocumentDocument.Factory
				.newInstance();
		x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.Document document = objDocumentDocument
				.addNewDocument();

		x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.FIToFIPaymentCancellationRequestV01 camt05600101 = document
				.addNewFIToFIPmtCxlReq();
		camt05600101.addNewAssgnmt();
		camt05600101.addNewCtrlData();
		camt05600101.addNewUndrlyg();
		return objDocumentDocument;
	}

	/**
	 * Method to create an instance of pacs.007.001.002 input object S2SDD
	 *
	 * @return Pacs00700102DocumentS2DD
	 * @throws XmlException
	 */
	public static x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.DocumentDocument newPacs007_001_02S2DD()
			throws XmlException {
		// S2DD reversal skeleton with group header and original group information.
		x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.DocumentDocument objDocumentDocument = x02S2DD.x001
				.x007.isoStdIso20022TechXsdPacs.DocumentDocument.Factory
				.newInstance();
		x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.Document document = objDocumentDocument
				.addNewDocument();
		x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.FIToFIPaymentReversalV02 pacs00700102 = document
				.addNewFIToFIPmtRvsl();
		pacs00700102.addNewGrpHdr();
		pacs00700102.addNewOrgnlGrpInf();
		return objDocumentDocument;
	}
	/**
	 * Method to create an instance of pacs.004.001.002 input object S2 Channel
	 *
	 * @return Pacs00400102DocumentS2
	 * @throws XmlException
	 */
	public static x02.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument newPacs004_001_02S2()
			throws XmlException {
		// S2 pacs.004 skeleton; the message element is PmtRtr with only a group header.
		x02.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument objDocumentDocument = x02
				.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument.Factory
				.newInstance();
		x02.x001.x004.isoStdIso20022TechXsdPacs.Document objDocument = objDocumentDocument
				.addNewDocument();
		x02.x001.x004.isoStdIso20022TechXsdPacs.PaymentReturnV02 pmtRtr = objDocument
				.addNewPmtRtr();
		pmtRtr.addNewGrpHdr();

		return objDocumentDocument;
	}

	/**
	 * Method to create an instance of pacs.002.001.003 input object S2 Channel
	 *
	 * @return Pacs00200103DocumentS2
	 * @throws XmlException
	 */
	public static x03S2.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument newPacs002_001_03S2()
			throws XmlException {
		// S2 status report; its element is added through addNewFIToFIPmtStsRptS2 rather than
		// addNewFIToFIPmtStsRpt.
		x03S2.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument objDocumentDocument = x03S2
				.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument.Factory
				.newInstance();
		x03S2.x001.x002.isoStdIso20022TechXsdPacs.Document objDocument = objDocumentDocument
				.addNewDocument();
		x03S2.x001.x002.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusReportV03 pmtStsRpt = objDocument
				.addNewFIToFIPmtStsRptS2();
		pmtStsRpt.addNewGrpHdr();
		pmtStsRpt.addNewOrgnlGrpInfAndSts();

		return objDocumentDocument;
	}
	/**
	 * Method to create an instance of pacs.002.001.003 input object S2DD
	 *
	 * @return pacs.002.001.003 DocumentS2DD
	 * @throws XmlException
	 */
	public static x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument newPacs002_001_03S2DD()
			throws XmlException {
		// Unlike the other status-report builders, only the message element is added here; the
		// group header and original group status must be added by the caller.
		x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument objDocumentDocument = x03S2DD
				.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument.Factory
				.newInstance();
		x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.Document objDocument = objDocumentDocument
				.addNewDocument();
		objDocument.addNewFIToFIPmtStsRptS2();

		return objDocumentDocument;
	}

	/**
	 * Method to create an instance of pacs.004.001.002 input object S2DD
	 *
	 * @return Pacs00400102DocumentS2DD
	 * @throws XmlException
	 */
	public static x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument newPacs004_001_02S2DD()
			throws XmlException {
		// S2DD pacs.004 skeleton matching newPacs004_001_02S2, but using the x02S2DD types that
		// parsePacs004_001_02S2DD returns.
		x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument objDocumentDocument = x02S2DD
				.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument.Factory
				.newInstance();
		x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.Document objDocument = objDocumentDocument
				.addNewDocument();
		x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.PaymentReturnV02 pmtRtr = objDocument
				.addNewPmtRtr();
		pmtRtr.addNewGrpHdr();

		return objDocumentDocument;
	}

	/**
	 * Method to create an instance of pacs.002.001.003 input object S2DDR
	 *
	 * @return Pacs00200103DocumentS2DDR
	 * @throws XmlException
	 */
	public static x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument newPacs002_001_03S2DDR()
			throws XmlException {
		// S2DDR status report; its element comes from addNewFIToFIPmtStsRpt, with header and
		// original group status created.
		x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument objDocumentDocument = x03S2DDR
				.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument.Factory
				.newInstance();
		x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.Document objDocument = objDocumentDocument
				.addNewDocument();
		x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusReportV03 pmtStsRpt = objDocument
				.addNewFIToFIPmtStsRpt();
		pmtStsRpt.addNewGrpHdr();
		pmtStsRpt.addNewOrgnlGrpInfAndSts();

		return objDocumentDocument;
	}
    /**
     * Method to create an instance of camt.054 input object for MPM Channel
     * @return Created Camt054Document
     * @throws XmlException
     */
    public static x06MPM.x001.x054.isoStdIso20022TechXsdCamt.DocumentDocument newCamt054_001_06MPM()
            throws XmlException {
        // MPM camt.054 notification skeleton with only a group header.
        x06MPM.x001.x054.isoStdIso20022TechXsdCamt.DocumentDocument objDocumentDocument = x06MPM.x001
                .x054.isoStdIso20022TechXsdCamt.DocumentDocument.Factory
                .newInstance();
        x06MPM.x001.x054.isoStdIso20022TechXsdCamt.Document document = objDocumentDocument
                .addNewDocument();

        x06MPM.x001.x054.isoStdIso20022TechXsdCamt.BankToCustomerDebitCreditNotificationV06 camt05400106 = document
                .addNewBkToCstmrDbtCdtNtfctn();
        camt05400106.addNewGrpHdr();

        return objDocumentDocument;
    }

    /**
     * Method to create an instance of pacs.028.001.01 input object
     *
     * @return Pacs02800101Document
     * @throws XmlException
     */

    public static x01.x001.x028.isoStdIso20022TechXsdPacs.DocumentDocument newPacs028_001_01()
            throws XmlException {
        // pacs.028 skeleton; it is the only pacs builder here that also pre-creates TxInf
        // alongside the header and original group information.
        x01.x001.x028.isoStdIso20022TechXsdPacs.DocumentDocument objDocumentDocument = x01.x001.x028
                .isoStdIso20022TechXsdPacs.DocumentDocument.Factory
                .newInstance();
        x01.x001.x028.isoStdIso20022TechXsdPacs.Document objDocument = objDocumentDocument
                .addNewDocument();
        x01.x001.x028.isoStdIso20022TechXsdPacs.FIToFIPaymentInstantStatusInquiryForInvestigationV01 pmtStsReq = objDocument
                .addNewFIToFIPmtStsReq();
        pmtStsReq.addNewGrpHdr();
        pmtStsReq.addNewOrgnlGrpInf();
        pmtStsReq.addNewTxInf();
        return objDocumentDocument;
    }

	/**
	 * Method to create an instance of SCT Inc Booking - SCTIcfBlkCredTrf object
	 *
	 * @return Created SCTIcfBlkCredTrfDocument
	 * @throws XmlException
	 */
	public static SCTIcfBlkCredTrfDocument newSCTIcfBlkCredTrf() throws XmlException {
		// Returns the document wrapper holding an empty SCTIcfBlkCredTrf element, unlike the Scf,
		// Cvf, Ccf and Pcf builders, which return the bare inner element.
		SCTIcfBlkCredTrfDocument doc = SCTIcfBlkCredTrfDocument.Factory.newInstance();
		doc.addNewSCTIcfBlkCredTrf();
		return doc;
	}
	/**
	 * Method to create an instance of SCT Scf Booking - SCTScfBlkCredTrf object
	 *
	 * @return Created SCTScfBlkCredTrf
	 * @throws XmlException
	 */
	public static SCTScfBlkCredTrfDocument.SCTScfBlkCredTrf newSCTScfBlkCredTrf() throws XmlException {
		// Returns a detached inner element with no document wrapper; it has no children until the
		// caller fills it.
		return SCTScfBlkCredTrfDocument.SCTScfBlkCredTrf.Factory.newInstance();
	}

	/**
	 * Method to create an instance of SCT Cvf Booking - SCTCvfBlkCredTrf object
	 *
	 * @return Created SCTCvfBlkCredTrf
	 * @throws XmlException
	 */
	public static SCTCvfBlkCredTrfDocument.SCTCvfBlkCredTrf newSSCTCvfBlkCredTrf() throws XmlException {
		// Bare inner element as in newSCTScfBlkCredTrf.
		return SCTCvfBlkCredTrfDocument.SCTCvfBlkCredTrf.Factory.newInstance();
	}
	/**
	 * Method to create an instance of SCT Ccf Booking - SCTCcfBlkCredTrf object
	 *
	 * @return Created SCTCcfBlkCredTrf
	 * @throws XmlException
	 */
	public static SCTCcfBlkCredTrfDocument.SCTCcfBlkCredTrf newSCTCcfBlkCredTrf() throws XmlException {
		// Bare inner element as in newSCTScfBlkCredTrf.
		return SCTCcfBlkCredTrfDocument.SCTCcfBlkCredTrf.Factory.newInstance();
	}
	/**
	 * Method to create an instance of SCT PCF Booking - SCTPcfBlkCredTrf object
	 *
	 * @return Created SCTPcfBlkCredTrf
	 * @throws XmlException
	 */
	public static SCTPcfBlkCredTrfDocument.SCTPcfBlkCredTrf newSCTPcfBlkCredTrf() throws XmlException {
		// Bare inner element as in newSCTScfBlkCredTrf.
		return SCTPcfBlkCredTrfDocument.SCTPcfBlkCredTrf.Factory.newInstance();
	}
	/**
	 * Method to create an instance of MPE DD Inc Booking - MPEDDIdfBlkDirDebDocument object
	 *
	 * @return Created MPEDDIdfBlkDirDebDocument
	 * @throws XmlException
	 */
	public static MPEDDIdfBlkDirDebDocument newMPEDDIdfBlkDirDeb() throws XmlException {
		// Like newSCTIcfBlkCredTrf, this returns the document wrapper with an empty root element.
		MPEDDIdfBlkDirDebDocument doc = MPEDDIdfBlkDirDebDocument.Factory.newInstance();
		doc.addNewMPEDDIdfBlkDirDeb();
		return doc;
	}
	/**
	 * Method to create an instance of MPE DD Dvf Booking - MPEDDDvfBlkDirDeb object
	 *
	 * @return Created MPEDDDvfBlkDirDeb
	 * @throws XmlException
	 */
	public static MPEDDDvfBlkDirDebDocument.MPEDDDvfBlkDirDeb newMPEDDDvfBlkDirDebf() throws XmlException {
		// Bare inner element without a document wrapper.
		return MPEDDDvfBlkDirDebDocument.MPEDDDvfBlkDirDeb.Factory.newInstance();
	}
	/**
	 * Method to create an instance of MPE DD Dnf Booking - MPEDDDnfBlkDirDeb object
	 *
	 * @return Created MPEDDDnfBlkDirDeb
	 * @throws XmlException
	 */
	public static MPEDDDnfBlkDirDebDocument.MPEDDDnfBlkDirDeb newMPEDDDnfBlkDirDeb() throws XmlException {
		// Bare inner element without a document wrapper.
		return MPEDDDnfBlkDirDebDocument.MPEDDDnfBlkDirDeb.Factory.newInstance();
	}


}
