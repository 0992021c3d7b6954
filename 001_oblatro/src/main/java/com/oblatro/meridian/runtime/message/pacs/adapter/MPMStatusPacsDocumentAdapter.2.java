package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.apache.xmlbeans.XmlException;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Document;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GroupHeader5;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OriginalGroupInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Pacs00200102;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PaymentTransactionInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.StatusReason1Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.StatusReasonInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.TransactionGroupStatus1Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.TransactionIndividualStatus1Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.TransactionRejectReason2Code;

/**
 * Adapter over a pacs.002.001.02 MPM status document; every accessor casts pacsDocument to
 * DocumentDocument and reads the Pacs00200102 element, so the wrapped document must be of that
 * type.
 */
public class MPMStatusPacsDocumentAdapter extends AbstractPacsDocumentAdapter {

    @Override
    public void merge(PacsDocumentAdapter sourceAdapter) {
        // Sources of any other adapter type are ignored without error.
        if (!(sourceAdapter instanceof MPMStatusPacsDocumentAdapter)) {
            return;
        }

        PaymentTransactionInformation1[] paymentTxInformationArray = ((MPMStatusPacsDocumentAdapter) sourceAdapter)
                .getTransactionInfoAndStatus();

        // A source with no transactions changes nothing, not even the original message ids.
        if (paymentTxInformationArray == null || paymentTxInformationArray.length <= 0) {
            return;
        }

        Document document = ((DocumentDocument) this.pacsDocument).getDocument();
        if (document == null) {
            document = ((DocumentDocument) this.pacsDocument).addNewDocument();
        }
        Pacs00200102 pacs0020102 = document.getPacs00200102();
        if (pacs0020102 == null) {
            pacs0020102 = document.addNewPacs00200102();
        }
        OriginalGroupInformation1 originalGroupInformation = pacs0020102.getOrgnlGrpInfAndSts();
        if (originalGroupInformation == null) {
            originalGroupInformation = pacs0020102.addNewOrgnlGrpInfAndSts();
        }
        // When this document already holds transactions, the source's transactions are appended
        // after the existing ones and the original group fields here are kept; only when it holds
        // none are the source's original message id and name id copied in.
        if (pacs0020102.getTxInfAndStsArray() != null && pacs0020102.getTxInfAndStsArray().length > 0) {
            PaymentTransactionInformation1[] oldPaymentTxInfoArray = getTransactionInfoAndStatus();
            List<PaymentTransactionInformation1> paymentTxInfoList = Arrays.asList(oldPaymentTxInfoArray);
            // Arrays.asList returns a fixed-size view, so addAll on it would throw
            // UnsupportedOperationException; the ArrayList copy is what allows the append.
            paymentTxInfoList = new ArrayList<>(paymentTxInfoList); // mutable copy so new entries can be added

            List<PaymentTransactionInformation1> newPaymentTxInfoList = Arrays.asList(paymentTxInformationArray);
            paymentTxInfoList.addAll(newPaymentTxInfoList);
            ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102()
                    .setTxInfAndStsArray(paymentTxInfoList.toArray(new PaymentTransactionInformation1[0]));
        } else {
            originalGroupInformation.setOrgnlMsgId(sourceAdapter.getOriginalMessageId());
            originalGroupInformation.setOrgnlMsgNmId(sourceAdapter.getOriginalMessageNameId());
            pacs0020102.setTxInfAndStsArray(paymentTxInformationArray);
        }

    }

    @Override
    public PacsDocumentAdapter.TwoStepMerger twoStepMerger() {
        return new TwoStepMergerImpl();
    }

    /**
     * Collects transactions from many sources first and writes them in a single merge, so the
     * array is set once instead of rebuilt per source as in merge(PacsDocumentAdapter).
     */
    private class TwoStepMergerImpl implements PacsDocumentAdapter.TwoStepMerger {

        private List<PaymentTransactionInformation1> mergeList = new LinkedList<>();
        private String originalMessageId;
        private String originalMessageNameId;

        @Override
        public void collect(PacsDocumentAdapter sourceAdapter) {
            if (!(sourceAdapter instanceof MPMStatusPacsDocumentAdapter)) {
                return;
            }
            PaymentTransactionInformation1[] paymentTxInformationArray = ((MPMStatusPacsDocumentAdapter) sourceAdapter)
                    .getTransactionInfoAndStatus();

            if (paymentTxInformationArray == null || paymentTxInformationArray.length <= 0) {
                return;
            }

            // The first source that has transactions fixes the original message id; later sources
            // never overwrite it.
            if (originalMessageId == null) {
                originalMessageId = sourceAdapter.getOriginalMessageId();
            }

            if (originalMessageNameId == null) {
                originalMessageNameId = sourceAdapter.getOriginalMessageNameId();
            }

            Collections.addAll(mergeList, paymentTxInformationArray);
        }

        @Override
        public void merge() {
            Document document = ((DocumentDocument) MPMStatusPacsDocumentAdapter.this.pacsDocument).getDocument();
            if (document == null) {
                document = ((DocumentDocument) MPMStatusPacsDocumentAdapter.this.pacsDocument).addNewDocument();
            }
            Pacs00200102 pacs0020102 = document.getPacs00200102();
            if (pacs0020102 == null) {
                pacs0020102 = document.addNewPacs00200102();
            }
            OriginalGroupInformation1 originalGroupInformation = pacs0020102.getOrgnlGrpInfAndSts();
            if (originalGroupInformation == null) {
                originalGroupInformation = pacs0020102.addNewOrgnlGrpInfAndSts();
            }
            // Both ids are written even when null, clearing any values already present.
            originalGroupInformation.setOrgnlMsgId(originalMessageId);
            originalGroupInformation.setOrgnlMsgNmId(originalMessageNameId);
            // Replaces any transactions already in this document with the collected ones, unlike
            // merge(PacsDocumentAdapter), which appends; if nothing was collected the array
            // becomes empty and both original ids are set to null.
            pacs0020102.setTxInfAndStsArray(mergeList.toArray(new PaymentTransactionInformation1[0]));
        }
    }

    @Override
    public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
        // Only clearing system "ST2" with a status reason on the first reason entry of the first
        // transaction is classed as a positive answer or return; everything else is a plain MPM
        // status. Assumes getTxInfAndSts() and reason entry 0 exist, since getStsRsnInfArray(0)
        // throws when the array is empty.
        if (!Text.isBlank(getPrtry()) && getPrtry().equals("ST2") &&
                getTxInfAndSts().getStsRsnInfArray(0).getStsRsn() != null) {
            // A proprietary reason takes precedence over a code; "FOCR" in either form, compared
            // ignoring case, means positive answer and any other value means return.
            if (getTxInfAndSts().getStsRsnInfArray(0).getStsRsn().getPrtry() != null) {
                if (getTxInfAndSts().getStsRsnInfArray(0).getStsRsn().getPrtry().equalsIgnoreCase("FOCR"))

                    return PacsUtil.MeridianExternalMessageName.POSITIVEANSWER;
                else
                    return PacsUtil.MeridianExternalMessageName.RETURN;
            } else if (getTxInfAndSts().getStsRsnInfArray(0).getStsRsn().getCd() != null) {
                if (getTxInfAndSts().getStsRsnInfArray(0).getStsRsn().getCd().toString().equalsIgnoreCase("FOCR"))

                    return PacsUtil.MeridianExternalMessageName.POSITIVEANSWER;
                else
                    return PacsUtil.MeridianExternalMessageName.RETURN;
            }
        }
        return PacsUtil.MeridianExternalMessageName.MPMSTATUS;
    }

    @Override
    public List<PacsDocumentAdapter> split() throws XmlException {
        List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<>();
        PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
        if (array != null && array.length > 0) {
            GroupHeader5 groupHeader = getGroupHeader();
            // for transferring the original group inf and status
            OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) this.pacsDocument).getDocument()
                    .getPacs00200102().getOrgnlGrpInfAndSts();
            // Produces one new document per transaction, each carrying a copy of this document's
            // group header and original group information, so every part can be processed alone.
            for (int i = 0; i < array.length; i++) {
                // Getting one element from a doc

                PaymentTransactionInformation1 paymentTxInfo = array[i];

                // Making a New document
                DocumentDocument documentDocument = PacsDocumentFactory.newPacs002_001_02MPM();
                Document document = documentDocument.getDocument();
                // setting that single transaction to the document
                Pacs00200102 pacs00200102 = document.getPacs00200102();
                pacs00200102.setTxInfAndStsArray(new PaymentTransactionInformation1[] { paymentTxInfo });

                GroupHeader5 newGroupHeader = pacs00200102.getGrpHdr();
                // set() copies the header content into the new document's existing element rather
                // than linking the two.
                newGroupHeader.set(groupHeader);

                OriginalGroupInformation1 newOriginalGroupInfo = pacs00200102.getOrgnlGrpInfAndSts();
                newOriginalGroupInfo.set(originalGroupInfo);

                // making the document as PacsDocumentAdapter type and adding it
                // as element to the list
                PacsDocumentAdapter newPacsDocumentAdapter = PacsDocumentAdapterFactory
                        .getPacsDocumentAdapter(documentDocument);
                newPacsDocumentAdapterList.add(newPacsDocumentAdapter);

            }
            return newPacsDocumentAdapterList;
        }
        // With no transactions the list holds this adapter itself rather than a copy.
        newPacsDocumentAdapterList.add(this);
        return newPacsDocumentAdapterList;

    }
    
    public String getPrtry() {
        GroupHeader5 groupHeader = getGroupHeader();
        String prtry = null;
        // Yields null when settlement information or clearing system is absent; getGroupHeader()
        // itself must not return null.
        if (groupHeader.getSttlmInf() != null && groupHeader.getSttlmInf().getClrSys() != null) {
            prtry = groupHeader.getSttlmInf().getClrSys().getPrtry();
        }
        return prtry;
    }

    @Override
    public String getGroupStatus() {
        OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) this.pacsDocument).getDocument()
                .getPacs00200102().getOrgnlGrpInfAndSts();
        if (originalGroupInfo != null && originalGroupInfo.isSetGrpSts()) {
            return originalGroupInfo.getGrpSts().toString();
        } else {
            return EMPTY_STRING;
        }
    }

    @Override
    public String getStatusReasonProprietary() {
        OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) this.pacsDocument).getDocument()
                .getPacs00200102().getOrgnlGrpInfAndSts();
        StatusReasonInformation1[] statusReasonInfo = originalGroupInfo.getStsRsnInfArray();
        String reason = null;
        if (statusReasonInfo != null && statusReasonInfo.length > 0) {
            // The proprietary reason of the last entry with a status reason wins; an entry whose
            // proprietary value is null resets the result to null.
            for (int i = 0; i < statusReasonInfo.length; i++) {
                StatusReasonInformation1 objStatusReasonInformation1 = statusReasonInfo[i];
                if (objStatusReasonInformation1.getStsRsn() != null) {
                    reason = objStatusReasonInformation1.getStsRsn().getPrtry();
                }
            }
        }
        return reason;
    }

    @Override
    public String getWindowId() {

        OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) this.pacsDocument).getDocument()
                .getPacs00200102().getOrgnlGrpInfAndSts();
        // The window id is read only for group statuses other than RJCT; for a rejected or missing
        // group status the empty string is returned.
        if (originalGroupInfo.getGrpSts() != null && originalGroupInfo.getGrpSts() != TransactionGroupStatus1Code.RJCT) {
            StatusReasonInformation1[] array = originalGroupInfo.getStsRsnInfArray();
            if (array != null && array.length > 0) {
                StatusReasonInformation1 objStatusReasonInformation1 = array[0];
                if (objStatusReasonInformation1.getStsRsn() != null) {
                    if (objStatusReasonInformation1.getStsRsn().getPrtry() != null) {
                        return objStatusReasonInformation1.getStsRsn().getPrtry();
                    }
                    // With no proprietary value the code is used; if both are absent getCd() is
                    // null and toString() throws.
                    return objStatusReasonInformation1.getStsRsn().getCd().toString();
                }
            }
        }
        return EMPTY_STRING;
    }

    @Override
    public String[] getGroupStatusReasonInfo() {
        return getGroupStatusReasonInfo(true);
    }

    // Allows getting information irrespective of status
    // If group status check is required then pass true otherwise false
    @Override
    public String[] getGroupStatusReasonInfo(boolean isGroupStatusCheckRequired) {

        OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) this.pacsDocument).getDocument()
                .getPacs00200102().getOrgnlGrpInfAndSts();
        // With the check on, reasons are returned only for a rejected group; otherwise null.
        if (isGroupStatusCheckRequired && (originalGroupInfo.getGrpSts() == null
                || originalGroupInfo.getGrpSts() != TransactionGroupStatus1Code.RJCT)) {
            return null;
        }
        StatusReasonInformation1[] array = originalGroupInfo.getStsRsnInfArray();
        if (array != null && array.length > 0) {
            // Slots for entries without a status reason stay null, so the result keeps the same
            // index as the reason entries.
            String[] reason = new String[array.length];
            for (int i = 0; i < array.length; i++) {
                StatusReasonInformation1 objStatusReasonInformation1 = array[i];
                if (objStatusReasonInformation1.getStsRsn() != null) {
                    String nextReason = objStatusReasonInformation1.getStsRsn().getPrtry();
                    if (nextReason == null) {
                        nextReason = objStatusReasonInformation1.getStsRsn().getCd().toString();
                    }
                    reason[i] = nextReason;
                }
            }
            return reason;
        }
        return null;
    }

    @Override
    public String[] getTransactionId() {
        PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
        String[] statusTransactionId = null;
        if (array != null && array.length > 0) {
            statusTransactionId = new String[array.length];
            for (int i = 0; i < array.length; i++) {
                PaymentTransactionInformation1 objPaymentTransactionInformation = array[i];
                statusTransactionId[i] = objPaymentTransactionInformation.getStsId();
            }
        }
        return statusTransactionId;
    }

    @Override
    public void setTransactionId(String[] oldTransactionIdArray, String[] newTransactionIdArray) {
        // Transactions whose status id has no mapping keep their id; how duplicate old ids map
        // depends on converToMap.
        Map<String, String> oldNewTxMap = converToMap(oldTransactionIdArray, newTransactionIdArray);
        PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                PaymentTransactionInformation1 objPaymentTransactionInformation = array[i];
                String currentTxId = objPaymentTransactionInformation.getStsId();
                String newTxId = oldNewTxMap.get(currentTxId);
                if (newTxId != null) {
                    objPaymentTransactionInformation.setStsId(newTxId);
                }
            }
        }
    }

    @Override
    public void setOriginalMessageId(String originalMessageId) {
        OriginalGroupInformation1 orignalGroupInformation = ((DocumentDocument) getPacsDocument()).getDocument()
                .getPacs00200102().getOrgnlGrpInfAndSts();
        orignalGroupInformation.setOrgnlMsgId(originalMessageId);
    }
    
    @Override
    public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime) {
        OriginalGroupInformation1 orignalGroupInformation = ((DocumentDocument) getPacsDocument()).getDocument()
                .getPacs00200102().getOrgnlGrpInfAndSts();
        orignalGroupInformation.setOrgnlCreDtTm(originalMessageCreDateTime);
    }
    
    @Override
    public void setAcceptanceDateTime(Calendar acceptanceDateTime) {
        PaymentTransactionInformation1 paymentTransactionInformation = ((DocumentDocument) getPacsDocument()).getDocument()
                .getPacs00200102().getTxInfAndStsArray()[0];
        paymentTransactionInformation.setAccptncDtTm(acceptanceDateTime);
    }

    @Override
    public void setOriginalMessageNameId(String originalMessageNameId) {
        OriginalGroupInformation1 orignalGroupInformation = ((DocumentDocument) getPacsDocument()).getDocument()
                .getPacs00200102().getOrgnlGrpInfAndSts();
        orignalGroupInformation.setOrgnlMsgNmId(originalMessageNameId);
    }

    
    @Override
    public void setCancellationId(String cancellationId) {
        // Always throws, whatever the argument.
        throw new UnsupportedOperationException("This operation is not allowed on Request For Status Message ");
    }

    @Override
    public void setOriginalTransactionIds(String[] originalTxIds) {
        PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                PaymentTransactionInformation1 objPaymTransInf = array[i];
                // originalTxIds is matched by index and must hold at least as many entries as
                // there are transactions, otherwise ArrayIndexOutOfBoundsException.
                objPaymTransInf.setOrgnlTxId(originalTxIds[i]);
            }
        }
    }

    @Override
    public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
        // Null or empty input leaves the document untouched; a shorter non-empty array still
        // throws once the index passes its end.
        if (originalEndToEndIds == null || originalEndToEndIds.length == 0) {
            return;
        }
        PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                PaymentTransactionInformation1 objPaymTransInf = array[i];
                objPaymTransInf.setOrgnlEndToEndId(originalEndToEndIds[i]);
            }
        }
    }

    @Override
    public void setReasonCodes(Map<String, String> returnReasonCodes) {
        // An empty network name takes the non-STEP2 path: keys become proprietary reasons.
        setReasonCodes(returnReasonCodes, "");
    }

    @Override
    public void setReasonCodes(Map<String, String> returnReasonCodes, String network) {
        PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();

        // Iterating for each transaction info element to set the status reason
        // information
        if (array != null && array.length > 0) {
            // Every map entry adds a new reason entry to every transaction, and existing entries
            // are kept, so calling this twice doubles the reasons. E.g. two transactions and three
            // codes add six entries.
            for (int i = 0; i < array.length; i++) {

                PaymentTransactionInformation1 objPaymentTransactionInformation = array[i];
                // Getting all return reason codes from the map
                for (Map.Entry<String, String> mapEntry : returnReasonCodes.entrySet()) {
                    // status reason information in the document
                    StatusReasonInformation1 sri = objPaymentTransactionInformation.addNewStsRsnInf();
                    // the return code as status reason information also
                    StatusReason1Choice statusChoice = sri.addNewStsRsn();
                    // For STEP2 the key must be a valid reject reason code name; forString returns
                    // null for an unknown key.
                    if (!network.equals("STEP2"))
                        statusChoice.setPrtry(mapEntry.getKey());
                    else
                        statusChoice.setCd(TransactionRejectReason2Code.Enum.forString(mapEntry.getKey()));

                    // the return reason (value of the map) as additional
                    // status as well
                    // Setting FOCR reason in additional reasons for Step2
                    if ((network.equals("STEP2") && mapEntry.getKey().equals("FOCR")) || !network.equals("STEP2")) {
                        if (mapEntry.getValue() != null && !"".equals(mapEntry.getValue().trim())) {
                            sri.addAddtlStsRsnInf(mapEntry.getValue());
                        }
                    }
                }
            }
        }
    }

    public PaymentTransactionInformation1[] getPaymentTransactionInformation() {
        return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray();
    }

    @Override
    public void setReasonCodesNested(Map<String, Map<String, String>> cancellationReasonCodes) {
        PaymentTransactionInformation1[] array = getPaymentTransactionInformation();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                PaymentTransactionInformation1 objPaymentTransactionInformation = array[i];
                for (Map.Entry<String, Map<String, String>> mapEntry : cancellationReasonCodes.entrySet()) {
                    StatusReasonInformation1 cancInf = objPaymentTransactionInformation.addNewStsRsnInf();
                    StatusReason1Choice cancChoice = cancInf.addNewStsRsn();
                    // FOCR is written as a standard code and any other key as a proprietary
                    // reason; additional texts from the inner map are added when not blank.
                    if (mapEntry.getKey().equals("FOCR"))
                        cancChoice.setCd(TransactionRejectReason2Code.FOCR);
                    else
                        cancChoice.setPrtry(mapEntry.getKey());
                    for (Map.Entry<String, String> addMapEntry : mapEntry.getValue().entrySet()) {
                        if (addMapEntry.getValue() != null && !"".equals(addMapEntry.getValue().trim())) {
                            cancInf.addAddtlStsRsnInf(addMapEntry.getValue());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setStatusId(String statusId) {
        PaymentTransactionInformation1 objPaymentTransactionInformation = getTxInfAndSts();
        objPaymentTransactionInformation.setStsId(statusId);
    }

    @Override
    public String getStatusId() {
        PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                PaymentTransactionInformation1 objPaymentTransactionInformation = array[i];
                // Returns the status id of the first non-null transaction; the empty string when
                // there are none.
                if (objPaymentTransactionInformation != null)
                    return objPaymentTransactionInformation.getStsId();
            }
        }

        return EMPTY_STRING;
    }

    public void setGroupStatus(String status) {
        OriginalGroupInformation1 orignalGroupInformation = ((DocumentDocument) getPacsDocument()).getDocument()
                .getPacs00200102().getOrgnlGrpInfAndSts();
        // An unknown status string yields null from forString.
        orignalGroupInformation.setGrpSts(TransactionGroupStatus1Code.Enum.forString(status));
    }

    @Override
    public String[] getOriginalTransactionIds() {
        PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
        String[] originalTxIdArray = null;
        if (array != null && array.length > 0) {
            originalTxIdArray = new String[array.length];
            for (int i = 0; i < array.length; i++) {
                PaymentTransactionInformation1 objPaymentTransactionInformation = array[i];
                String originalTxId = objPaymentTransactionInformation.getOrgnlTxId();
                originalTxIdArray[i] = originalTxId;
            }
        }
        return originalTxIdArray;
    }

    @Override
    public void setTransactionStatus(String[] txStatusArray) {
        PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
        if (array != null && array.length > 0) {

            for (int i = 0; i < array.length; i++) {
                PaymentTransactionInformation1 pti = array[i];
                // Any value other than RJCT, ACSP or ACSC, matched case-sensitively, is stored as
                // RTN. txStatusArray must be at least as long as the transaction array.
                if (txStatusArray[i].equals("RJCT")) {
                    pti.setTxSts(TransactionIndividualStatus1Code.RJCT);
                } else if (txStatusArray[i].equals("ACSP")) {
                    pti.setTxSts(TransactionIndividualStatus1Code.ACSP);
                } else if (txStatusArray[i].equals("ACSC")) {
                    pti.setTxSts(TransactionIndividualStatus1Code.ACSC);
                } else {
                    pti.setTxSts(TransactionIndividualStatus1Code.RTN);
                }
            }
        }
    }
    
    public void setMpmEventBlock(String name, String desc, String source) {

        Document document = ((DocumentDocument) this.pacsDocument).getDocument();
        Pacs00200102 pacs002 = document.getPacs00200102();
        PaymentTransactionInformation1[] txInfAndSts = getPaymentTransactionInformation();
        // The length check runs before the null check, so a null array would throw before the null
        // test; it relies on the array never being null.
        if (txInfAndSts.length <= 0 || txInfAndSts == null) {
            pacs002.addNewTxInfAndSts();
            txInfAndSts = getPaymentTransactionInformation();
        }
        // The event block always goes on the first transaction, which is created above when the
        // document has none.
        PaymentTransactionInformation1 txInf = pacs002.getTxInfAndStsArray(0);
        // Adds a new MPM event element before its name, description and source are set.
        txInf.addNewMPMEvnt();
        txInf.getMPMEvnt().setName(name);
        txInf.getMPMEvnt().setDescription(desc);
        txInf.getMPMEvnt().setSource(source);
    }
}
