package com.oblatro.meridian.runtime.userapi.pacs;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMResolutionPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;

import java.util.Calendar;
import java.util.Map;

import org.apache.xmlbeans.XmlException;

import x03.x001.x029.isoStdIso20022TechXsdCamt.DocumentDocument;

import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.ClearingSystemMemberIdentification2;

/**
 * Builds camt.029 resolution documents; the several overloads fill the same fields from a map of
 * string values keyed by field name.
 */
public class ResolutionDocumentFactory extends AbstractResolutionPacsDocumentFactory {

    @Override
    public PacsDocumentAdapter getPacsAdapter()
    throws XmlException
    {
        // Every call creates a new camt.029 document, so adapters are never reused across
        // messages.
        DocumentDocument pacsDocument = PacsDocumentFactory
        .newCamt029_001_03S2();
        PacsDocumentAdapter pacsDocumentAdapter = PacsDocumentAdapterFactory
        .getPacsDocumentAdapter(pacsDocument);

        return pacsDocumentAdapter;
    }

    /**
     * Assignee and assigner are given as BICs here; a missing key yields null from the map and is
     * passed on to the adapter.
     */
    @Override
    public void setAssignment(MPMResolutionPacsDocumentAdapter documentAdapter,
            Map<String, String> cancellationInfo) {

        // Set assignment id
        documentAdapter.setAssignmentId("1");
        // Set assignee and assigner
        documentAdapter.setAssgneBIC(cancellationInfo.get("assgneBIC"));
        // The assignment id is always "1" in both setAssignment overloads.
        documentAdapter.setAssgnrBIC(cancellationInfo.get("assgnrBIC"));

        // Set CreationDateTime
        final Calendar now = Calendar.getInstance();
        documentAdapter.setCreationDateTime(now);

    }

    /**
     * Assignee and assigner are identified by clearing system member ids (sort codes) instead of
     * BICs; isLCh is not read.
     */
    @Override
    public void setAssignment(MPMResolutionPacsDocumentAdapter documentAdapter,
            Map<String, String> cancellationInfo, boolean isLCh) {

        // Set assignment id
        documentAdapter.setAssignmentId("1");
        //Set the clearing system member identifiers
        ClearingSystemMemberIdentification2 assgneSortCode = ClearingSystemMemberIdentification2.Factory.newInstance();
        // A missing "assgneSortCode" key gives a member id of null.
        assgneSortCode.setMmbId(cancellationInfo.get("assgneSortCode"));
        //Set assignee
        documentAdapter.setAssgneId(assgneSortCode);
        //Set the clearing system member identifiers
        ClearingSystemMemberIdentification2 assgnrSortCode = ClearingSystemMemberIdentification2.Factory.newInstance();
        assgnrSortCode.setMmbId(cancellationInfo.get("assgnrSortCode"));
        //Set assigner
        documentAdapter.setAssgnrId(assgnrSortCode);

        // Set CreationDateTime
        final Calendar now = Calendar.getInstance();
        // Creation time is taken when the assignment is built, in the default time zone.
        documentAdapter.setCreationDateTime(now);

    }
    /**
     * This overload tolerates missing keys for end-to-end id, originator name and both accounts;
     * isLCh is not read.
     */
    @Override
    public void setCxlDtls(MPMResolutionPacsDocumentAdapter documentAdapter,
            Map<String, String> cancellationInfo,
            final Calendar cal, Map<String, Map<String, String>> selectedAdditionalReasons, boolean isLCh) {

        // Set cancellation status id
        documentAdapter.setCxlStsId(cancellationInfo.get("cxlStsId"));
        // Set original message id
        documentAdapter.setOrgnlMsgId(cancellationInfo.get("orgnlMsgId"));
        // Set original message name
        documentAdapter.setOrgnlMsgNmId(cancellationInfo.get("orgnlMsgNmId"));
        // if orginal end to end Id is present get it
        if(cancellationInfo.get("orgnlEndToEndId") != null){
            // Set original end to end id
            documentAdapter.setOrgnlEndToEndId(cancellationInfo.get("orgnlEndToEndId"));
        }
        // Set original trnasaction Id
        documentAdapter.setOrgnlTxId(cancellationInfo.get("orgnlTxId"));
        //Set cancellation status reason
        documentAdapter.setTxCxlSts(cancellationInfo.get("txCxlStsCode"));
        // Set cancellation originator Name
        if(cancellationInfo.get("orgtrNm") != null && cancellationInfo.get("orgtrNm").equals("")){
            // The originator id is used only when the name is present and empty; a missing name
            // falls to the else branch and sets a null name.
            documentAdapter.setOrgtrId(cancellationInfo.get("orgtrId"));
        } else {
            documentAdapter.setOrgtrNm(cancellationInfo.get("orgtrNm"));
        }

        //Set the additional reasons
        documentAdapter.setReasonCodesNested(selectedAdditionalReasons);
        //Set the CCY
        documentAdapter.setInterBankSettlementAmountCcy(cancellationInfo.get("sttlmntCcy"));
        //Set the Amount
        documentAdapter.setInterBankSettlementAmountValue(cancellationInfo.get("sttlmntAmount"));
        //Set the settlement Date
        documentAdapter.setInterBankSettlementDate(cal);
        //Set debetor name from Original PACS002 message
        documentAdapter.setDbtrNm(cancellationInfo.get("dbtrNm"));
        //Set Debtor Account from PACS002 Message
        if (cancellationInfo.get("dbtrAcct") != null) {
            // Accounts are written only when present, unlike the other overloads, which set them
            // even when null.
            documentAdapter.setDbtrAcct(cancellationInfo.get("dbtrAcct"));
        }
        //Set Creditor Account from PACS002 Message
        if (cancellationInfo.get("cdtrAcct") != null) {
            documentAdapter.setCdtrAcct(cancellationInfo.get("cdtrAcct"));
        }
        //Set Creditor Name from PACS002 Message
        documentAdapter.setCdtrNm(cancellationInfo.get("cdtrNm"));
    }

    /**
     * The resolution status is fixed, whatever the cancellation details held.
     */
    @Override
    public void setSts(MPMResolutionPacsDocumentAdapter documentAdapter) {
        //The Status code is always 'RJCR'
        documentAdapter.setSts("RJCR");
    }


    /**
     * This overload needs "orgtrNm" and "rsnCd" in the map; a missing value throws
     * NullPointerException on the equals check.
     */
    @Override
    public void setCxlDtls(MPMResolutionPacsDocumentAdapter documentAdapter,
            Map<String, String> cancellationInfo,
            final Calendar cal) {

        // Set cancellation status id
        documentAdapter.setCxlStsId(cancellationInfo.get("cxlStsId"));
        // Set original message id
        documentAdapter.setOrgnlMsgId(cancellationInfo.get("orgnlMsgId"));
        // Set original message name
        documentAdapter.setOrgnlMsgNmId(cancellationInfo.get("orgnlMsgNmId"));
        // Set original end to end id
        documentAdapter.setOrgnlEndToEndId(cancellationInfo.get("orgnlEndToEndId"));
        // Set original end trnasaction Id
        documentAdapter.setOrgnlTxId(cancellationInfo.get("orgnlTxId"));
        //Set cancellation status reason
        documentAdapter.setTxCxlSts(cancellationInfo.get("txCxlStsCode"));
            // Set cancellation originator Name
        if(cancellationInfo.get("orgtrNm").equals("")){
            // An empty originator name means the originator is identified by id instead.
            documentAdapter.setOrgtrId(cancellationInfo.get("orgtrId"));
        } else {
            documentAdapter.setOrgtrNm(cancellationInfo.get("orgtrNm"));
        }
        // set cancellation status code PrAt
        if(cancellationInfo.get("rsnCd").equals("")){
            // An empty reason code means a proprietary reason is written instead; the two are
            // mutually exclusive.
            documentAdapter.setRsnPrtry(cancellationInfo.get("rsnPrtry"));
        } else {
            documentAdapter.setRsnCd(cancellationInfo.get("rsnCd"));
        }
        //Set the CCY
        documentAdapter.setInterBankSettlementAmountCcy(cancellationInfo.get("sttlmntCcy"));
        //Set the Amount
        documentAdapter.setInterBankSettlementAmountValue(cancellationInfo.get("sttlmntAmount"));
            //Set the settlement Date
        documentAdapter.setInterBankSettlementDate(cal);
            //Set the Settlement method from PACS002
        documentAdapter.setSttlmInfSttlmMtd(cancellationInfo.get("sttlmMtd"));
            //Set the Clearing System from PACS002
        documentAdapter.setSttlmInfClrSys(cancellationInfo.get("clrSys"));
            //Set the Service Level from PACS002
        documentAdapter.setPmtTpInfSvcLvl(cancellationInfo.get("svcLvl"));
            //Set debetor name from Original PACS002 message
        documentAdapter.setDbtrNm(cancellationInfo.get("dbtrNm"));
            //Set Debtor Account from PACS002 Message
        documentAdapter.setDbtrAcct(cancellationInfo.get("dbtrAcct"));
            //Set the Debtor Bank BIC from the PACS002 Message
        documentAdapter.setDbtrAgtBIC(cancellationInfo.get("dbtrAgtBIC"));
            //Set Creditor Account from PACS002 Message
        documentAdapter.setCdtrAcct(cancellationInfo.get("cdtrAcct"));
            //Set Creditor Name from PACS002 Message
        documentAdapter.setCdtrNm(cancellationInfo.get("cdtrNm"));
            //Set the creditor BIC from PACS002
        documentAdapter.setCdtrAgtBIC(cancellationInfo.get("cdtrAgtBIC"));
     }

    /**
     * Same fields as the three-argument overload, but reasons come from the nested map; "orgtrNm"
     * must be present or equals throws.
     */
    @Override
    public void setCxlDtls(MPMResolutionPacsDocumentAdapter documentAdapter,
        Map<String, String> cancellationInfo,
        final Calendar cal,
        Map<String, Map<String, String>> selectedAdditionalReasons) {

        // Set cancellation status id
        documentAdapter.setCxlStsId(cancellationInfo.get("cxlStsId"));
        // Set original message id
        documentAdapter.setOrgnlMsgId(cancellationInfo.get("orgnlMsgId"));
        // Set original message name
        documentAdapter.setOrgnlMsgNmId(cancellationInfo.get("orgnlMsgNmId"));
        // Set original end to end id
        documentAdapter.setOrgnlEndToEndId(cancellationInfo.get("orgnlEndToEndId"));
        // Set original end trnasaction Id
        documentAdapter.setOrgnlTxId(cancellationInfo.get("orgnlTxId"));
        //Set cancellation status reason
        documentAdapter.setTxCxlSts(cancellationInfo.get("txCxlStsCode"));
        // Set cancellation originator Name
        if(cancellationInfo.get("orgtrNm").equals("")){
           // An empty originator name switches to the originator id.
           documentAdapter.setOrgtrId(cancellationInfo.get("orgtrId"));
        } else {
            documentAdapter.setOrgtrNm(cancellationInfo.get("orgtrNm"));
        }

       // Set the additional reasons
        documentAdapter.setReasonCodesNested(selectedAdditionalReasons);
        //Set the CCY
        documentAdapter.setInterBankSettlementAmountCcy(cancellationInfo.get("sttlmntCcy"));
        //Set the Amount
        documentAdapter.setInterBankSettlementAmountValue(cancellationInfo.get("sttlmntAmount"));
        //Set the settlement Date
        documentAdapter.setInterBankSettlementDate(cal);
        //Set the Settlement method from PACS002
        documentAdapter.setSttlmInfSttlmMtd(cancellationInfo.get("sttlmMtd"));
        //Set the Clearing System from PACS002
        documentAdapter.setSttlmInfClrSys(cancellationInfo.get("clrSys"));
        //Set the Service Level from PACS002
        documentAdapter.setPmtTpInfSvcLvl(cancellationInfo.get("svcLvl"));
        //Set debetor name from Original PACS002 message
        documentAdapter.setDbtrNm(cancellationInfo.get("dbtrNm"));
        //Set Debtor Account from PACS002 Message
        documentAdapter.setDbtrAcct(cancellationInfo.get("dbtrAcct"));
        //Set the Debtor Bank BIC from the PACS002 Message
        documentAdapter.setDbtrAgtBIC(cancellationInfo.get("dbtrAgtBIC"));
        //Set Creditor Account from PACS002 Message
        documentAdapter.setCdtrAcct(cancellationInfo.get("cdtrAcct"));
        //Set Creditor Name from PACS002 Message
        documentAdapter.setCdtrNm(cancellationInfo.get("cdtrNm"));
        //Set the creditor BIC from PACS002
        documentAdapter.setCdtrAgtBIC(cancellationInfo.get("cdtrAgtBIC"));
    }
    /**
     * Lets the caller set an assignment id other than the fixed "1" used by setAssignment.
     */
    @Override
    public void setAssignmentId(MPMResolutionPacsDocumentAdapter documentAdapter, String type) {
        documentAdapter.setAssignmentId(type);
    }

}
