/*
 * Wraps one pacs.002 status document, an XMLBeans DocumentDocument with a Pacs00200102 root, and
 * reads or writes its group header, its original group information and its transaction status
 * entries (TxInfAndSts). Nearly every method casts the inherited pacsDocument field to
 * DocumentDocument and walks down from there, so that XML tree is the only shared state. Many
 * per-transaction accessors go through getTxInfAndSts, getOrgnlTxRef, getDbtr or getCdtr, which
 * add the first entry and its children when absent, so some reads also change the tree. merge, the
 * two-step merger and split combine or divide documents entry by entry.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Document;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GroupHeader5;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ISODate;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OriginalTransactionReference1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Pacs00200102;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PaymentTransactionInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.SettlementMethod1Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.StatusReasonInformation1;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.apache.xmlbeans.XmlException;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.AdditionalReason;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.AmountType2Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.CashAccount7;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.CategoryPurpose1Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ChargeBearerType1Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ChargesInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GenericIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GenericIdentification4;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.LocalInstrument1Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OriginalGroupInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Party2Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PaymentTypeInformation6;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PostalAddress1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Priority2Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.RemittanceInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ServiceLevel1Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.StatusReason1Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.StructuredRemittanceInformation6;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.TransactionGroupStatus1Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.TransactionIndividualStatus1Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.TransactionRejectReason2Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.UserDefinedField;

public class MPMStatusPacsDocumentAdapter extends AbstractPacsDocumentAdapter
{
    /**
     * Shared by all instances; used for the error logged when the settlement date lookup fails and
     * for the debug and warning output of the OriginalTransactionID header step.
     */
    private static final Logger logger = Logger.getLogger(MPMStatusPacsDocumentAdapter.class);
    /**
     * Holds the id type text that the OthrId setters further down write as a literal; those
     * setters pass the same text directly rather than through this constant.
     */
    private static final String OTHER_IDENTIFICATION_DESCRIPTION = "Other identification";

    /**
     * The superclass keeps the XML object as pacsDocument. Every accessor casts it to
     * DocumentDocument, so an XmlObject of any other type is accepted here but fails with a
     * ClassCastException on first use.
     */
    public MPMStatusPacsDocumentAdapter(XmlObject pacsDocument) {
        super(pacsDocument);
    }

    /**
     * Reads straight through Document, root and GrpHdr with no null checks, so it expects all
     * three to exist, for example in a parsed or factory-built document.
     */
    @Override
    public String getMessageId() {
        return ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr().getMsgId();
    }

    @Override
    public Calendar getCreationDateTime() {
        return ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr().getCreDtTm();
    }

    /**
     * Gives callers a value even when the lookup fails: any exception from the helper is logged
     * together with the message id and TODAY_CALENDAR is returned in its place. A null returned by
     * the helper without an exception, for example when entries disagree, is passed through
     * unchanged.
     */
    @Override
    public Calendar getInterBankSettlementDate()
    {
        try
        {
            return findInterBankSettlementDate((DocumentDocument) pacsDocument);
        }
        catch(Exception e)
        {
            logger.error("Exception occured while getting the interbank settlement date for Reject Batch File with message id "+getMessageId(), e);
            return TODAY_CALENDAR;
        }
    }

    /**
     * There is no separate per-entry lookup; the transaction-level date is the same value the
     * group-level rule produces.
     */
    @Override
    public Calendar getTransactionInterBankSettlementDate(){
        return getInterBankSettlementDate();
    }

    /**
     * The total comes from the entries' OrgnlTxRef amounts, not from any total stored in the group
     * header; see calculateTotalInterBankSettlmentAmount.
     */
    @Override
    public BigDecimal getTotalInterBankSettlementAmount() {
        return calculateTotalInterBankSettlmentAmount((DocumentDocument) pacsDocument);
    }

    @Override
    public String getTotalInterBankSettlementCcy() {
        return findTotalInterBankSettlementAmountCcy((DocumentDocument) pacsDocument);
    }


    /**
     * Starts from the number of entries and then corrects for one special case, so the value can
     * be lower than the array length.
     */
    @Override
    public int getTotalNumberOfTransactions() {
        int nbOfTxs = getTxInfAndStsArrayLength();

        // The correction only applies to a document with exactly one entry; with two or more
        // entries the inherited containsUDFMPMEventOnly check is never consulted and the plain
        // length is returned.
        if(nbOfTxs == 1){
            PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
            if (containsUDFMPMEventOnly(array)) { //UDF Added only to set the event - so 0 transactions
                nbOfTxs = 0;
            }
        }
        return nbOfTxs;
    }

    /**
     * A null array counts as 0; the array is read twice, once for the null test and once for its
     * length.
     */
    private int getTxInfAndStsArrayLength()
    {
        return ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray() == null ?
            0:
            ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray().length;
    }

    /**
     * Status documents carry no service level at group level, so callers must not ask for one; the
     * call always throws.
     */
    @Override
    public String getServiceLevel()
    {
        throw new UnsupportedOperationException("This operation is not allowed on Request For Status Message ");
    }

    @Override
    public String getBankOperationType()
    {
        throw new UnsupportedOperationException("This operation is not allowed on Request For Status Message ");
    }

    /**
     * The file id is taken to be the message id of the group header; no separate element is read.
     */
    @Override
    public String getFileId()
    {
        return getMessageId();
    }

    /**
     * Sums OrgnlTxRef IntrBkSttlmAmt over every entry. Entries that are null, lack OrgnlTxRef or
     * lack the amount add nothing. For example entries with 10.50, no reference and 2.25 give
     * 12.75; a null or empty array gives zero.
     */
    protected BigDecimal calculateTotalInterBankSettlmentAmount(DocumentDocument pacsDocument)
    {
        PaymentTransactionInformation1[] paymentTxInfoArray = pacsDocument.getDocument().getPacs00200102().getTxInfAndStsArray();
        // Built from the double 0.0, which gives zero with scale 0, so the scale of the result
        // follows the largest scale among the added amounts.
        BigDecimal pacsTotalTxAmount = new BigDecimal(0.0d);

        if (paymentTxInfoArray != null && paymentTxInfoArray.length > 0)
        {
            for (int i = 0; i < paymentTxInfoArray.length; i++)
            {
                PaymentTransactionInformation1 paymentTxInfo = paymentTxInfoArray[i];
                if (paymentTxInfo != null)
                {
                    OriginalTransactionReference1 objOriginalTransactionReference1 = paymentTxInfo.getOrgnlTxRef();
                    if (objOriginalTransactionReference1 != null)
                    {
                        CurrencyAndAmount objCurrencyAndAmount = objOriginalTransactionReference1.getIntrBkSttlmAmt();
                        if (objCurrencyAndAmount != null)
                        {
                            BigDecimal amount = objCurrencyAndAmount.getBigDecimalValue();
                            pacsTotalTxAmount = pacsTotalTxAmount.add(amount);
                        }
                    }
                }
            }
        }

        return pacsTotalTxAmount;

    }

    /**
     * Returns the one currency shared by all entries, or null when any entry has none or they
     * differ. For example EUR, EUR gives EUR; EUR, eur also gives EUR because the comparison
     * ignores case; EUR, USD gives null.
     */
    protected String findTotalInterBankSettlementAmountCcy(DocumentDocument pacsDocument)
    {
        PaymentTransactionInformation1[] paymentTxInfoArray = pacsDocument.getDocument().getPacs00200102().getTxInfAndStsArray();
        String pacsInterBankSettlementCcy = null;

        if (paymentTxInfoArray != null && paymentTxInfoArray.length > 0){
            for (int i = 0; i < paymentTxInfoArray.length; i++){
                PaymentTransactionInformation1 paymentTxInfo 	= paymentTxInfoArray[i];

                // While no currency is known yet the current entry seeds it. An entry without
                // OrgnlTxRef ends the search with null at once, while an entry with a reference
                // but no amount leaves the value unset so the next entry seeds instead.
                if (pacsInterBankSettlementCcy == null)	{
                    OriginalTransactionReference1 objOriginalTransactionReference1 = paymentTxInfo.getOrgnlTxRef();
                    if(objOriginalTransactionReference1 == null)
                        return pacsInterBankSettlementCcy;

                    CurrencyAndAmount currencyAndAmount = objOriginalTransactionReference1.getIntrBkSttlmAmt();

                    if (currencyAndAmount != null){
                        pacsInterBankSettlementCcy = currencyAndAmount.getCcy();
                        if (pacsInterBankSettlementCcy == null){
                            return pacsInterBankSettlementCcy;
                        }
                    }
                }
                else {
                    OriginalTransactionReference1 originalTransactionReference1 = paymentTxInfo.getOrgnlTxRef();
                    if(originalTransactionReference1 == null)
                        return pacsInterBankSettlementCcy = null;

                    CurrencyAndAmount objCurrencyAndAmount = originalTransactionReference1.getIntrBkSttlmAmt();
                    String ccy = objCurrencyAndAmount.getCcy();

                    if (ccy == null){
                        return pacsInterBankSettlementCcy = null;
                    } else {
                        if (!pacsInterBankSettlementCcy.equalsIgnoreCase(ccy)){
                            return pacsInterBankSettlementCcy = null;
                        }
                    }
                }
            }
        }
        return pacsInterBankSettlementCcy;
    }

    /**
     * Only the first entry is read. Each status reason yields its Prtry text when present,
     * otherwise the text of its Cd, so reasons Prtry P and Cd C give {P, C}. If any reason lacks
     * StsRsn the whole result is null rather than a partly filled array; no entries or no reasons
     * also give null.
     */
    public String[] getStatusInfoReasonCode()
    {
        PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
        if (array != null && array.length > 0){
            PaymentTransactionInformation1 objPaymentTransactionInformation = array[0];
            StatusReasonInformation1[] statusReasonInformationArray = objPaymentTransactionInformation.getStsRsnInfArray();


            if (statusReasonInformationArray != null && statusReasonInformationArray.length > 0){
                String[] reasonCode = new String[statusReasonInformationArray.length];
                for (int i = 0; i < statusReasonInformationArray.length; i++){
                    StatusReasonInformation1 objStatusReasonInformation = statusReasonInformationArray[i];
                    if (objStatusReasonInformation.getStsRsn() == null) {
                        return null ;
                    }

                    String strPrtry = objStatusReasonInformation.getStsRsn().getPrtry();
                    if(strPrtry == null) {
                        reasonCode[i] = objStatusReasonInformation.getStsRsn().getCd().toString();
                    } else {
                        reasonCode[i] = objStatusReasonInformation.getStsRsn().getPrtry();
                    }
                }
                return reasonCode;
            }
        }
        return null;
    }

    /**
     * The group header date wins whenever it is set, and then the entries are not examined. Only
     * when it is absent are the entries' OrgnlTxRef dates compared; all must be equal for one to
     * be returned. For example no header date and entries D, D gives D, while D, E gives null.
     */
    protected Calendar findInterBankSettlementDate(DocumentDocument pacsDocument)
    {
        PaymentTransactionInformation1[] paymentTxInfoArray = pacsDocument.getDocument().getPacs00200102().getTxInfAndStsArray();
        Calendar pacsTxInterBankSettlementDate = pacsDocument.getDocument().getPacs00200102().getGrpHdr().getIntrBkSttlmDt();

        if (pacsTxInterBankSettlementDate == null && paymentTxInfoArray != null && paymentTxInfoArray.length > 0)
        {
            for (int i = 0; i < paymentTxInfoArray.length; i++)
            {
                PaymentTransactionInformation1 paymentTxInfo = paymentTxInfoArray[i];

                // Until a date is found, each entry may seed it; an entry without OrgnlTxRef
                // returns the current value, which is null here, and an entry whose reference has
                // no date leaves the next entry to seed.
                if (pacsTxInterBankSettlementDate == null){
                    OriginalTransactionReference1 originalTransactionReference = paymentTxInfo.getOrgnlTxRef();
                    if(originalTransactionReference == null)
                        return pacsTxInterBankSettlementDate;

                    pacsTxInterBankSettlementDate = originalTransactionReference.getIntrBkSttlmDt();
                }
                else {
                    OriginalTransactionReference1 objOriginalTransactionReference = paymentTxInfo.getOrgnlTxRef();
                    if(objOriginalTransactionReference == null)
                        return pacsTxInterBankSettlementDate = null;

                    Calendar objCalendar = paymentTxInfo.getOrgnlTxRef().getIntrBkSttlmDt();

                    if (objCalendar == null){
                        return pacsTxInterBankSettlementDate = null;
                    } else {
                        // Calendar.equals compares the instant and the calendar settings, so the
                        // same date held in calendars with different time zones counts as
                        // different and leads to null.
                        if (!pacsTxInterBankSettlementDate.equals(objCalendar)){
                            return pacsTxInterBankSettlementDate = null;
                        }
                    }
                }
            }
        }
        return pacsTxInterBankSettlementDate;
    }


    /**
     * Fixed value for every instance; nothing in the document is read.
     */
    @Override
    public PacsUtil.MeridianPacsType getMeridianMessageName()
    {
        return PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS;
    }


    /**
     * Looks first at the first entry's InstdAgt, taking its BIC and falling back to the CmbndId
     * BIC when that is blank. The group header is then checked, and when it has an InstdAgt with
     * FinInstnId its value, by the same BIC-then-CmbndId rule, replaces whatever the entry gave.
     * With neither present the result is EMPTY_STRING.
     */
    @Override
    public String getInstructedAgentBIC() {
        String bic = EMPTY_STRING;
        PaymentTransactionInformation1[] txInfAndStsArray = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray();

        if (txInfAndStsArray!=null && txInfAndStsArray.length > 0) {
            PaymentTransactionInformation1 objPaymentTransactionInformation = txInfAndStsArray[0];

            if (objPaymentTransactionInformation.getInstdAgt()!=null && objPaymentTransactionInformation.getInstdAgt().getFinInstnId()!=null) {
                bic = objPaymentTransactionInformation.getInstdAgt().getFinInstnId().getBIC();

                if(Text.isBlank(bic) && objPaymentTransactionInformation.getInstdAgt().getFinInstnId().getCmbndId()!=null){
                    bic = objPaymentTransactionInformation.getInstdAgt().getFinInstnId().getCmbndId().getBIC();
                }
            }
        }

        BranchAndFinancialInstitutionIdentification3 data = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr().getInstdAgt();
        if(data!=null && data.getFinInstnId()!=null){
            bic = data.getFinInstnId().getBIC();

            if(Text.isBlank(bic) && data.getFinInstnId().getCmbndId() != null){
                bic = data.getFinInstnId().getCmbndId().getBIC();
            }
        }
        return bic;
    }

    /**
     * Tries four places in order and returns the first non-blank BIC: header CmbndId BIC, header
     * BIC, first-entry CmbndId BIC, first-entry BIC. Each helper is called twice, once to test and
     * once to return. When the header gives nothing, the entry helpers go through getTxInfAndSts,
     * which adds an empty entry to a document that has none.
     */
    @Override
    public String getInstructingAgentBIC()
    {
        String bic = EMPTY_STRING;

        if((! Text.isBlank(getGrpHdrInstgAgtCmbndIdBIC()))){
            return getGrpHdrInstgAgtCmbndIdBIC();
        }

        if((! Text.isBlank(getGrpHdrInstgAgtBIC()))){
            return getGrpHdrInstgAgtBIC();
        }

        if((! Text.isBlank(getTxInfoInstgAgtCmbndIdBIC()))){
            return getTxInfoInstgAgtCmbndIdBIC();
        }

        if((! Text.isBlank(getTxInfoInstgAgtBIC()))){
            return getTxInfoInstgAgtBIC();
        }

        return bic;
    }

    /**
     * Each missing level returns EMPTY_STRING; getGroupHeader adds a GrpHdr when the root has
     * none, so even this read can add one.
     */
    private String getGrpHdrInstgAgtCmbndIdBIC()
    {
        String bic = EMPTY_STRING;
        BranchAndFinancialInstitutionIdentification3 data = getGroupHeader().getInstgAgt();

        if(data == null)
            return bic;

        if(data.getFinInstnId() == null)
            return bic;

        if(data.getFinInstnId().getCmbndId() == null)
            return bic;

        return data.getFinInstnId().getCmbndId().getBIC();
    }


    /**
     * Same walk as the CmbndId variant, but returns the BIC held directly on FinInstnId.
     */
    private String getGrpHdrInstgAgtBIC()
    {
        String bic = EMPTY_STRING;
        BranchAndFinancialInstitutionIdentification3 data = getGroupHeader().getInstgAgt();

        if(data == null)
            return bic;

        if(data.getFinInstnId() == null)
            return bic;

        return data.getFinInstnId().getBIC();
    }

    /**
     * getTxInfAndSts never returns null because it adds an entry when none exists, so the first
     * check does not end the method; the repeated calls all return the same first entry.
     */
    private String getTxInfoInstgAgtCmbndIdBIC()
    {
        String bic = EMPTY_STRING;

        if(getTxInfAndSts() == null)
            return bic;

        if(getTxInfAndSts().getInstgAgt() == null)
            return bic;

        if(getTxInfAndSts().getInstgAgt().getFinInstnId() == null)
            return bic;

        if(getTxInfAndSts().getInstgAgt().getFinInstnId().getCmbndId() == null)
            return bic;

        return getTxInfAndSts().getInstgAgt().getFinInstnId().getCmbndId().getBIC();
    }


    /**
     * Direct-BIC counterpart of the CmbndId helper, with the same entry-creating side effect.
     */
    private String getTxInfoInstgAgtBIC()
    {
        String bic = EMPTY_STRING;

        if(getTxInfAndSts() == null)
            return bic;

        if(getTxInfAndSts().getInstgAgt() == null)
            return bic;

        if(getTxInfAndSts().getInstgAgt().getFinInstnId() == null)
            return bic;

        return getTxInfAndSts().getInstgAgt().getFinInstnId().getBIC();

    }

    /**
     * Fixed value; matches getMessageName, which returns the same constant.
     */
    @Override
    public PacsUtil.PacsType getPacsType()
    {
        return PacsUtil.PacsType.PACS_002_001_02MPM;
    }

    /**
     * Expects OrgnlGrpInfAndSts to exist; there is no guard for a missing element.
     */
    @Override
    public String getOriginalMessageId() {
        return ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts().getOrgnlMsgId();
    }

    @Override
    public String getOriginalMessageNameId()
    {
        return ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts().getOrgnlMsgNmId();
    }

    /**
     * validateForHeader runs first so that a missing Document or root fails with its explanatory
     * RuntimeException; getGroupHeader then supplies or creates the GrpHdr that receives the
     * value. The other header setters follow the same order.
     */
    @Override
    public void setMessageId(String messageId) {
        // Validate
        validateForHeader();
        // Get Group Header
        GroupHeader5 groupHeader = getGroupHeader();
        // Group Header : Messge ID
        groupHeader.setMsgId(messageId);
    }

    @Override
    public void setCreationDateTime(Calendar creationDateTime) {
        // Validate
        validateForHeader();
        // Group Header
        GroupHeader5 groupHeader = getGroupHeader();
        // Group Header : Creation Date time
        groupHeader.setCreDtTm(creationDateTime);
    }

    /**
     * The count is stored as decimal text, so 3 is written as "3"; negative values are not
     * rejected.
     */
    @Override
    public void setNoOfTransactions(long numberOfTx) {
        // Validate
        validateForHeader();
        // Group Header
        GroupHeader5 groupHeader = getGroupHeader();
        // Group Header : Number Of Transactions
        groupHeader.setNbOfTxs(String.valueOf(numberOfTx));
    }

    /**
     * Group cancellation does not apply to status documents; the call always throws.
     */
    public void setGroupCancellation(boolean groupCancellation) {
        throw new UnsupportedOperationException("This operation is not valid on Status Message ");
    }

    /**
     * The amount goes into TtlRtrdIntrBkSttlmAmt, which is created on first use.
     * getTotalInterBankSettlementAmount does not read this element; it sums the entries instead.
     */
    @Override
    public void setTotalInterBankSettlementAmount(BigDecimal amount) {
        // Validate
        validateForHeader();
        // Group Header
        GroupHeader5 groupHeader = getGroupHeader();
        // Amount and currency setters share this element, so they can be called in either order
        // and neither replaces the other's part.
        if (groupHeader.getTtlRtrdIntrBkSttlmAmt() == null) {
            groupHeader.addNewTtlRtrdIntrBkSttlmAmt();
        }
        groupHeader.getTtlRtrdIntrBkSttlmAmt().setBigDecimalValue(amount);
    }

    @Override
    public void setTotalInterBankSettlementCurrency(String ccy) {
        // Validate
        validateForHeader();
        // Group Header
        GroupHeader5 groupHeader = getGroupHeader();
        if (groupHeader.getTtlRtrdIntrBkSttlmAmt() == null) {
            groupHeader.addNewTtlRtrdIntrBkSttlmAmt();
        }
        groupHeader.getTtlRtrdIntrBkSttlmAmt().setCcy(ccy);
    }

    /**
     * A null date is ignored before validation, so a null call never throws, even on an empty
     * document.
     */
    @Override
    public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
        if (interBankSettlementDate == null) {
            return;
        }

        // Validate
        validateForHeader();

        // SimpleDateFormat works in the JVM default time zone, so the date part comes from the
        // Calendar's instant as seen in that zone, which can differ by a day from the Calendar's
        // own zone near midnight.
        DateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = dateFormat.format(interBankSettlementDate.getTime());

        ISODate date = getGroupHeader().xgetIntrBkSttlmDt();


        // The header date is written only when none exists; an existing date is kept. After
        // setIntrBkSttlmDt creates the element, its text is replaced by the yyyy-MM-dd string
        // built above.
        if (date == null) {
            getGroupHeader().setIntrBkSttlmDt(interBankSettlementDate);
            date = getGroupHeader().xgetIntrBkSttlmDt();
            date.setStringValue(dateStr);
        }
    }

    /**
     * Creates SttlmInf if needed, then sets the method only for the exact texts CLRG, INDA or
     * INGA; any other text leaves SttlmInf without a method. The argument must not be null, since
     * equals is called on it.
     */
    @Override
    public void setSettlementMethod(String settlementMethod) {
        // Validate
        validateForHeader();
        // Group Header
        GroupHeader5 groupHeader = getGroupHeader();
        if (groupHeader.getSttlmInf() == null) {
            groupHeader.addNewSttlmInf();
        }
        if (settlementMethod.equals(SettlementMethod1Code.CLRG.toString())){
            groupHeader.getSttlmInf().setSttlmMtd(SettlementMethod1Code.CLRG);
        } else if (settlementMethod.equals(SettlementMethod1Code.INDA.toString())){
            groupHeader.getSttlmInf().setSttlmMtd(SettlementMethod1Code.INDA);
        }

        // A separate if rather than another else branch; the three texts differ, so at most one of
        // the branches sets a value.
        if (settlementMethod.equals(SettlementMethod1Code.INGA.toString())){
            groupHeader.getSttlmInf().setSttlmMtd(SettlementMethod1Code.INGA);
        }
    }

    /**
     * SttlmInf and ClrSys are created even when the value is then ignored.
     */
    @Override
    public void setClearingSystemProprietary(String clearingSystemProprietary) {
        // Validate
        validateForHeader();

        // Group Header
        GroupHeader5 groupHeader = getGroupHeader();

        if (groupHeader.getSttlmInf() == null) {
            groupHeader.addNewSttlmInf();
        }

        if (groupHeader.getSttlmInf().getClrSys() == null){
            groupHeader.getSttlmInf().addNewClrSys();
        }

        // Only the exact, case-sensitive texts ST2 and Bacs are stored as Prtry; getPrtry reads it
        // back and getMeridianExternalMessageName tests for ST2.
        if (clearingSystemProprietary.equals("ST2") || clearingSystemProprietary.equals("Bacs")){
            groupHeader.getSttlmInf().getClrSys().setPrtry(clearingSystemProprietary);
        }
    }

    /**
     * Same constant as getPacsType.
     */
    @Override
    public PacsUtil.PacsType getMessageName() {
        return PacsUtil.PacsType.PACS_002_001_02MPM;
    }

    /**
     * Returns whatever the root holds; callers in this class test for null and for an empty array
     * before indexing.
     */
    public PaymentTransactionInformation1[] getTransactionInfoAndStatus()
    {
        return((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray();
    }

    /**
     * Always yields an entry: the first one when any exist, otherwise a new empty one added to the
     * document. Any method that goes through it, including getters, can therefore add an entry to
     * an empty document.
     */
    public PaymentTransactionInformation1 getTxInfAndSts() {

        PaymentTransactionInformation1[] txInfAndStsArray = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray();
        PaymentTransactionInformation1 txInfAndSts = null;

        //Single PaymentTransactionInformation
        if(txInfAndStsArray == null || txInfAndStsArray.length < 1)
            txInfAndSts = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
        else
            txInfAndSts = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray()[0];

        return txInfAndSts;
    }

    /**
     * Adds a GrpHdr when the root has none. It does not validate, so a missing Document or root
     * gives a NullPointerException here instead of the message from validateForHeader.
     */
    public GroupHeader5 getGroupHeader() {
        GroupHeader5 groupHeader  = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr();

        if(groupHeader == null)
            groupHeader = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewGrpHdr();
        return groupHeader;
    }

    /**
     * Checks the two levels above the group header and throws with a description of what must be
     * created first; it does not check or create the GrpHdr itself.
     */
    protected void validateForHeader(){
        Document document  = ((DocumentDocument) pacsDocument).getDocument();
        if (document == null) {
            throw new RuntimeException("The document associated with this message adapter is null . " +
                    "A new Document object has to be created before calling this method ");
        }

        Pacs00200102 pacs00200102 =  document.getPacs00200102();
        if (pacs00200102 == null) {
            throw new RuntimeException("The root element of this message adapter is null. " +
                    "A new Pacs00200102 object has to be created before calling this method ");
        }
    }



    /**
     * Only another MPMStatus adapter with at least one entry has any effect; other sources are
     * ignored without error. Document, root and OrgnlGrpInfAndSts are created here if absent so
     * the merge can proceed on an empty target.
     */
    @Override
    public void merge(PacsDocumentAdapter sourceAdapter) {
        if (!(sourceAdapter instanceof MPMStatusPacsDocumentAdapter)) {
            return;
        }

        PaymentTransactionInformation1[] paymentTxInformationArray = ((MPMStatusPacsDocumentAdapter) sourceAdapter)
                .getTransactionInfoAndStatus();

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
        // When this document already has entries, the source entries are appended after them and
        // the original group information is left as it is. For example target A, B and source C
        // give A, B, C.
        if (pacs0020102.getTxInfAndStsArray() != null && pacs0020102.getTxInfAndStsArray().length > 0) {
            PaymentTransactionInformation1[] oldPaymentTxInfoArray = getTransactionInfoAndStatus();
            List<PaymentTransactionInformation1> paymentTxInfoList = Arrays.asList(oldPaymentTxInfoArray);
            paymentTxInfoList = new ArrayList<>(paymentTxInfoList); // mutable copy so new entries can be added

            List<PaymentTransactionInformation1> newPaymentTxInfoList = Arrays.asList(paymentTxInformationArray);
            // A fresh ArrayList is needed because the list from Arrays.asList has a fixed size and
            // cannot take the appended entries.
            paymentTxInfoList.addAll(newPaymentTxInfoList);
            ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102()
                    .setTxInfAndStsArray(paymentTxInfoList.toArray(new PaymentTransactionInformation1[0]));
        } else {
            // Only for a target without entries: the source's original message id and name id are
            // copied along with its entries, so the target takes over the source's identity.
            originalGroupInformation.setOrgnlMsgId(sourceAdapter.getOriginalMessageId());
            originalGroupInformation.setOrgnlMsgNmId(sourceAdapter.getOriginalMessageNameId());
            pacs0020102.setTxInfAndStsArray(paymentTxInformationArray);
        }

    }

    /**
     * A new merger is returned on every call, and the collected state lives in it, not in the
     * adapter, so separate mergers do not interfere.
     */
    @Override
    public PacsDocumentAdapter.TwoStepMerger twoStepMerger() {
        return new TwoStepMergerImpl();
    }

    /**
     * Two-step merging: call collect once per source, then merge once. merge writes into the outer
     * adapter's document and replaces its entries and original ids with what was collected.
     */
    private class TwoStepMergerImpl implements PacsDocumentAdapter.TwoStepMerger {

        /**
         * A linked list keeps the entries in the order the sources were collected.
         */
        private List<PaymentTransactionInformation1> mergeList = new LinkedList<>();
        private String originalMessageId;
        private String originalMessageNameId;

        /**
         * Sources that are not MPMStatus adapters, or that have no entries, are skipped without
         * error and contribute no ids.
         */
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

            // The first accepted source that returns a non-null id supplies it; later sources do
            // not override it.
            if (originalMessageId == null) {
                originalMessageId = sourceAdapter.getOriginalMessageId();
            }

            if (originalMessageNameId == null) {
                originalMessageNameId = sourceAdapter.getOriginalMessageNameId();
            }

            // All entries of the source are appended in array order after those of earlier
            // sources.
            Collections.addAll(mergeList, paymentTxInformationArray);
        }

        /**
         * Creates Document, root and OrgnlGrpInfAndSts when absent, like the single-step merge.
         */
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
            // Written unconditionally. If collect accepted nothing, the ids written are null and
            // the entry array becomes empty.
            originalGroupInformation.setOrgnlMsgId(originalMessageId);
            originalGroupInformation.setOrgnlMsgNmId(originalMessageNameId);
            pacs0020102.setTxInfAndStsArray(mergeList.toArray(new PaymentTransactionInformation1[0]));
        }
    }

    /**
     * Only for clearing system ST2 with a StsRsn on the first reason of the first entry: reason
     * FOCR, compared ignoring case and read from Prtry when present, otherwise from Cd, gives
     * POSITIVEANSWER, and any other reason gives RETURN. For example Prtry focr gives
     * POSITIVEANSWER; everything else gives MPMSTATUS. The first entry must have at least one
     * status reason.
     */
    @Override
    public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
        if (!Text.isBlank(getPrtry()) && getPrtry().equals("ST2") &&
                getTxInfAndSts().getStsRsnInfArray(0).getStsRsn() != null) {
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

    /**
     * Produces one new document per entry, each holding that single entry plus copies of the group
     * header and original group information. For example three entries give three adapters with
     * identical headers, including the original NbOfTxs. Without entries the list holds only this
     * adapter.
     */
    @Override
    public List<PacsDocumentAdapter> split() throws XmlException {
        List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<>();
        PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
        if (array != null && array.length > 0) {
            // getGroupHeader may add a GrpHdr to this document before it is copied.
            GroupHeader5 groupHeader = getGroupHeader();
            // for transferring the original group inf and status
            OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) this.pacsDocument).getDocument()
                    .getPacs00200102().getOrgnlGrpInfAndSts();
            for (int i = 0; i < array.length; i++) {
                // Getting one element from a doc

                PaymentTransactionInformation1 paymentTxInfo = array[i];

                // Making a New document
                DocumentDocument documentDocument = PacsDocumentFactory.newPacs002_001_02MPM();
                Document document = documentDocument.getDocument();
                // setting that single transaction to the document
                Pacs00200102 pacs00200102 = document.getPacs00200102();
                // The shared entry object is handed to the new document's array setter, which
                // places its content under the new root.
                pacs00200102.setTxInfAndStsArray(new PaymentTransactionInformation1[] { paymentTxInfo });

                GroupHeader5 newGroupHeader = pacs00200102.getGrpHdr();
                // XmlObject.set copies the whole header content; the factory's new document must
                // already have a GrpHdr and an OrgnlGrpInfAndSts, since set is called on them
                // directly.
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
        // An unsplittable document is returned as itself rather than as a copy.
        newPacsDocumentAdapterList.add(this);
        return newPacsDocumentAdapterList;

    }
    
    /**
     * Returns the clearing system Prtry from the header settlement information, or null when
     * either level is absent; getGroupHeader may add a GrpHdr.
     */
    public String getPrtry() {
        GroupHeader5 groupHeader = getGroupHeader();
        String prtry = null;
        if (groupHeader.getSttlmInf() != null && groupHeader.getSttlmInf().getClrSys() != null) {
            prtry = groupHeader.getSttlmInf().getClrSys().getPrtry();
        }
        return prtry;
    }

    /**
     * isSetGrpSts separates an absent status, which gives EMPTY_STRING, from a present one, which
     * is returned as its enum text.
     */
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

    /**
     * Walks every group-level status reason and keeps the Prtry of the last one that has a StsRsn.
     * Because getPrtry returns null for a code-only reason, a later code reason resets the result:
     * Prtry A then Prtry B gives B, while Prtry A then Cd X gives null. Expects OrgnlGrpInfAndSts
     * to exist.
     */
    @Override
    public String getStatusReasonProprietary() {
        OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) this.pacsDocument).getDocument()
                .getPacs00200102().getOrgnlGrpInfAndSts();
        StatusReasonInformation1[] statusReasonInfo = originalGroupInfo.getStsRsnInfArray();
        String reason = null;
        if (statusReasonInfo != null && statusReasonInfo.length > 0) {
            for (int i = 0; i < statusReasonInfo.length; i++) {
                StatusReasonInformation1 objStatusReasonInformation1 = statusReasonInfo[i];
                if (objStatusReasonInformation1.getStsRsn() != null) {
                    reason = objStatusReasonInformation1.getStsRsn().getPrtry();
                }
            }
        }
        return reason;
    }

    /**
     * Returns something only when a group status is set and is not RJCT: the first group reason's
     * Prtry, or the text of its Cd when Prtry is absent. A rejected group, no status or no reason
     * gives EMPTY_STRING.
     */
    @Override
    public String getWindowId() {

        OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) this.pacsDocument).getDocument()
                .getPacs00200102().getOrgnlGrpInfAndSts();
        if (originalGroupInfo.getGrpSts() != null && originalGroupInfo.getGrpSts() != TransactionGroupStatus1Code.RJCT) {
            StatusReasonInformation1[] array = originalGroupInfo.getStsRsnInfArray();
            if (array != null && array.length > 0) {
                StatusReasonInformation1 objStatusReasonInformation1 = array[0];
                if (objStatusReasonInformation1.getStsRsn() != null) {
                    if (objStatusReasonInformation1.getStsRsn().getPrtry() != null) {
                        return objStatusReasonInformation1.getStsRsn().getPrtry();
                    }
                    return objStatusReasonInformation1.getStsRsn().getCd().toString();
                }
            }
        }
        return EMPTY_STRING;
    }

    /**
     * Applies the rejection check; see the overload.
     */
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
        if (isGroupStatusCheckRequired && (originalGroupInfo.getGrpSts() == null
                || originalGroupInfo.getGrpSts() != TransactionGroupStatus1Code.RJCT)) {
            return null;
        }
        StatusReasonInformation1[] array = originalGroupInfo.getStsRsnInfArray();
        if (array != null && array.length > 0) {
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

    /**
     * One StsId per entry, in entry order; null, not an empty array, when there are no entries.
     */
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

    /**
     * Each entry whose current StsId is a key of the map built by converToMap receives the mapped
     * value; entries with unmatched or null ids keep theirs. For example a map from S1 to S9
     * changes an entry S1 to S9 and leaves S2 alone.
     */
    @Override
    public void setTransactionId(String[] oldTransactionIdArray, String[] newTransactionIdArray) {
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

    /**
     * Expects OrgnlGrpInfAndSts to exist; the value is overwritten.
     */
    @Override
    public void setOriginalMessageId(String originalMessageId) {
        OriginalGroupInformation1 orignalGroupInformation = ((DocumentDocument) getPacsDocument()).getDocument()
                .getPacs00200102().getOrgnlGrpInfAndSts();
        orignalGroupInformation.setOrgnlMsgId(originalMessageId);
    }
    
    /**
     * Expects OrgnlGrpInfAndSts to exist; the value is overwritten.
     */
    @Override
    public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime) {
        OriginalGroupInformation1 orignalGroupInformation = ((DocumentDocument) getPacsDocument()).getDocument()
                .getPacs00200102().getOrgnlGrpInfAndSts();
        orignalGroupInformation.setOrgnlCreDtTm(originalMessageCreDateTime);
    }
    
    /**
     * Writes to the first entry only and expects at least one entry to exist, since index 0 is
     * read directly.
     */
    @Override
    public void setAcceptanceDateTime(Calendar acceptanceDateTime) {
        PaymentTransactionInformation1 paymentTransactionInformation = ((DocumentDocument) getPacsDocument()).getDocument()
                .getPacs00200102().getTxInfAndStsArray()[0];
        paymentTransactionInformation.setAccptncDtTm(acceptanceDateTime);
    }

    /**
     * Expects OrgnlGrpInfAndSts to exist; the value is overwritten.
     */
    @Override
    public void setOriginalMessageNameId(String originalMessageNameId) {
        OriginalGroupInformation1 orignalGroupInformation = ((DocumentDocument) getPacsDocument()).getDocument()
                .getPacs00200102().getOrgnlGrpInfAndSts();
        orignalGroupInformation.setOrgnlMsgNmId(originalMessageNameId);
    }

    
    /**
     * A cancellation id does not apply to status documents; the call always throws.
     */
    @Override
    public void setCancellationId(String cancellationId) {
        throw new UnsupportedOperationException("This operation is not allowed on Request For Status Message ");
    }

    /**
     * Positional: originalTxIds[i] goes to entry i, so the array must be at least as long as the
     * entry list. For example two entries and {T1, T2} set T1 and T2; extra array items are
     * ignored.
     */
    @Override
    public void setOriginalTransactionIds(String[] originalTxIds) {
        PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                PaymentTransactionInformation1 objPaymTransInf = array[i];
                objPaymTransInf.setOrgnlTxId(originalTxIds[i]);
            }
        }
    }

    /**
     * A null or empty array is a no-op; otherwise the same positional rule as
     * setOriginalTransactionIds applies.
     */
    @Override
    public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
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

    /**
     * An empty network name takes the non-STEP2 path of the overload.
     */
    @Override
    public void setReasonCodes(Map<String, String> returnReasonCodes) {
        setReasonCodes(returnReasonCodes, "");
    }

    /**
     * Appends, never replaces: every entry receives one new status reason per map entry, in map
     * iteration order. Outside STEP2 the key becomes Prtry and a non-blank value becomes
     * additional info. For STEP2 the key is converted into a reject reason Cd, and a value is
     * added only for key FOCR. For example two entries and {X: "text"} outside STEP2 give each
     * entry a reason Prtry X with "text".
     */
    @Override
    public void setReasonCodes(Map<String, String> returnReasonCodes, String network) {
        PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();

        // Iterating for each transaction info element to set the status reason
        // information
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {

                PaymentTransactionInformation1 objPaymentTransactionInformation = array[i];
                // Getting all return reason codes from the map
                for (Map.Entry<String, String> mapEntry : returnReasonCodes.entrySet()) {
                    // status reason information in the document
                    StatusReasonInformation1 sri = objPaymentTransactionInformation.addNewStsRsnInf();
                    // the return code as status reason information also
                    StatusReason1Choice statusChoice = sri.addNewStsRsn();
                    // The network comparison is exact and case-sensitive, so step2 is treated as a
                    // non-STEP2 network.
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

    /**
     * Same array as getTransactionInfoAndStatus; kept as a separate public accessor.
     */
    public PaymentTransactionInformation1[] getPaymentTransactionInformation() {
        return ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray();
    }

    /**
     * For every entry, each outer key adds one status reason: FOCR becomes Cd FOCR, any other key
     * becomes Prtry. The inner map's non-blank values are added as additional info in iteration
     * order, and its keys are not used.
     */
    @Override
    public void setReasonCodesNested(Map<String, Map<String, String>> cancellationReasonCodes) {
        PaymentTransactionInformation1[] array = getPaymentTransactionInformation();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                PaymentTransactionInformation1 objPaymentTransactionInformation = array[i];
                for (Map.Entry<String, Map<String, String>> mapEntry : cancellationReasonCodes.entrySet()) {
                    StatusReasonInformation1 cancInf = objPaymentTransactionInformation.addNewStsRsnInf();
                    StatusReason1Choice cancChoice = cancInf.addNewStsRsn();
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

    /**
     * Goes through getTxInfAndSts, so on an empty document it first adds an entry; the id is
     * overwritten.
     */
    @Override
    public void setStatusId(String statusId) {
        PaymentTransactionInformation1 objPaymentTransactionInformation = getTxInfAndSts();
        objPaymentTransactionInformation.setStsId(statusId);
    }

    /**
     * Returns the StsId of the first non-null entry, which may itself be null; EMPTY_STRING only
     * when there are no entries or all are null.
     */
    @Override
    public String getStatusId() {
        PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                PaymentTransactionInformation1 objPaymentTransactionInformation = array[i];
                if (objPaymentTransactionInformation != null)
                    return objPaymentTransactionInformation.getStsId();
            }
        }

        return EMPTY_STRING;
    }

    /**
     * The text is turned into a group status code by forString; expects OrgnlGrpInfAndSts to
     * exist.
     */
    public void setGroupStatus(String status) {
        OriginalGroupInformation1 orignalGroupInformation = ((DocumentDocument) getPacsDocument()).getDocument()
                .getPacs00200102().getOrgnlGrpInfAndSts();
        orignalGroupInformation.setGrpSts(TransactionGroupStatus1Code.Enum.forString(status));
    }

    /**
     * One OrgnlTxId per entry in entry order; null when there are no entries.
     */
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

    /**
     * Positional like the other array setters: txStatusArray[i] sets entry i, and the array must
     * cover every entry. RJCT, ACSP and ACSC map to their codes and any other text, including
     * lowercase forms, maps to RTN: {ACSC, XYZ} gives ACSC, RTN.
     */
    @Override
    public void setTransactionStatus(String[] txStatusArray) {
        PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
        if (array != null && array.length > 0) {

            for (int i = 0; i < array.length; i++) {
                PaymentTransactionInformation1 pti = array[i];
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
    
    /**
     * Makes sure at least one entry exists, then adds an MPMEvnt to the first entry and fills
     * name, description and source through getMPMEvnt.
     */
    public void setMpmEventBlock(String name, String desc, String source) {

        Document document = ((DocumentDocument) this.pacsDocument).getDocument();
        Pacs00200102 pacs002 = document.getPacs00200102();
        PaymentTransactionInformation1[] txInfAndSts = getPaymentTransactionInformation();
        if (txInfAndSts.length <= 0 || txInfAndSts == null) {
            pacs002.addNewTxInfAndSts();
            txInfAndSts = getPaymentTransactionInformation();
        }
        PaymentTransactionInformation1 txInf = pacs002.getTxInfAndStsArray(0);
        txInf.addNewMPMEvnt();
        txInf.getMPMEvnt().setName(name);
        txInf.getMPMEvnt().setDescription(desc);
        txInf.getMPMEvnt().setSource(source);
    }



	/**
	 * Set MPM Event block with Additional Reason Code in FYSC. 
	 * This sets the <MPMEvent> information in the incoming FYSC.
	 * @param source - the source of the incoming Status PACS	
	 * @param pacsAddtlRsn - the reason code to be set
	 */
	public void setMpmEventBlockWithAddtlRsn(String name, String desc, String source,
			PacsAdditionalReason pacsAddtlRsn) {

		// Attaches the event to the first entry, adding an entry when the array is empty.
		Document document = ((DocumentDocument) pacsDocument).getDocument();

		Pacs00200102 pacs002 = document.getPacs00200102();

		// Get transaction status and validate
		PaymentTransactionInformation1[] txInfAndSts = pacs002.getTxInfAndStsArray();

		// If there are no transactions, add one empty one
		if( txInfAndSts.length == 0 || txInfAndSts == null) {
			pacs002.addNewTxInfAndSts();
			txInfAndSts = getPaymentTransactionInformation();
		}


		//Get Tx info
		PaymentTransactionInformation1 txInf = pacs002.getTxInfAndStsArray(0);		


		//	Create temp MPM Event add and set the values 
		txInf.addNewMPMEvnt();

		// Name and description go on the event before the additional reason is added; source is
		// written last.
		txInf.getMPMEvnt().setName(name);
		txInf.getMPMEvnt().setDescription(desc);

		// The additional reason is read back as element 0 of the event's reason array after being
		// added.
		txInf.getMPMEvnt().addNewAdtnlrsn();
		AdditionalReason addtlRsn = txInf.getMPMEvnt().getAdtnlrsnArray(0);
		addtlRsn.setCode(pacsAddtlRsn.getCode());
		// The code is always written; the reason text only when it is not empty, and getReason
		// must not return null.
		if(!(pacsAddtlRsn.getReason().isEmpty())){
			addtlRsn.setReason(pacsAddtlRsn.getReason());	
		}
		// Set Source of incoming Status PACS 
		txInf.getMPMEvnt().setSource(source);

	}

	/**
	 * The superclass fills the common header fields first; the OriginalTransactionID field is then
	 * added on top.
	 */
	public void setHeaderFields(Message msg) throws DataTypeException, MessageException {
		super.setHeaderFields(msg);
		setOriginalTransactionIdInHeader(msg);
	}

	/**
	 * Get the original transaction id of the first transaction, if any transaction is present.
	 * @return the orginal transaction id (empty string if not present).
	 */
	private String getOriginalTransactionId() {
		// Reads the first entry only; EMPTY_STRING when there are none, while a present entry may
		// still return null.
		PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
		if (array != null && array.length > 0) {
			PaymentTransactionInformation1 objPaymentTransactionInformation = (PaymentTransactionInformation1) array[0];
			return objPaymentTransactionInformation.getOrgnlTxId();
		}
		return EMPTY_STRING;
	}

	/**
	 * The field is set only when getTotalNumberOfTransactions returns exactly 1, so a single
	 * event-only entry counted as 0 is skipped, as are multi-entry documents. For example one
	 * entry with OrgnlTxId T1 gives T1. A failure reading the id writes "" instead, and any other
	 * failure is logged as a warning and not passed to the caller.
	 */
	private void setOriginalTransactionIdInHeader(Message msg) {
		try {
			logger.debug("Getting original transaction id (if available)");
			if (this.getTotalNumberOfTransactions() == 1) {
				String originalTxId = "";
				try {
					originalTxId = this.getOriginalTransactionId();
				} catch (Exception e) {
					logger.warn("Unable to get original transaction id, setting to empty string.");
				}
				logger.debug("Setting header field OriginalTransactionID to " + originalTxId);
				msg.setField(Fields.ORIGINALTRANSACTIONID.getName(),
						originalTxId);
			}
		} catch (Exception e) {
			logger.warn("Unable to set OriginalTransactionID header field.", e);
		}
	}

	/**
	 * Get the cancellation id.
	 * 
	 * @return always null, not available in this document.
	 */
	public String getCxlId() {
		// Fixed null; nothing in the tree is read.
		return null;
	}
	/**
	 * Get the original message id.
	 * Original Group Information and Status, if the original group information element is present.
	 * @return the original message id.
	 */
	public String getorgnlMsgId() {
		// Same value as getOriginalMessageId; expects OrgnlGrpInfAndSts to exist.
		OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) pacsDocument)
		.getDocument().getPacs00200102().getOrgnlGrpInfAndSts();	
		return originalGroupInfo.getOrgnlMsgId();
	}
	/**
	 * Fixed null; nothing in the tree is read.
	 */
	public String getorgnlEndToEndId() {
		// not available in this document
		return null;
	}
	public String getOrgnlTxId() {
		return getOriginalTransactionId();		
	}
	public String getOrgtrNm() {
		// doesn't exist in this document
		return null;
	}
	public String getOrgtrId() {
		// doesn't exist in this document
		return null;
	}
	/**
	 * Delegates to the four-step lookup of getInstructingAgentBIC, with the same side effects.
	 */
	public String getInstgAgtBIC() {
		return getInstructingAgentBIC();
	}

	/**
	 * A null BIC is ignored. A longer value is cut to its first eight characters, so ABCDEFGHXXX
	 * is stored as ABCDEFGH. InstgAgt and FinInstnId are created when absent and the BIC is
	 * overwritten.
	 */
	public void setInstructingAgentBIC(String bicAddress) {
		if (bicAddress == null) {
			return;
		}
		GroupHeader5 grpHdr = this.getGroupHeader();

		// In case the BIC passed is more than 8 characters we 
		// take the left most 8 characters

		if(bicAddress.length() > 8)
			bicAddress = bicAddress.substring( 0 , 8 ) ;

		if(grpHdr.getInstgAgt() == null){
			grpHdr.addNewInstgAgt();
		}

		if(grpHdr.getInstgAgt().getFinInstnId() == null){				
			grpHdr.getInstgAgt().addNewFinInstnId();		
		}

		grpHdr.getInstgAgt().getFinInstnId().setBIC(bicAddress);
	}
	/**
	 * The header InstdAgt BIC is preferred; when it is blank the broader getInstructedAgentBIC
	 * lookup, which also reads the first entry, supplies the value.
	 */
	public String getInstdAgtBIC() {
		String bic = EMPTY_STRING;
		GroupHeader5 grpHdr = this.getGroupHeader();
		if (grpHdr.getInstdAgt() != null && grpHdr.getInstdAgt().getFinInstnId() != null){
			bic = grpHdr.getInstdAgt().getFinInstnId().getBIC();
		}
		if (Text.isBlank(bic)) {
			bic = getInstructedAgentBIC();
		}
		return bic;
	}
	/**
	 * Null is ignored and long values are cut to eight characters as in setInstructingAgentBIC;
	 * InstdAgt is created when absent before the BIC is written.
	 */
	public void setInstructedAgentBIC(String bicAddress) {
		if (bicAddress == null) {
			return;
		}
		GroupHeader5 grpHdr = this.getGroupHeader();

		// In case the BIC passed is more than 8 characters we 
		// take the left most 8 characters

		if(bicAddress.length() > 8)
			bicAddress = bicAddress.substring( 0 , 8 ) ;

		if(grpHdr.getInstdAgt() == null){
			grpHdr.addNewInstdAgt();		
		}			

		grpHdr.getInstdAgt().addNewFinInstnId();
		grpHdr.getInstdAgt().getFinInstnId().setBIC(bicAddress);
	}

	/**
	 * Accepts the id and does nothing; status documents have no place for it here.
	 */
	public void setAssignmentId(String id) {
	}
	/**
	 * Fixed null; no reason codes are collected.
	 */
	public Map<String,String> getTransactionsReasonCodes() {
		return null;
	}
	/**
	 * Writes to the first entry, adding one when none exists; the id is overwritten.
	 */
	public void setOrgnlEndToEndId(String id) {
		this.validateForHeader();
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();
		txInfAndSts.setOrgnlEndToEndId(id);
	}

	/**
	 * Amount and currency setters share OrgnlIntrBkSttlmAmt and create it on first use, so they
	 * may be called in either order.
	 */
	public void setOrgnlIntrBkSttlmAmt(BigDecimal amount) {
		this.validateForHeader();
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();
		if (txInfAndSts.getOrgnlIntrBkSttlmAmt() == null){
			txInfAndSts.addNewOrgnlIntrBkSttlmAmt();
		}
		txInfAndSts.getOrgnlIntrBkSttlmAmt().setBigDecimalValue(amount);
	}

	public void setOrgnlIntrBkSttlmAmtCcy(String ccy) {
		this.validateForHeader();
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();
		if (txInfAndSts.getOrgnlIntrBkSttlmAmt() == null){
			txInfAndSts.addNewOrgnlIntrBkSttlmAmt();
		}
		txInfAndSts.getOrgnlIntrBkSttlmAmt().setCcy(ccy);
	}

	/**
	 * Shares RtrdIntrBkSttlmAmt with setRtrdIntrBkSttlmAmtCcy; the element is created on first
	 * use.
	 */
	public void setRtrdIntrBkSttlmAmt(BigDecimal amount) {
		this.validateForHeader();
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();
		if (txInfAndSts.getRtrdIntrBkSttlmAmt() == null){
			txInfAndSts.addNewRtrdIntrBkSttlmAmt();
		}		
		txInfAndSts.getRtrdIntrBkSttlmAmt().setBigDecimalValue(amount);
	}
	/**
	 * Get the Returned interbank settlement amount of the BigDecimal.
	 * @return 
	 *            the Returned interbank settlement amount of the BigDecimal.
	 */ 		
	public BigDecimal getRtrdIntrBkSttlmAmt() {

		// Goes through getTxInfAndSts, so on a document without entries it adds an empty one and
		// then returns null.
		this.validateForHeader();
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();

		if (txInfAndSts.getRtrdIntrBkSttlmAmt() != null){

			return txInfAndSts.getRtrdIntrBkSttlmAmt().getBigDecimalValue();

		}

		return null;
	}	
	/**
	 * Shares RtrdIntrBkSttlmAmt with the amount setter, so order does not matter.
	 */
	public void setRtrdIntrBkSttlmAmtCcy(String ccy) {
		this.validateForHeader();
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();
		if (txInfAndSts.getRtrdIntrBkSttlmAmt() == null){
			txInfAndSts.addNewRtrdIntrBkSttlmAmt();
		}		
		txInfAndSts.getRtrdIntrBkSttlmAmt().setCcy(ccy);
	}

	/**
	 * Get the Returned interbank settlement amount currency of the BigDecimal.
	 * @return 
	 *            the Returned interbank settlement amount currency of the BigDecimal.
	 */ 
	public String getRtrdIntrBkSttlmAmtCcy() {

		// Checks the entry count before calling getTxInfAndSts, so unlike the amount getter it
		// never adds an entry; the array must not be null.
		this.validateForHeader();

		if(	((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray().length > 0){

			PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();

			if (txInfAndSts.getRtrdIntrBkSttlmAmt() != null){

				return txInfAndSts.getRtrdIntrBkSttlmAmt().getCcy();

			}	
		}
		return EMPTY_STRING;
	}	

	/**
	 * Overwrites the date in the first entry's OrgnlTxRef; this is the per-entry value
	 * findInterBankSettlementDate compares when the header has no date.
	 */
	public void setTxInfIntrBkSttlmDt(Calendar date) {
		this.validateForHeader();
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();
		if (txInfAndSts.getOrgnlTxRef() == null){
			txInfAndSts.addNewOrgnlTxRef();
		}	
		txInfAndSts.getOrgnlTxRef().setIntrBkSttlmDt(date);
	}
	/**
	 * Only the exact text CLRG sets a method; other codes leave the created SttlmInf without one.
	 */
	public void setTxInfSttlmInf(String code) {
		this.validateForHeader();
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();
		if(txInfAndSts.getOrgnlTxRef() == null) {
			txInfAndSts.addNewOrgnlTxRef();
		}
		if(txInfAndSts.getOrgnlTxRef().getSttlmInf() == null)
		{
			txInfAndSts.getOrgnlTxRef().addNewSttlmInf();
		}
		if (code.equals(SettlementMethod1Code.CLRG.toString())){
			txInfAndSts.getOrgnlTxRef().getSttlmInf().setSttlmMtd(SettlementMethod1Code.CLRG);
		}
	}
	/**
	 * Only SEPA and URNS are recognised; other codes leave the created SvcLvl empty.
	 */
	public void setTxInfPmtTpInfSvcLvl(String code) {
		this.validateForHeader(); 
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();
		if(txInfAndSts.getOrgnlTxRef() == null) {
			txInfAndSts.addNewOrgnlTxRef();
		}
		if (txInfAndSts.getOrgnlTxRef().getPmtTpInf() == null){
			txInfAndSts.getOrgnlTxRef().addNewPmtTpInf();
		}
		if (txInfAndSts.getOrgnlTxRef().getPmtTpInf().getSvcLvl()==null){
			txInfAndSts.getOrgnlTxRef().getPmtTpInf().addNewSvcLvl();
		}
		if (code.equals(ServiceLevel1Code.SEPA.toString())){
			txInfAndSts.getOrgnlTxRef().getPmtTpInf().getSvcLvl().setCd(ServiceLevel1Code.SEPA);

		} else if (code.equals(ServiceLevel1Code.URNS.toString())){
			txInfAndSts.getOrgnlTxRef().getPmtTpInf().getSvcLvl().setCd(ServiceLevel1Code.URNS);
		}

	}
	/**
	 * Both currency and amount are overwritten on the first entry's RtrdInstdAmt.
	 */
	public void setRtrdInstdAmtandCcy(BigDecimal amount, String ccy) {
		this.validateForHeader();
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();
		if (txInfAndSts.getRtrdInstdAmt() == null) {
			txInfAndSts.addNewRtrdInstdAmt();
		}
		txInfAndSts.getRtrdInstdAmt().setCcy(ccy);
		txInfAndSts.getRtrdInstdAmt().setBigDecimalValue(amount);
	}

	/**
	 * Always returns a Dbtr, creating it together with OrgnlTxRef and the first entry when absent,
	 * so debtor getters built on it, such as getDbtrNm, add elements.
	 */
	public PartyIdentification8 getDbtr() {
		PartyIdentification8 dbtr = this.getOrgnlTxRef().getDbtr();
		if(dbtr == null){
			dbtr = this.getOrgnlTxRef().addNewDbtr();
		}
		return dbtr;
	}
	/**
	 * The flag chooses behaviour: true creates a missing account, false returns null; OrgnlTxRef
	 * is created either way.
	 */
	public CashAccount7 getDbtrAcct(boolean isSetMethod) {
		CashAccount7 dbtrAcct = this.getOrgnlTxRef().getDbtrAcct();
		if(dbtrAcct == null && isSetMethod){
			dbtrAcct = this.getOrgnlTxRef().addNewDbtrAcct();
		}		
		return dbtrAcct;
	}

	/**
	 * Same flag rule as getDbtrAcct, for the debtor agent account.
	 */
	public CashAccount7 getDbtrAgtAcct(boolean isSetMethod) {
		CashAccount7 dbtrAcct = this.getOrgnlTxRef().getDbtrAgtAcct();
		if(dbtrAcct == null && isSetMethod){
			dbtrAcct = this.getOrgnlTxRef().addNewDbtrAgtAcct();
		}		
		return dbtrAcct;
	}

	/**
	 * Same flag rule, for the debtor agent.
	 */
	public BranchAndFinancialInstitutionIdentification3 getDbtrAgt(boolean isSetMethod) {
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = this.getOrgnlTxRef().getDbtrAgt();
		if(dbtrAgt == null && isSetMethod){
			dbtrAgt = this.getOrgnlTxRef().addNewDbtrAgt();
		}
		return dbtrAgt;
	}

	/**
	 * Fetches the agent with false regardless of the flag, so the agent itself is never created
	 * here. With true, FinInstnId and CmbndId are added beneath an existing agent; with false the
	 * first missing level gives null.
	 */
	private FinancialInstitutionIdentification3 getDbtrAgtFinInstnIdCmbndId(boolean isSetMethod) {

		BranchAndFinancialInstitutionIdentification3 dbtrAgt = this.getDbtrAgt(false);

		if(dbtrAgt == null ) {

			return null;

		}

		FinancialInstitutionIdentification5Choice finInstnId = dbtrAgt.getFinInstnId();

		if( finInstnId == null ){

			if( !isSetMethod ){

				return null;

			}

			finInstnId = dbtrAgt.addNewFinInstnId();

		}

		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();

		if( cmbndId == null && isSetMethod ){

			cmbndId = finInstnId.addNewCmbndId();

		}

		return cmbndId;

	}
	/**
	 * Passes the flag through, so with true the whole chain from agent to FinInstnId is created.
	 */
	private FinancialInstitutionIdentification5Choice getDbtrAgtFinInstnId(boolean isSetMethod) {

		BranchAndFinancialInstitutionIdentification3 dbtrAgt = this.getDbtrAgt(isSetMethod);

		if(dbtrAgt == null ) {

			return null;

		}

		FinancialInstitutionIdentification5Choice finInstnId = dbtrAgt.getFinInstnId();

		if( finInstnId == null ){

			if( !isSetMethod )
				return null;

			finInstnId = dbtrAgt.addNewFinInstnId();

		}

		return finInstnId;

	}

	/**
	 * Creditor counterpart of getDbtrAgtFinInstnId with the same flag rule.
	 */
	private FinancialInstitutionIdentification5Choice getCdtrAgtFinInstnId(boolean isSetMethod) {

		BranchAndFinancialInstitutionIdentification3 cdtrAgt = this.getCdtrAgt(isSetMethod);

		if(cdtrAgt == null ) {

			return null;

		}

		FinancialInstitutionIdentification5Choice finInstnId = cdtrAgt.getFinInstnId();

		if( finInstnId == null ){

			if( !isSetMethod )

				return null;

			finInstnId = cdtrAgt.addNewFinInstnId();

		}

		return finInstnId;

	}

	/**
	 * Always returns a Cdtr, creating it with OrgnlTxRef and the first entry when absent; creditor
	 * getters built on it therefore add elements.
	 */
	public PartyIdentification8 getCdtr() {
		PartyIdentification8 cdtr = this.getOrgnlTxRef().getCdtr();
		if(cdtr == null){
			cdtr = this.getOrgnlTxRef().addNewCdtr();
		}
		return cdtr;
	}
	/**
	 * true creates a missing creditor account, false returns null.
	 */
	public CashAccount7 getCdtrAcct(boolean isSetMethod) {
		CashAccount7 cdtrAcct = this.getOrgnlTxRef().getCdtrAcct();
		if(cdtrAcct == null && isSetMethod){
			cdtrAcct = this.getOrgnlTxRef().addNewCdtrAcct();
		}
		return cdtrAcct;
	}
	/**
	 * With false a missing agent gives null; with true it is created.
	 */
	public BranchAndFinancialInstitutionIdentification3 getCdtrAgt(boolean isSetMethod) {
		BranchAndFinancialInstitutionIdentification3 cdtrAgt = this.getOrgnlTxRef().getCdtrAgt();
		if(cdtrAgt == null){
			if(!isSetMethod){
				return null;
			}
			cdtrAgt = this.getOrgnlTxRef().addNewCdtrAgt();
		}		
		return cdtrAgt;
	}
	/**
	 * Creates both the first entry and its OrgnlTxRef when absent, so every caller gets a non-null
	 * reference.
	 */
	public OriginalTransactionReference1 getOrgnlTxRef() {
		OriginalTransactionReference1 orgnlTxRef = this.getTxInfAndSts().getOrgnlTxRef();
		if(orgnlTxRef == null) {
			orgnlTxRef = this.getTxInfAndSts().addNewOrgnlTxRef();
		}
		return orgnlTxRef;
	}
	/**
	 * Returns the first status reason of the first entry, adding one when none exists.
	 */
	public StatusReasonInformation1 getStsRsnInf() {
		StatusReasonInformation1 sts = null;
		// Indexed access fails when no status reason exists yet
		if (this.getTxInfAndSts().getStsRsnInfArray().length > 0) {
			sts = (StatusReasonInformation1)this.getTxInfAndSts().getStsRsnInfArray(0);
		}
		if(sts == null) {
			sts = this.getTxInfAndSts().addNewStsRsnInf();
		}
		return sts;
	}


	/**
	 * Set the Debtor of the String.
	 * @param 
	 *            name of the String.
	 */ 	
	public void setDbtr(String name) {
		// Overwrites any existing debtor name, unlike setDbtrNm, which only fills an empty one.
		this.validateForHeader();

		PartyIdentification8 dbtr = this.getDbtr();

		dbtr.setNm(name);
	}	

	/**
	 * Set the Debtor account of the String.
	 * @param 
	 *            ibanId of the String.
	 */ 
	public void setDbtrAcct(String ibanId){
		// Creates account and Id as needed and overwrites the IBAN.
		this.validateForHeader();	
		CashAccount7 dbtrAcct = this.getDbtrAcct(true);
		if(dbtrAcct.getId() == null) {
			dbtrAcct.addNewId();
		}
		dbtrAcct.getId().setIBAN(ibanId);
	}


	/**
	 * Set the Debtor agent BIC address of the String.
	 * @param 
	 *            BIC address of the String.
	 */ 
	public void setDbtrAgtBIC(String BIC) {
		// Creates agent and FinInstnId as needed and overwrites the BIC.
		this.validateForHeader();
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = this.getDbtrAgt(true);
		if(dbtrAgt.getFinInstnId() == null) {
			dbtrAgt.addNewFinInstnId();
		}
		dbtrAgt.getFinInstnId().setBIC(BIC);

	}
	/**
	 * Set the Creditor of the String.
	 * @param 
	 *            Creditor of the String.
	 */ 
	public void setCdtr(String name){

		// Overwrites any existing creditor name, unlike setCdtrNm.
		this.validateForHeader();
		PartyIdentification8 cdtr = this.getCdtr();		

		cdtr.setNm(name);
	}

	/**
	 * Set the Creditor account of the String.
	 * @param 
	 *            ibanId of the String.
	 */ 
	public void setCdtrAcct(String ibanId){
		// Creates account and Id as needed and overwrites the IBAN.
		this.validateForHeader();	
		CashAccount7 cdtrAcct = this.getCdtrAcct(true);
		if(cdtrAcct.getId() == null) {
			cdtrAcct.addNewId();
		}
		cdtrAcct.getId().setIBAN(ibanId);
	}

	/**
	 * Creates agent and FinInstnId as needed and overwrites the BIC.
	 */
	public void setCdtrAgtBIC(String BIC) {
		this.validateForHeader();
		BranchAndFinancialInstitutionIdentification3 cdtrAgt = this.getCdtrAgt(true);
		if(cdtrAgt.getFinInstnId() == null) {
			cdtrAgt.addNewFinInstnId();
		}
		cdtrAgt.getFinInstnId().setBIC(BIC);
	}
	/**
	 * This method allows to set BIC as an Status Originator of the specified String.
	 * @param 
	 *            BIC of the String.
	 */ 	
	public void setStsRsnInfStsOrgtrBIC(String BIC){
		// A null BIC is ignored. Otherwise StsOrgtr, Id and OrgId are created on the first status
		// reason of the first entry, and the BIC is overwritten.
		if (BIC == null) {
			return;
		}
		this.validateForHeader();
		StatusReasonInformation1 sts = this.getStsRsnInf();
		if(sts.getStsOrgtr() == null){
			sts.addNewStsOrgtr();
		}		
		if(sts.getStsOrgtr().getId() == null){
			sts.getStsOrgtr().addNewId();
		}			
		if(sts.getStsOrgtr().getId().getOrgId() == null){
			sts.getStsOrgtr().getId().addNewOrgId();
		}			
		sts.getStsOrgtr().getId().getOrgId().setBIC(BIC);
	}
	/**
	 * This method allows to set specified Status Code as Transaction Status of the String. 
	 * @param 
	 *            Status Code of the String.
	 */ 		
	public void setTxSts (String stsRsn){

		// Wraps the code in a one-element array and hands it to the positional setter, whose
		// element 0 applies to the first entry.
		String[] txStsArray = {stsRsn};	

		this.setTransactionStatus(txStsArray);	

	}


	/**
	 * Scans every entry and every user-defined field; the last match wins. For example entry 1
	 * with N=a and entry 2 with N=b gives b. No entries or no match gives EMPTY_STRING.
	 */
	public String getUserDefinedFields(String name){
		String value = EMPTY_STRING;

		PaymentTransactionInformation1[] statusTxInfoArray = getTransactionInfoAndStatus();
		if (statusTxInfoArray == null || (statusTxInfoArray != null && statusTxInfoArray.length == 0)){
			return value;
		}

		// Look through the user defined fields of every transaction
		for(int i=0; i<statusTxInfoArray.length; i++){
			PaymentTransactionInformation1 statusTx =statusTxInfoArray[i];

			if(statusTx.getUsrDfndFlds() != null){
				UserDefinedField[] userDefinedFieldArray = statusTx.getUsrDfndFlds().getUsrDfndFldArray();
				for(int j=0; j<userDefinedFieldArray.length; j++){
					if (userDefinedFieldArray[j].getName().equals(name)){
						value = userDefinedFieldArray[j].getValue();
					}	
				}
			}
		}

		return value; 
	}			
	/**
	 * Set user defined fields data to pacs.
	 *
	 * @param name the name
	 * @param value the value
	 */
	public void setUserDefinedFields(String name, String value){

		// Writes the field to every entry, adding one entry first when there are none; the array
		// must not be null.
		PaymentTransactionInformation1[] statusTxInfoArray = getTransactionInfoAndStatus();
		if (statusTxInfoArray.length == 0){
			// If there is no PaymentTransactionInformationArray available

			((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();				
			statusTxInfoArray = getTransactionInfoAndStatus();

		}

		// Set the field on every transaction
		for(int i=0; i<statusTxInfoArray.length; i++){
			PaymentTransactionInformation1 statusTx =statusTxInfoArray[i];

			if(statusTx.getUsrDfndFlds() == null){
				statusTx.addNewUsrDfndFlds();
			}

			UserDefinedField[] userDefinedFieldArray = statusTx.getUsrDfndFlds().getUsrDfndFldArray();

			// Every existing field with this name is updated, so duplicates all get the value; a
			// new field is appended only when none matched.
			boolean isDuplicateName = false;

			for(int j=0; j<userDefinedFieldArray.length; j++){

				if (userDefinedFieldArray[j].getName().equals(name)){
					userDefinedFieldArray[j].setValue(value);
					isDuplicateName = true;
				}	
			}

			if (isDuplicateName == false){

				UserDefinedField userDefinedField = statusTx.getUsrDfndFlds().addNewUsrDfndFld();

				userDefinedField.setName(name);
				userDefinedField.setValue(value);

			}

		}
	}


    /**
     * Reads the local instrument code of the first entry's original reference; any missing level
     * gives EMPTY_STRING, while a present element without a code gives null.
     */
    @Override
    public String getLocalInstrument() {
		PaymentTransactionInformation1 objPaymentTransactionInformation[] = ((DocumentDocument) pacsDocument)
                .getDocument().getPacs00200102().getTxInfAndStsArray();
		if ((objPaymentTransactionInformation != null)
				&& (objPaymentTransactionInformation.length > 0)) {
			PaymentTransactionInformation1 objInnrPaymentTransactionInformation = objPaymentTransactionInformation[0];
			if ((objInnrPaymentTransactionInformation.getOrgnlTxRef() != null)
					&& (objInnrPaymentTransactionInformation.getOrgnlTxRef()
							.getPmtTpInf() != null)
					&& (objInnrPaymentTransactionInformation.getOrgnlTxRef()
							.getPmtTpInf().getLclInstrm() != null)) {
				return objInnrPaymentTransactionInformation.getOrgnlTxRef()
						.getPmtTpInf().getLclInstrm().getCd();

			}
		}
		return EMPTY_STRING;

	}
    
    /**
     * First entry's OrgnlInstrId, which may be null; an empty literal when there are no entries.
     */
    @Override
    public String getOriginalInstructorId() {
		String id = "";
		PaymentTransactionInformation1 objPaymentTransactionInformation[] = ((DocumentDocument) pacsDocument)
                .getDocument().getPacs00200102().getTxInfAndStsArray();
		if ((objPaymentTransactionInformation != null)
				&& (objPaymentTransactionInformation.length > 0)) {
			PaymentTransactionInformation1 objInnrPaymentTransactionInformation = objPaymentTransactionInformation[0];
			id = objInnrPaymentTransactionInformation.getOrgnlInstrId();
		}
		return id;

	}
    
    /**
     * Returns the creditor agent's CmbndId. With true every missing level from the agent down is
     * created; with false the first missing level gives null, though getOrgnlTxRef still adds the
     * entry and reference.
     */
    private FinancialInstitutionIdentification3 getCmbndId(boolean isSetMethod) {
    	BranchAndFinancialInstitutionIdentification3 cdtrAgt = getCdtrAgt(isSetMethod);

    	if (cdtrAgt == null)
    		return null;
 
		FinancialInstitutionIdentification5Choice fiic3 = cdtrAgt.getFinInstnId();

    	if (fiic3 == null) {
    		if (!isSetMethod)
    			return null;
    		else
    			fiic3 = cdtrAgt.addNewFinInstnId();
    	}

    	if (fiic3.getCmbndId() == null) {
    		if (isSetMethod)
    			return fiic3.addNewCmbndId();
    		else
    			return null;
    	} else
    		return fiic3.getCmbndId();
    	
    }
    
    /**
     * Returns the proprietary account of the first entry's creditor agent account. Unlike the
     * other helpers it reads the entry array directly, so with false it creates nothing at all;
     * with true it builds each missing level.
     */
    private SimpleIdentificationInformation2 getPrtryAcct(boolean isSetMethod) {
        //Get the first instance of TxInfAndSts  
	    PaymentTransactionInformation1 []  ptxInfArray  = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray();
	    
	    if ((ptxInfArray == null) || (ptxInfArray.length == 0)) {
    		if (!isSetMethod)
    			return null;
    		else
    			ptxInfArray = new PaymentTransactionInformation1[] { ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts() };
			
		} 
    	
	    // get OrgnlTxRef
	    OriginalTransactionReference1 orgTxRefArray = ptxInfArray[0].getOrgnlTxRef();
	    
	    if(orgTxRefArray == null) {
    		if (!isSetMethod)
    			return null;
    		else
    			orgTxRefArray = ptxInfArray[0].addNewOrgnlTxRef();
	    }

	    CashAccount7 cdtrAgtAcct = orgTxRefArray.getCdtrAgtAcct();
	    
	    if(cdtrAgtAcct == null) {
    		if (!isSetMethod)
    			return null;
    		else
    			cdtrAgtAcct = orgTxRefArray.addNewCdtrAgtAcct();
	    }

	    AccountIdentification3Choice id = cdtrAgtAcct.getId();
	    
	    if(id == null) {
    		if (!isSetMethod)
    			return null;
    		else
    			 id = cdtrAgtAcct.addNewId();
	    }
	    
	    if(id.getPrtryAcct() == null) {
    		if (isSetMethod)
    			return id.addNewPrtryAcct();
    		else
    			return null;
	    }else 
	    return id.getPrtryAcct();
    }
    
    /**
     * Reads only; an absent chain or BIC gives EMPTY_STRING.
     */
    @Override
    public String getCdtrAgtFinInstnIdCmbndIdBic() {
    	
    	FinancialInstitutionIdentification3 cmbndId = getCmbndId(false);
    	
    	if (cmbndId == null)
    		return EMPTY_STRING;
 
		if (cmbndId.getBIC() == null)
			return EMPTY_STRING;
		else
			return cmbndId.getBIC();
	}

	/**
	 * Reads the clearing member id under the creditor agent's CmbndId; each missing level gives
	 * EMPTY_STRING.
	 */
	@Override
	public String getCdtrAgtFinInstnIdCmbndIdClrSysMmbldId() {
		
		FinancialInstitutionIdentification3 cmbndId = getCmbndId(false);
		
		if (cmbndId == null)
			return EMPTY_STRING;

		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();

		if (clrSysMmbId == null)
			return EMPTY_STRING;

		if (clrSysMmbId.getId() == null)
			return EMPTY_STRING;

		return clrSysMmbId.getId();
	}

	/**
	 * Reads without creating anything; any missing level gives EMPTY_STRING.
	 */
	@Override
	public String getCdtrAgtAcctIdPrtryAcctId() {

	    boolean isSetMethod = false;
	    final SimpleIdentificationInformation2 prtryAcct = getPrtryAcct(isSetMethod);

	    if (prtryAcct == null)
			return EMPTY_STRING;

	    if (prtryAcct.getId() == null)
	    	return EMPTY_STRING;

		return prtryAcct.getId();
	}

	/**
	 * Reads the CmbndId name; absent gives EMPTY_STRING.
	 */
	@Override
	public String getCdtrAgtCmbndIdName() {

		FinancialInstitutionIdentification3 cmbndId = getCmbndId(false);

		if (cmbndId == null)
			return EMPTY_STRING;

		if (cmbndId.getNm() == null)
			return EMPTY_STRING;

		return cmbndId.getNm();
	}

	/**
	 * Copies the address lines into a new list that is never null; absent levels give an empty
	 * list.
	 */
	@Override
	public List<String> getCdtrAgtCmbndIdPstlAdrAdrLine() {

		List<String> list = new ArrayList<String>();

		FinancialInstitutionIdentification3 cmbndId = getCmbndId(false);

		if (cmbndId == null)
			return list;

		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();

		if (pstlAdr == null)
			return list;

		 String[] adrLineArray = pstlAdr.getAdrLineArray();

		 if (adrLineArray == null || adrLineArray.length == 0){
			 return list;
		 }else{
			 for (String adrLineStr : adrLineArray) {
				list.add(adrLineStr);
			}
			 return list;
		 }
	}

	/**
	 * Returns the country of the CmbndId postal address; absent levels give EMPTY_STRING, an
	 * absent country gives null.
	 */
	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
		
		FinancialInstitutionIdentification3 cmbndId = null;
		
		cmbndId = getCmbndId(false);
		
		if (cmbndId == null)
			return EMPTY_STRING;

		cmbndId = getCmbndId(false);

		if (cmbndId == null)
			return EMPTY_STRING;

		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();

		if (pstlAdr == null)
			return EMPTY_STRING;

		return pstlAdr.getCtry();
	}

	/**
	 * Set-if-absent: an existing BIC is kept, so setting Y over an existing X leaves X. The
	 * CmbndId chain is created as needed. The setters that follow use the same rule.
	 */
	@Override
	public void setCdtrAgtFinInstnIdCmbndIdBic(String bic) {

		FinancialInstitutionIdentification3	cmbndId = getCmbndId(true);
 
		if (cmbndId.getBIC() == null)
			cmbndId.setBIC(bic);
	}

	/**
	 * Creates ClrSysMmbId when absent but writes the id only if none is set.
	 */
	@Override
	public void setCdtrAgtFinInstnIdCmbndIdClrSysMmbldId(String cmbndIdClrSysMmbldId) {

		FinancialInstitutionIdentification3 cmbndId = getCmbndId(true);

		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();

		if (clrSysMmbId == null)
			clrSysMmbId = cmbndId.addNewClrSysMmbId();

		if (clrSysMmbId.getId() == null)
			clrSysMmbId.setId(cmbndIdClrSysMmbldId);
	}

	/**
	 * Builds the whole proprietary account chain, then writes the id only if none exists.
	 */
	@Override
	public void setCdtrAgtAcctIdPrtryAcctId(String prtryAcctId) {

	    boolean isSetMethod = true;
	    final SimpleIdentificationInformation2 prtryAcct = getPrtryAcct(isSetMethod);

	    if (prtryAcct.getId() == null)
	    	prtryAcct.setId(prtryAcctId);
	}

	/**
	 * Set-if-absent for the CmbndId name.
	 */
	@Override
	public void setCdtrAgtFinInstnIdCmbndIdNm(String cmbndIdNm) {
		final FinancialInstitutionIdentification3 cmbndId = getCmbndId(true);

		if (cmbndId.getNm() == null)
			cmbndId.setNm(cmbndIdNm);
	}

	/**
	 * Lines are written only when the address has none; an address that already has lines ignores
	 * the whole list.
	 */
	@Override
	public void setCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> cmbndIdPstlAdrAdrLine) {

		PostalAddress1 pstlAdr  = getCmbndId(true).getPstlAdr();

		if (pstlAdr == null)
			pstlAdr = getCmbndId(true).addNewPstlAdr();

		 String[] adrLineArray = pstlAdr.getAdrLineArray();

	    if (adrLineArray == null || adrLineArray.length == 0){
	    	String[] cmbndIdPstlAdrLineArray = new String[cmbndIdPstlAdrAdrLine.size() ];

	    	int i = 0;
			for (String cmbndIdPstlAdrStr : cmbndIdPstlAdrAdrLine) {
				cmbndIdPstlAdrLineArray[i] = cmbndIdPstlAdrStr;
				i++;
			}
			pstlAdr.setAdrLineArray(cmbndIdPstlAdrLineArray);
	    }
	}

	/**
	 * Set-if-absent for the country; the address is created when absent.
	 */
	@Override
	public void setCdtrAgtFinInstnIdCmbndIdPstlAdrCtry(String cmbndIdPstlAdrCtry) {

		PostalAddress1 pstlAdr  = getCmbndId(true).getPstlAdr();

		if (pstlAdr == null)
			pstlAdr = getCmbndId(true).addNewPstlAdr();

		if (pstlAdr.getCtry() == null)
			pstlAdr.setCtry(cmbndIdPstlAdrCtry);
	}

	/**
	 * Same summation as calculateTotalInterBankSettlmentAmount, reached through
	 * getTransactionInfoAndStatus; for example 40 and 60 give 100, and a document without entries
	 * gives zero.
	 */
	private BigDecimal calculateOrgnlIntrBkSttlmAmtStatus() {
		PaymentTransactionInformation1[] paymentTxInfoArray = this.getTransactionInfoAndStatus();
		BigDecimal pacsTotalTxAmount = new BigDecimal(0.0);
		if (paymentTxInfoArray != null && paymentTxInfoArray.length > 0) {
			for (int i = 0; i < paymentTxInfoArray.length; i++) {
				PaymentTransactionInformation1 paymentTxInfo = paymentTxInfoArray[i];
				if (paymentTxInfo != null) {
					OriginalTransactionReference1  objOriginalTransactionReference1= paymentTxInfo.getOrgnlTxRef();
					if (objOriginalTransactionReference1 != null) {
						CurrencyAndAmount intrBkSttlmAmt = objOriginalTransactionReference1.getIntrBkSttlmAmt();
						if (intrBkSttlmAmt != null) {
							BigDecimal amount = intrBkSttlmAmt.getBigDecimalValue();
							pacsTotalTxAmount = pacsTotalTxAmount.add(amount);
						}
					}
				}
			}
		}
		return pacsTotalTxAmount;
	}
	@Override
	public BigDecimal getOrgnlIntrBkSttlmAmtStatus() {
		return calculateOrgnlIntrBkSttlmAmtStatus();
	}

	/**
	 * This returns the Original Interbank Settlement amount Currency value.
	 */
	@Override
	public String getOrgnlIntrBkSttlmAmtCcy() {
		PaymentTransactionInformation1[] paymentTxInfoArray = getTransactionInfoAndStatus();
		if (paymentTxInfoArray != null && paymentTxInfoArray.length != 0) {

			final OriginalTransactionReference1 originalTransactionReference1 = paymentTxInfoArray[0].getOrgnlTxRef();
			if(originalTransactionReference1 == null)
				return EMPTY_STRING;
			final CurrencyAndAmount currencyAndAmount = originalTransactionReference1.getIntrBkSttlmAmt();
			if(currencyAndAmount == null)
				return EMPTY_STRING;
			return currencyAndAmount.getCcy();
		}
		return EMPTY_STRING;
	}

	/**
	 * Walks the header InstdAgt through CmbndId to its clearing member id without creating
	 * anything; any missing level or a blank id gives EMPTY_STRING.
	 */
	@Override
	public String getInstdAgtFinInstnIdClrSysMmbId(){
		final GroupHeader5 newGroupHeader = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr();
		if(newGroupHeader == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstdAgt() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstdAgt().getFinInstnId() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstdAgt().getFinInstnId()
				.getCmbndId() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstdAgt().getFinInstnId()
				.getCmbndId().getClrSysMmbId() == null)
			return EMPTY_STRING;
		if (Text.isBlank(newGroupHeader.getInstdAgt().getFinInstnId()
				.getCmbndId().getClrSysMmbId().getId()))
			return EMPTY_STRING;
		return newGroupHeader.getInstdAgt().getFinInstnId()
		.getCmbndId().getClrSysMmbId().getId();
	}

	/**
	 * Returns only the CmbndId name of the header InstdAgt; no address is read despite the method
	 * name.
	 */
	@Override
	public String getInstdAgtFinInstnIdNmAndAdr(){
		final GroupHeader5 newGroupHeader = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr();
		if(newGroupHeader == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstdAgt() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstdAgt().getFinInstnId() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstdAgt().getFinInstnId()
				.getCmbndId() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstdAgt().getFinInstnId()
				.getCmbndId().getNm() == null)
			return EMPTY_STRING;
		return newGroupHeader.getInstdAgt().getFinInstnId()
		.getCmbndId().getNm();
	}
	/**
	 * Instructing-agent counterpart of getInstdAgtFinInstnIdClrSysMmbId.
	 */
	@Override
	public String getInstgAgtFinInstnIdClrSysMmbId(){
		final GroupHeader5 newGroupHeader = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr();
		if(newGroupHeader == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstgAgt() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstgAgt().getFinInstnId() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstgAgt().getFinInstnId()
				.getCmbndId() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstgAgt().getFinInstnId()
				.getCmbndId().getClrSysMmbId() == null)
			return EMPTY_STRING;
		if (Text.isBlank(newGroupHeader.getInstgAgt().getFinInstnId()
				.getCmbndId().getClrSysMmbId().getId()))
			return EMPTY_STRING;

		return newGroupHeader.getInstgAgt().getFinInstnId()
		.getCmbndId().getClrSysMmbId().getId();
	}

	/**
	 * Instructing-agent counterpart; returns the CmbndId name only.
	 */
	@Override
	public String getInstgAgtFinInstnIdNmAndAdr(){
		final GroupHeader5 newGroupHeader = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr();
		if(newGroupHeader == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstgAgt() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstgAgt().getFinInstnId() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstgAgt().getFinInstnId()
				.getCmbndId() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstgAgt ().getFinInstnId()
				.getCmbndId().getNm() == null)
			return EMPTY_STRING;
		return newGroupHeader.getInstgAgt().getFinInstnId()
		.getCmbndId().getNm();
	}

	/**
	 * Uses the non-creating CmbndId helper; an absent chain or BIC gives EMPTY_STRING.
	 */
	@Override
	public String getDbtrAgtFinInstnIdCmbndIdBic(){
		FinancialInstitutionIdentification3	cmbndId = getDbtrAgtFinInstnIdCmbndId(false);

		if (cmbndId == null)
			return EMPTY_STRING;
 
		if(cmbndId.getBIC() == null)
			return EMPTY_STRING;

		return cmbndId.getBIC();
	}

	/**
	 * Missing levels give EMPTY_STRING; a present member element without an id gives null.
	 */
	@Override
	public String getDbtrAgtFinInstnIdCmbndIdClrSysMmbldId(){

		FinancialInstitutionIdentification3 cmbndId = getDbtrAgtFinInstnIdCmbndId(false);

		if (cmbndId == null)
			return EMPTY_STRING;

		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();

		if (clrSysMmbId == null)
			return EMPTY_STRING;

		return clrSysMmbId.getId();
	}

	/**
	 * Missing levels give EMPTY_STRING; an absent country gives null.
	 */
	@Override
	public String getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry(){

		FinancialInstitutionIdentification3 financialInstitutionIdentification3	= getDbtrAgtFinInstnIdCmbndId(false);

		if (financialInstitutionIdentification3 == null)
			return EMPTY_STRING;

		PostalAddress1 postalAddress1 = financialInstitutionIdentification3.getPstlAdr();

		if (postalAddress1 == null)
			return EMPTY_STRING;

		return postalAddress1.getCtry();
	}

	/**
	 * getDbtrAgtAcct(false) avoids creating the account, but getOrgnlTxRef still adds the entry
	 * and reference when absent.
	 */
	@Override
	public String getDbtrAgtAcctIdPrtryAcctId(){

		CashAccount7 dbtrAgtAcct = getDbtrAgtAcct(false);

		if (dbtrAgtAcct == null)
		    return EMPTY_STRING;

	    AccountIdentification3Choice accountId = dbtrAgtAcct.getId();

	    if (accountId == null)
			return EMPTY_STRING;

	    SimpleIdentificationInformation2 prtryAcct = accountId.getPrtryAcct();
	    
	    if(prtryAcct == null){
	    	return EMPTY_STRING;
	    }
	    if(prtryAcct.getId() == null)
	    	return EMPTY_STRING;
	    
	    return prtryAcct.getId();
	}

	/**
	 * Same read pattern for the debtor account's proprietary id.
	 */
	@Override
	public String getDbtrAcctIdPrtryAcctId(){

		CashAccount7 dbtrAcct = getDbtrAcct(false);

	    if (dbtrAcct == null)
		    return EMPTY_STRING;

	    AccountIdentification3Choice accountId = dbtrAcct.getId();

	    if (accountId == null)
			return EMPTY_STRING;

	    SimpleIdentificationInformation2 prtryAcct = accountId.getPrtryAcct();

	    if(prtryAcct == null){
	    	return EMPTY_STRING;
	    }

	    if(prtryAcct.getId() == null)
	    	return EMPTY_STRING;

	    return prtryAcct.getId();
	}

	/**
	 * Same read pattern for the creditor account; getCdtrAcct is called twice but creates nothing.
	 */
	@Override
	public String getCdtrAcctIdPrtryAcctId(){

		if (getCdtrAcct(false) == null)
		    return EMPTY_STRING;

	    AccountIdentification3Choice accountId = getCdtrAcct(false).getId();

	    if (accountId == null)
			return EMPTY_STRING;

	    SimpleIdentificationInformation2 prtryAcct = accountId.getPrtryAcct();

	    if(prtryAcct == null){
	    	return EMPTY_STRING;
	    }

	    if(prtryAcct.getId() == null)
	    	return EMPTY_STRING;

	    return prtryAcct.getId();
	}

	/**
	 * Debtor agent CmbndId name, or EMPTY_STRING.
	 */
	@Override
	public String getDbtrAgtFinInstnIdCmbndIdNm(){
		
		FinancialInstitutionIdentification3 cmbndId = getDbtrAgtFinInstnIdCmbndId(false);

		if (cmbndId == null)
			return EMPTY_STRING;

		if (cmbndId.getNm() == null)
			return EMPTY_STRING;

		return cmbndId.getNm();
	}

	/**
	 * Address lines are copied into a fresh list; absent levels give an empty list.
	 */
	@Override
	public List<String> getDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(){
		List<String> list = new ArrayList<String>();

		if (getDbtrAgtFinInstnIdCmbndId(false) == null)
			return list;

		PostalAddress1 pstlAdr = getDbtrAgtFinInstnIdCmbndId(false).getPstlAdr();

		if (pstlAdr == null)
			return list;

		 String[] adrLineArray = pstlAdr.getAdrLineArray();

		 if (adrLineArray == null || adrLineArray.length == 0){
			 return list;
		 }else{
			 for (String adrLineStr : adrLineArray) {
				list.add(adrLineStr);
			}
			 return list;
		}
	}

	/**
	 * Validates Document and root first, then creates GrpHdr when absent; used by the agent
	 * setters on the group header.
	 */
	private GroupHeader5 getObjGroupHeader(){
	    validateForHeader();
	    GroupHeader5 grpHdr = ((DocumentDocument) pacsDocument)
		                                .getDocument().getPacs00200102().getGrpHdr();
	    	
	    if(grpHdr == null)
	    	grpHdr = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewGrpHdr();
    	
	    return grpHdr;
	}

	/**
	 * Builds InstdAgt, FinInstnId, CmbndId and ClrSysMmbId on the header as needed, then writes
	 * the id only if none is set.
	 */
	@Override
	public void setInstdAgtFinInstnIdClrSysMmbId(String clrSysMmbId){

		GroupHeader5 grpHdr = getObjGroupHeader();

		BranchAndFinancialInstitutionIdentification3 instdAgt = grpHdr.getInstdAgt();

		if(instdAgt == null)
			instdAgt = grpHdr.addNewInstdAgt();

		FinancialInstitutionIdentification5Choice finInstnId = instdAgt.getFinInstnId();

		if(finInstnId == null)
			finInstnId = instdAgt.addNewFinInstnId();

		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();

		if(cmbndId == null)
			cmbndId = finInstnId.addNewCmbndId();

		ClearingSystemMemberIdentification3Choice clrSysMmbIdObj = cmbndId.getClrSysMmbId();

		if(clrSysMmbIdObj == null)
			clrSysMmbIdObj = cmbndId.addNewClrSysMmbId();

		if(clrSysMmbIdObj.getId() == null)
			clrSysMmbIdObj.setId(clrSysMmbId);
	}



	/**
	 * Same chain as the clearing member setter; only the name is written, and only if absent.
	 */
	@Override
	public void setInstdAgtFinInstnIdNmAndAdrNm(String nm){
		GroupHeader5 grpHdr = getObjGroupHeader();
		BranchAndFinancialInstitutionIdentification3 instdAgt = grpHdr.getInstdAgt();
		if(instdAgt==null){
			instdAgt = grpHdr.addNewInstdAgt();
		}
		FinancialInstitutionIdentification5Choice finInstnId = instdAgt.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = instdAgt.addNewFinInstnId();
		}
		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if(cmbndId == null){
			cmbndId = finInstnId.addNewCmbndId();
		}
		if(cmbndId.getNm()==null){
			cmbndId.setNm(nm);
		}
	}
	/**
	 * Instructing-agent counterpart, set-if-absent.
	 */
	@Override
	public void setInstgAgtFinInstnIdClrSysMmbId(String clrSysMmbId){
		GroupHeader5 grpHdr = getObjGroupHeader();
		BranchAndFinancialInstitutionIdentification3 instgAgt = grpHdr.getInstgAgt();
		if(instgAgt==null){
			instgAgt = grpHdr.addNewInstgAgt();
		}
		FinancialInstitutionIdentification5Choice finInstnId = instgAgt.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = instgAgt.addNewFinInstnId();
		}
		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if(cmbndId == null){
			cmbndId = finInstnId.addNewCmbndId();
		}
		ClearingSystemMemberIdentification3Choice clrSysMmbIdObj = cmbndId.getClrSysMmbId();
		if (clrSysMmbIdObj == null) {
			clrSysMmbIdObj = cmbndId.addNewClrSysMmbId();
		}
		if (clrSysMmbIdObj.getId()==null){
			clrSysMmbIdObj.setId(clrSysMmbId);
		}
	}

	/**
	 * Instructing-agent name, set-if-absent.
	 */
	@Override
	public void setInstgAgtFinInstnIdNmAndAdrNm(String nm) {
		GroupHeader5 grpHdr = getObjGroupHeader();
		BranchAndFinancialInstitutionIdentification3 instgAgt = grpHdr.getInstgAgt();
		if (instgAgt == null) {
			instgAgt = grpHdr.addNewInstgAgt();
		}
		FinancialInstitutionIdentification5Choice finInstnId = instgAgt.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = instgAgt.addNewFinInstnId();
		}
		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if(cmbndId == null){
			cmbndId = finInstnId.addNewCmbndId();
		}
		if(cmbndId.getNm()==null){
			cmbndId.setNm(nm);
		}
	}
	/**
	 * getOrganisationId(true) creates the creditor's Id and OrgId; issuer is written only if
	 * absent.
	 */
	@Override
	public void setCdtrIdOrgIdPrtryIdIssr(String issr) {
		OrganisationIdentification2 orgId = getOrganisationId(true);
		GenericIdentification3 prtryId = orgId.getPrtryId();
		if(prtryId==null){
			prtryId=orgId.addNewPrtryId();
		}
		if(prtryId.getIssr() ==null){
			prtryId.setIssr(issr);
		}
	}
	/**
	 * Set-if-absent for DUNS.
	 */
	@Override
	public void setCdtrOrgIdDuns(String duns) {
		OrganisationIdentification2 orgId = getOrganisationId(true);
		if (orgId.getDUNS() ==null){
			orgId.setDUNS(duns);
		}
	}
	/**
	 * Set-if-absent for USCHU; unlike the status originator setter, no prefix is added.
	 */
	@Override
	public void setCdtrOrgIdUSCHU(String uschu){
		OrganisationIdentification2 orgId = getOrganisationId(true);
		if (orgId.getUSCHU() ==null){
			orgId.setUSCHU(uschu);
		}
	}
	/**
	 * Set-if-absent for BIC.
	 */
	@Override
	public void setCdtrIdOrgIdBIC(String bic){
		OrganisationIdentification2 orgId = getOrganisationId(true);
		if (orgId.getBIC() ==null){
			orgId.setBIC(bic);
		}
	}
	/**
	 * Set-if-absent for the proprietary id.
	 */
	@Override
	public void setCdtrIdOrgIdPrtryIdId(String id) {
		OrganisationIdentification2 orgId = getOrganisationId(true);
		GenericIdentification3 prtryId = orgId.getPrtryId();
		if(prtryId==null){
			prtryId=orgId.addNewPrtryId();
		}
		if(prtryId.getId()==null){
			prtryId.setId(id);
		}
	}
	/**
	 * Set-if-absent, unlike setCdtr, which overwrites.
	 */
	@Override
	public void setCdtrNm(String name) {
		PartyIdentification8 cdtr = getCdtr();
		if (cdtr.getNm()==null){
			cdtr.setNm(name);
		}
	}
	/**
	 * Lines are written only when the creditor address has none.
	 */
	@Override
	public void setCdtrPstlAdrAdrLine(List<String> adrLine) {
		PartyIdentification8 cdtr = getCdtr();
		PostalAddress1 pstlAdr = cdtr.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = cdtr.addNewPstlAdr();
		}
		String[] adrLineArray = pstlAdr.getAdrLineArray();
		if (adrLineArray == null || adrLineArray.length == 0) {
			String[] adrLineArrayIn = new String[adrLine
					.size()];
			int i = 0;
			for (String cmbndIdPstlAdrStr : adrLine) {
				adrLineArrayIn[i] = cmbndIdPstlAdrStr;
				i++;
			}
			pstlAdr.setAdrLineArray(adrLineArrayIn);
		}
	}
	/**
	 * Set-if-absent for the country.
	 */
	@Override
	public void setCdtrPstlAdrCtry(String ctry) {
		PartyIdentification8 cdtr = getCdtr();
		PostalAddress1 pstlAdr = cdtr.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = cdtr.addNewPstlAdr();
		}
		if (pstlAdr.getCtry() ==null){
			pstlAdr.setCtry(ctry);
		}
	}

	/**
	 * Creates every missing level and always overwrites the id, unlike the debtor variant.
	 */
	@Override
	public void setCdtrAcctIdPrtryAcctId(String acctId) {
		CashAccount7 cdtrAcct= getCdtrAcct(true);
		AccountIdentification3Choice id=cdtrAcct.getId();
		if (id==null){
			id = cdtrAcct.addNewId();
		}
		SimpleIdentificationInformation2 prtryAcct =id.getPrtryAcct();
		if (prtryAcct==null){
			prtryAcct = id.addNewPrtryAcct();
		}
			prtryAcct.setId(acctId);	
	}

	/**
	 * Reuses the first private id or adds one; the passport number is overwritten. The other
	 * creditor private id setters follow the same pattern.
	 */
	@Override
	public void setCdtrIdPrvtIdPssptNb(String pssptNb) {
		PartyIdentification8 cdtr = getCdtr();
		Party2Choice idChoice = cdtr.getId();
		if (idChoice == null) {
			idChoice = cdtr.addNewId();
		}
		PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
		PersonIdentification3 prvtId = null;
		if (prvtIdArray == null || prvtIdArray.length == 0) {
			prvtId = idChoice.addNewPrvtId();
		} else {
			prvtId = prvtIdArray[0];
		}
		prvtId.setPsptNb(pssptNb);
	}

	@Override
	public void setCdtrIdPrvtIdTaxIdNb(String taxIdNb) {
		PartyIdentification8 cdtr = getCdtr();
		Party2Choice idChoice = cdtr.getId();
		if (idChoice == null) {
			idChoice = cdtr.addNewId();
		}
		PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
		PersonIdentification3 prvtId = null;
		if (prvtIdArray == null || prvtIdArray.length == 0) {
			prvtId = idChoice.addNewPrvtId();
		} else {
			prvtId = prvtIdArray[0];
		}
		prvtId.setTaxIdNb(taxIdNb);	
	}

	@Override
	public void setCdtrIdPrvtIdDrvrsLicNb(String drvrsLicNb) {
		PartyIdentification8 cdtr = getCdtr();
		Party2Choice idChoice = cdtr.getId();
		if (idChoice == null) {
			idChoice = cdtr.addNewId();
		}
		PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
		PersonIdentification3 prvtId = null;
		if (prvtIdArray == null || prvtIdArray.length == 0) {
			prvtId = idChoice.addNewPrvtId();
		} else {
			prvtId = prvtIdArray[0];
		}
		prvtId.setDrvrsLicNb(drvrsLicNb);	
	}

	@Override
	public void setCdtrIdPrvtIdAlnRegnNb(String alnRegnNb) {
		PartyIdentification8 cdtr = getCdtr();
		Party2Choice idChoice = cdtr.getId();
		if (idChoice == null) {
			idChoice = cdtr.addNewId();
		}
		PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
		PersonIdentification3 prvtId = null;
		if (prvtIdArray == null || prvtIdArray.length == 0) {
			prvtId = idChoice.addNewPrvtId();
		} else {
			prvtId = prvtIdArray[0];
		}
		prvtId.setAlnRegnNb(alnRegnNb);	
	}

	@Override
	public void setCdtrIdPrvtIdMplyrIdNb(String mplyrIdNb) {
		PartyIdentification8 cdtr = getCdtr();
		Party2Choice idChoice = cdtr.getId();
		if (idChoice == null) {
			idChoice = cdtr.addNewId();
		}
		PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
		PersonIdentification3 prvtId = null;
		if (prvtIdArray == null || prvtIdArray.length == 0) {
			prvtId = idChoice.addNewPrvtId();
		} else {
			prvtId = prvtIdArray[0];
		}
		prvtId.setMplyrIdNb(mplyrIdNb);	
	}

	/**
	 * Writes the id and the fixed id type text to the first private id's OthrId, creating it when
	 * absent.
	 */
	@Override
	public void setCdtrIdPrvtIdOthrId(String othrId) {
		PartyIdentification8 cdtr = getCdtr();
		Party2Choice idChoice = cdtr.getId();
		if (idChoice == null) {
			idChoice = cdtr.addNewId();
		}
		PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
		PersonIdentification3 prvtId = null;
		if (prvtIdArray == null || prvtIdArray.length == 0) {
			prvtId = idChoice.addNewPrvtId();
		} else {
			prvtId = prvtIdArray[0];
		}
		GenericIdentification4 otherIdenti = prvtId.getOthrId();
		if(otherIdenti==null){
			otherIdenti = prvtId.addNewOthrId();
		}
		otherIdenti.setId(othrId);
		otherIdenti.setIdTp("Other identification");
	}

	/**
	 * Reads the debtor issuer without creating Id or OrgId, though getDbtr creates the debtor
	 * itself.
	 */
	@Override
	public String getDbtrIdOrgIdPrtryIdIssr() {
		OrganisationIdentification2 dbtrOrgId = getDbtrOrgId(false);
		if (dbtrOrgId==null ){
			return EMPTY_STRING;
		}
		GenericIdentification3 prtryId = dbtrOrgId.getPrtryId();
		if (prtryId==null){
			return EMPTY_STRING;
		}
		if (prtryId.getIssr()!=null){
			return prtryId.getIssr();
		}
		return EMPTY_STRING;
	}
	
	/**
	 * Reads Cdtr directly from the reference so the creditor is not created, but getOrgnlTxRef may
	 * add entry and reference.
	 */
	@Override
	public String getCdtrPstlAdrCtry(){
		PartyIdentification8 cdtr=getOrgnlTxRef().getCdtr();
		if (cdtr == null) {
			return EMPTY_STRING;
		}
		PostalAddress1 pstlAdr= cdtr.getPstlAdr();
		if(pstlAdr==null) {
			return EMPTY_STRING;
		}
		return pstlAdr.getCtry();
	}
	/**
	 * Missing private id or passport number gives EMPTY_STRING; the other private id getters
	 * follow the same rule.
	 */
	@Override
	public String getCdtrIdPrvtIdPssptNb() {
		PersonIdentification3 prvtId = getCdtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getPsptNb()!=null){
			return prvtId.getPsptNb();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getCdtrIdPrvtIdTaxIdNb() {
		PersonIdentification3 prvtId = getCdtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getTaxIdNb()!=null){
			return prvtId.getTaxIdNb();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getCdtrIdPrvtIdDrvrsLicNb() {
		PersonIdentification3 prvtId = getCdtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getDrvrsLicNb()!=null){
			return prvtId.getDrvrsLicNb();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getCdtrIdPrvtIdAlnRegnNb() {
		PersonIdentification3 prvtId = getCdtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getAlnRegnNb()!=null){
			return prvtId.getAlnRegnNb();
		}
		return EMPTY_STRING;
	}
	/**
	 * Needs both OthrId and its id, otherwise EMPTY_STRING.
	 */
	@Override
	public String getCdtrIdPrvtIdOthrId() {
		PersonIdentification3 prvtId = getCdtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getOthrId()==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getOthrId().getId()!=null){
			return prvtId.getOthrId().getId();
		}
		return EMPTY_STRING;
	}
	/**
	 * Goes through getCdtr, so reading the name creates a Cdtr when absent.
	 */
	@Override
	public String getCdtrNm() {
		if (getCdtr().getNm() !=null){
			return (getCdtr().getNm());
		}
		return EMPTY_STRING;
	}
	
	/**
	 * getCdtr creates the creditor if needed; lines are copied into a new list.
	 */
	@Override
	public List<String> getCdtrPstlAdrAdrLine() {
		List<String> list = new ArrayList<String>();
		PostalAddress1 pstlAdr = getCdtr().getPstlAdr();
		if(pstlAdr==null){
			return list;
		}
		String[] adrLineArray = pstlAdr.getAdrLineArray();
		if (adrLineArray == null || adrLineArray.length == 0) {
			return list;
		} else {
			for (String adrLineStr : adrLineArray) {
				list.add(adrLineStr);
			}

			return list;
		}
	}
	/**
	 * getDbtr creates the debtor if needed; an absent country gives null.
	 */
	@Override
	public String getDbtrPstlAdrCtry(){
		PartyIdentification8 dbtr=getDbtr();
		PostalAddress1 pstlAdr= dbtr.getPstlAdr();
		if(pstlAdr==null) {
			return EMPTY_STRING;
		}
		return pstlAdr.getCtry();
	}
	/**
	 * Non-creating read of the debtor DUNS.
	 */
	@Override
	public String getDbtrDUNS() {
		OrganisationIdentification2 orgId = getDbtrOrgId(false);
		if (orgId == null){
			return EMPTY_STRING;
		}
		if (orgId.getDUNS()!=null){
			return orgId.getDUNS();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getDbtrBIC(){
		OrganisationIdentification2 orgId = getDbtrOrgId(false);
		if (orgId == null){
			return EMPTY_STRING;
		}
		if (orgId.getBIC()!=null){
			return orgId.getBIC();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getDbtrUSCHU(){
		OrganisationIdentification2 orgId = getDbtrOrgId(false);
		if (orgId == null){
			return EMPTY_STRING;
		}
		if (orgId.getUSCHU()!=null){
			return orgId.getUSCHU();
		}
		return EMPTY_STRING;
	}
	/**
	 * Creditor organisation getters use getOrganisationId(false), so Id and OrgId are never
	 * created here.
	 */
	@Override
	public String getCdtrDUNS() {
		OrganisationIdentification2 orgId = getOrganisationId(false);
		if (orgId == null){
			return EMPTY_STRING;
		}
		if (orgId.getDUNS()!=null){
			return orgId.getDUNS();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getCdtrBIC(){
		OrganisationIdentification2 orgId = getOrganisationId(false);
		if (orgId == null){
			return EMPTY_STRING;
		}
		if (orgId.getBIC()!=null){
			return orgId.getBIC();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getCdtrUSCHU(){
		OrganisationIdentification2 orgId = getOrganisationId(false);
		if (orgId == null){
			return EMPTY_STRING;
		}
		if (orgId.getUSCHU()!=null){
			return orgId.getUSCHU();
		}
		return EMPTY_STRING;
	}
	
	@Override
	public String getCdtrIdOrgIdPrtryIdIssr() {
		OrganisationIdentification2 organisationId = getOrganisationId(false);
		if (organisationId == null) {
			return EMPTY_STRING;
		}
		GenericIdentification3 prtryId = organisationId.getPrtryId();
		if (prtryId == null) {
			return EMPTY_STRING;
		}
		if (prtryId.getIssr() != null) {
			return prtryId.getIssr();
		}
		return EMPTY_STRING;
	}
	
	
	/**
	 * Debtor private id getters: absent id or field gives EMPTY_STRING.
	 */
	@Override
	public String getDbtridPrvtIdPssptNb() {
		PersonIdentification3 prvtId = getDbtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getPsptNb()!=null){
			return prvtId.getPsptNb();
		}
		return EMPTY_STRING;
	}
	
	
	@Override
	public String getDbtridPrvtIdTaxIdNb() {
		PersonIdentification3 prvtId = getDbtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getTaxIdNb()!=null){
			return prvtId.getTaxIdNb();
		}
		return EMPTY_STRING;
	}
	@Override
	public String getDbtridPrvtIdDrvrsLicNb() {
		PersonIdentification3 prvtId = getDbtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getDrvrsLicNb()!=null){
			return prvtId.getDrvrsLicNb();
		}
		return EMPTY_STRING;
	}
	
	@Override
	public String getDbtridPrvtIdAlinRegnNb() {
		PersonIdentification3 prvtId = getDbtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getAlnRegnNb()!=null){
			return prvtId.getAlnRegnNb();
		}
		return EMPTY_STRING;
	}
	
	@Override
	public String getDbtridPrvtIdOthrId() {
		PersonIdentification3 prvtId = getDbtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getOthrId()==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getOthrId().getId()!=null){
			return prvtId.getOthrId().getId();
		}
		return EMPTY_STRING;
	}
	/**
	 * Employer id number, or EMPTY_STRING when the private id or the number is absent.
	 */
	@Override
	public String getDbtrIdPrvtIdMplyrIdNb() {
		PersonIdentification3 prvtId = getDbtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getMplyrIdNb()==null){
			return EMPTY_STRING;
		}
		if (prvtId.getMplyrIdNb()!=null){
			return prvtId.getMplyrIdNb();
		}
		return EMPTY_STRING;
	}

	@Override
	public String getCdtrIdPrvtIdMplyrIdNb() {
		PersonIdentification3 prvtId = getCdtrPrvtId();
		if (prvtId==null ){
			return EMPTY_STRING;
		}
		if (prvtId.getMplyrIdNb()==null){
			return EMPTY_STRING;
		}
		if (prvtId.getMplyrIdNb()!=null){
			return prvtId.getMplyrIdNb();
		}
		return EMPTY_STRING;
	}

	/**
	 * getDbtr creates a debtor when absent; an absent name gives EMPTY_STRING.
	 */
	@Override
	public String getDbtrNm() {
		if (getDbtr().getNm() !=null){
				return (getDbtr().getNm());
			}
		return EMPTY_STRING;
		
	}

	@Override
	public List<String> getDbtrPstlAdrAdrLines() {
		List<String> list = new ArrayList<String>();
		PostalAddress1 pstlAdr = getDbtr().getPstlAdr();
		if(pstlAdr==null){
			return list;
		}
		String[] adrLineArray = pstlAdr.getAdrLineArray();
		if (adrLineArray == null || adrLineArray.length == 0) {
			return list;
		} else {
			for (String adrLineStr : adrLineArray) {
				list.add(adrLineStr);
			}

			return list;
		}
	}

	/**
	 * false returns null when Id or OrgId is absent, true creates them; getDbtr creates the debtor
	 * either way.
	 */
	private OrganisationIdentification2 getDbtrOrgId(boolean isSetMethod) {
		Party2Choice id = getDbtr().getId();
		if (id == null) {
			if (isSetMethod) {
				id = getDbtr().addNewId();
			} else {
				return null;
			}
		}

		if (id.getOrgId() == null) {
			if (isSetMethod) {
				return id.addNewOrgId();
			} else {
				return null;
			}
		}

		return id.getOrgId();
	}

	/**
	 * Creditor counterpart with the same flag rule; getOrganisationId below behaves the same and
	 * is used by most creditor methods.
	 */
	private OrganisationIdentification2 getCdtrOrgId(boolean isSetMethod) {
		Party2Choice id = getCdtr().getId();
		if (id == null) {
			if (isSetMethod) {
				id = getCdtr().addNewId();
			} else {
				return null;
			}
		}

		if (id.getOrgId() == null) {
			if (isSetMethod) {
				return id.addNewOrgId();
			} else {
				return null;
			}
		}

		return id.getOrgId();
	}

	/**
	 * First private id of the debtor, or null; the debtor is created by getDbtr when absent.
	 */
	private PersonIdentification3 getDbtrPrvtId() {
		Party2Choice id = getDbtr().getId();
		if (id == null) {
			return null;
		} else if (id.getPrvtIdArray().length == 0) {
			return null;
		}
		return id.getPrvtIdArray()[0];
	}



	/**
	 * First private id of the creditor, or null.
	 */
	private PersonIdentification3 getCdtrPrvtId() {
		PersonIdentification3 personIdentification = null;
		Party2Choice id = getCdtr().getId();

		if (id == null)
			return null;

		if (id.getPrvtIdArray().length == 0)
			return null;

		personIdentification = id.getPrvtIdArray()[0];
		return personIdentification;
	}

	/**
	 * Flag rule as in getCdtrOrgId: false never creates, true creates Id and OrgId.
	 */
	private OrganisationIdentification2 getOrganisationId(boolean isSetMethod) {
		PartyIdentification8 cdtr = getCdtr();

		Party2Choice id = cdtr.getId();

		if (id == null) {
			if (!isSetMethod)
				return null;

			id = cdtr.addNewId();
		}

		if (id.getOrgId() == null) {
			if (isSetMethod)
				return id.addNewOrgId();
			else
				return null;
		}

		return id.getOrgId();
	}

	/**
	 * Non-creating read of the creditor proprietary id.
	 */
	@Override
	public String getCdtrIdOrgIdPrtryIdId() {
		OrganisationIdentification2 org = getOrganisationId(false);

		if (org == null)
			return EMPTY_STRING;

		GenericIdentification3 prtryId = org.getPrtryId();
		if (prtryId == null)
			return EMPTY_STRING;

		if (prtryId.getId() != null) {
			return prtryId.getId();
		} else {
			return EMPTY_STRING;
		}
	}

	@Override
	public String getDbtrIdOrgIdPrtryIdId() {
		OrganisationIdentification2 org = getDbtrOrgId(false);
		if (org == null)
			return EMPTY_STRING;
		GenericIdentification3 prtryId = org.getPrtryId();
		if (prtryId == null)
			return EMPTY_STRING;

		if (prtryId.getId() != null) {
			return prtryId.getId();
		} else {
			return EMPTY_STRING;
		}
	}

	/**
	 * Set-if-absent; Id, OrgId and PrtryId are created as needed.
	 */
	@Override
	public void setDbtrIdOrgIdPrtryIdIssr(final String issr) {
		final OrganisationIdentification2 orgId = getDbtrOrgId(true);
		GenericIdentification3 prtryId = orgId.getPrtryId();
		if (prtryId == null)
			prtryId = orgId.addNewPrtryId();
		if (prtryId.getIssr() == null)
			prtryId.setIssr(issr);
	}

	@Override
	public void setDbtrOrgIdDuns(final String duns) {
		final OrganisationIdentification2 orgId = getDbtrOrgId(true);
		if (orgId.getDUNS() == null)
			orgId.setDUNS(duns);
	}

	@Override
	public void setDbtrOrgIdUSCHU(final String uschu) {
		final OrganisationIdentification2 orgId = getDbtrOrgId(true);
		if (orgId.getUSCHU() == null)
			orgId.setUSCHU(uschu);
	}

	@Override
	public void setDbtrIdOrgIdBIC(final String bic) {
		final OrganisationIdentification2 orgId = getDbtrOrgId(true);
		if (orgId.getBIC() == null)
			orgId.setBIC(bic);
	}

	/**
	 * Overwrites the id of the first Othr, adding one when none exists.
	 */
	@Override
	public void setDbtrIdOrgIdOthrId(final String id) {
		final OrganisationIdentification2 orgId = getDbtrOrgId(true);

		final GenericOrganisationIdentification1[] otherIds = orgId.getOthrArray();
		if (otherIds == null || otherIds.length == 0) {
			orgId.addNewOthr();
		}

		final GenericOrganisationIdentification1 otherId = orgId.getOthrArray(0);
		otherId.setId(id);

	}

	@Override
	public void setCdtrIdOrgIdOthrId(final String id) {
		final OrganisationIdentification2 orgId = getCdtrOrgId(true);
		final GenericOrganisationIdentification1[] otherIds = orgId.getOthrArray();
		if (otherIds == null || otherIds.length == 0) {
			orgId.addNewOthr();
		}
		final GenericOrganisationIdentification1 otherId = orgId.getOthrArray(0);
		otherId.setId(id);
	}

	@Override
	public void setDbtrIdOrgIdPrtryIdId(final String id) {
		final OrganisationIdentification2 orgId = getDbtrOrgId(true);
		GenericIdentification3 prtryId = orgId.getPrtryId();
		if (prtryId == null)
			prtryId = orgId.addNewPrtryId();
		if (prtryId.getId() == null)
			prtryId.setId(id);
	}

	/**
	 * Set-if-absent, unlike setDbtr.
	 */
	@Override
	public void setDbtrNm(final String name) {
		final PartyIdentification8 dbtr = getDbtr();

		if (dbtr.getNm() == null)
			dbtr.setNm(name);
	}

	/**
	 * Lines are written only when the debtor address has none.
	 */
	@Override
	public void setDbtrPstlAdrAdrLine(final List<String> adrLine) {
		final PartyIdentification8 dbtr = getDbtr();
		PostalAddress1 pstlAdr = dbtr.getPstlAdr();
		if (pstlAdr == null)
			pstlAdr = dbtr.addNewPstlAdr();
		final String[] adrLineArray = pstlAdr.getAdrLineArray();
		if (adrLineArray == null || adrLineArray.length == 0) {
			final String[] adrLineArrayIn = new String[adrLine.size()];
			int i = 0;
			for (final String cmbndIdPstlAdrStr : adrLine) {
				adrLineArrayIn[i] = cmbndIdPstlAdrStr;
				i++;
			}
			pstlAdr.setAdrLineArray(adrLineArrayIn);
		}
	}

	@Override
	public void setDbtrPstlAdrCtry(final String ctry) {
		final PartyIdentification8 dbtr = getDbtr();
		PostalAddress1 pstlAdr = dbtr.getPstlAdr();
		if (pstlAdr == null)
			pstlAdr = dbtr.addNewPstlAdr();
		if (pstlAdr.getCtry() == null)
			pstlAdr.setCtry(ctry);
	}

	/**
	 * Set-if-absent for the debtor account's proprietary id.
	 */
	@Override
	public void setDbtrAcctIdPrtryAcctId(final String acctId) {
		final boolean isSetMethod = true;
		final CashAccount7 dbtrAcct = getDbtrAcct(isSetMethod);

		AccountIdentification3Choice id = dbtrAcct.getId();
		if (id == null)
			id = dbtrAcct.addNewId();
		SimpleIdentificationInformation2 prtryAcct = id.getPrtryAcct();
		if (prtryAcct == null)
			prtryAcct = id.addNewPrtryAcct();
		if (prtryAcct.getId() == null)
			prtryAcct.setId(acctId);
	}

	// Sums the original instructed amounts over all transactions.
	private BigDecimal calculateOrgnlInstdAmt() {
		// Entries without OrgnlTxRef or Amt add nothing; where Amt exists it must hold an
		// InstdAmt. For example 100 and 50 give 150.
		PaymentTransactionInformation1[] paymentTxInfoArray = getTransactionInfoAndStatus();

		BigDecimal pacsTotalTxAmount = new BigDecimal(0);

		if (paymentTxInfoArray != null && paymentTxInfoArray.length > 0) {
			for (int i = 0; i < paymentTxInfoArray.length; i++) {
				PaymentTransactionInformation1 paymentTxInfo = paymentTxInfoArray[i];
				if (paymentTxInfo != null) {
					OriginalTransactionReference1 objOriginalTransactionReference1 = paymentTxInfo.getOrgnlTxRef();
					if (objOriginalTransactionReference1 != null)
					{
						AmountType2Choice objAmountType2Choice = objOriginalTransactionReference1.getAmt();
						if (objAmountType2Choice != null)
						{
							BigDecimal amount = objAmountType2Choice.getInstdAmt().getBigDecimalValue();
							pacsTotalTxAmount = pacsTotalTxAmount.add(amount);
						}	
					}
				}
			}
		}
		return (pacsTotalTxAmount);
	}

	@Override
	public BigDecimal getOrgnlInstdAmt() {
		return calculateOrgnlInstdAmt();
	}

	/**
	 * Currency of the first entry only; EMPTY_STRING when absent.
	 */
	@Override
	public String getOrgnlInstdAmtCcy() {
		String currency = EMPTY_STRING;
		PaymentTransactionInformation1[] paymentTxInfoArray = getTransactionInfoAndStatus();

		if (paymentTxInfoArray != null && paymentTxInfoArray.length > 0) {
			PaymentTransactionInformation1 paymentTxInfo = paymentTxInfoArray[0];
			if (paymentTxInfo != null) {
				OriginalTransactionReference1 objOriginalTransactionReference1 = paymentTxInfo.getOrgnlTxRef();
				if (objOriginalTransactionReference1 != null)
				{
					AmountType2Choice objAmountType2Choice = objOriginalTransactionReference1.getAmt();
					if (objAmountType2Choice != null)
					{
						currency = objAmountType2Choice.getInstdAmt().getCcy();
					}	
				}
			}
		}
		
		return currency;
	}

	/**
	 * The currency is written only if absent, whereas setOrgnlInstdAmt always overwrites the
	 * amount.
	 */
	@Override
	public void setOrgnlInstdAmtCcy(final String ccy) {
		PaymentTransactionInformation1 paymentTxInfo = getTxInfAndSts();
		OriginalTransactionReference1 orgnlTxRef = paymentTxInfo.getOrgnlTxRef();
		if (orgnlTxRef == null) {
			orgnlTxRef = paymentTxInfo.addNewOrgnlTxRef();
		}
		AmountType2Choice amt = orgnlTxRef.getAmt();
		if (amt == null) {
			amt = orgnlTxRef.addNewAmt();
		}
		CurrencyAndAmount ccyAndAmount = amt.getInstdAmt();
		if (ccyAndAmount == null) {
			ccyAndAmount = amt.addNewInstdAmt();
		}
		if (ccyAndAmount.getCcy() == null) {
			ccyAndAmount.setCcy(ccy);
		}
	}

	/**
	 * Creates reference, Amt and InstdAmt as needed and overwrites the amount.
	 */
	@Override
	public void setOrgnlInstdAmt(BigDecimal amt) {
		PaymentTransactionInformation1 paymentTxInfo = getTxInfAndSts();
		OriginalTransactionReference1 orgnlTxRef = paymentTxInfo.getOrgnlTxRef();
		if (orgnlTxRef == null) {
			orgnlTxRef = paymentTxInfo.addNewOrgnlTxRef();
		}
		AmountType2Choice amtChoice = orgnlTxRef.getAmt();
		if (amtChoice == null) {
			amtChoice = orgnlTxRef.addNewAmt();
		}
		CurrencyAndAmount ccyAndAmount = amtChoice.getInstdAmt();
		if (ccyAndAmount == null) {
			ccyAndAmount = amtChoice.addNewInstdAmt();
		}
		ccyAndAmount.setBigDecimalValue(amt);
	}

	/**
	 * getCmbndIdDbtr always builds the debtor agent chain; the clearing member id is set only if
	 * absent.
	 */
	@Override
	public void setDbtrAgtFinInstnIdCmbndIdClrsysMmbId(final String mmbId) {
		FinancialInstitutionIdentification3 cmbndIdDbtr = getCmbndIdDbtr();
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndIdDbtr.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = cmbndIdDbtr.addNewClrSysMmbId();
		}
		if (clrSysMmbId.getId() == null) {
			clrSysMmbId.setId(mmbId);
		}
	}

	/**
	 * Creates debtor agent, FinInstnId and CmbndId as needed and always returns a non-null
	 * CmbndId.
	 */
	private FinancialInstitutionIdentification3 getCmbndIdDbtr() {
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = getDbtrAgt(true);
		FinancialInstitutionIdentification5Choice finInstnId = dbtrAgt.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = dbtrAgt.addNewFinInstnId();
		}

		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if (cmbndId == null) {
			cmbndId = finInstnId.addNewCmbndId();
		}
		return cmbndId;
	}

	/**
	 * Set-if-absent for BIC.
	 */
	@Override
	public void setDbtrAgtFinInstnIdCmbndIdBic(final String bic) {
		final FinancialInstitutionIdentification3 cmbndIdDbtr = getCmbndIdDbtr();

		if (cmbndIdDbtr.getBIC() == null)
			cmbndIdDbtr.setBIC(bic);
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdName(final String name) {
		final FinancialInstitutionIdentification3 cmbndIdDbtr = getCmbndIdDbtr();

		if (cmbndIdDbtr.getNm() == null)
			cmbndIdDbtr.setNm(name);
	}

	/**
	 * Lines are copied by index only when the address has none.
	 */
	@Override
	public void setDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(final List<String> addressLine) {
		PostalAddress1 pstlAdr = getCmbndIdDbtr().getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = getCmbndIdDbtr().addNewPstlAdr();
		}
		final String[] adrLineArray = pstlAdr.getAdrLineArray();
		if (adrLineArray == null || adrLineArray.length == 0) {
			final String[] cmbndIdPstlAdrLineArray = new String[addressLine.size()];
			for (int i = 0; addressLine.size() > i; i++) {
				cmbndIdPstlAdrLineArray[i] = addressLine.get(i);
			}
			pstlAdr.setAdrLineArray(cmbndIdPstlAdrLineArray);
		}
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdPstlAdrCtry(final String country) {
		PostalAddress1 pstlAdr = getCmbndIdDbtr().getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = getCmbndIdDbtr().addNewPstlAdr();
		}
		if (pstlAdr.getCtry() == null) {
			pstlAdr.setCtry(country);
		}
	}

	/**
	 * Always overwrites, unlike setDbtrAcctIdPrtryAcctId.
	 */
	@Override
	public void setDbtrAgtAcctIdPrtryAcctId(final String identifier) {
		final boolean isSetMethod = true;
		final CashAccount7 dbtrAgtAcct = getDbtrAgtAcct(isSetMethod);
		AccountIdentification3Choice id = dbtrAgtAcct.getId();
		if (id == null) {
			id = dbtrAgtAcct.addNewId();
		}
		SimpleIdentificationInformation2 prtryAcct = id.getPrtryAcct();
		if (prtryAcct == null) {
			prtryAcct = id.addNewPrtryAcct();
		}
		prtryAcct.setId(identifier);
	}

	/**
	 * Set-if-absent on the first entry.
	 */
	@Override
	public void setOriginalInstructorId(final String id) {
		PaymentTransactionInformation1 txInfo = getTxInfAndSts();
		if (txInfo.getOrgnlInstrId() == null) {
			txInfo.setOrgnlInstrId(id);
		}
	}

	/**
	 * Expects OrgnlGrpInfAndSts to exist; overwrites the count text.
	 */
	@Override
	public void setOriginalNumberOfTransactions(final String numberOfTransactions) {
		OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		originalGroupInfo.setOrgnlNbOfTxs(numberOfTransactions);
	}

	/**
	 * Writes unconditionally, unlike setOrgnlCtrlSum, which only updates an existing value.
	 */
	@Override
	public void setOriginalControlSum(final BigDecimal controlSum) {
		OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		originalGroupInfo.setOrgnlCtrlSum(controlSum);
	}

	/**
	 * Overwrites the Prtry of the first group-level reason, creating reason and StsRsn as needed.
	 */
	@Override
	public void setStatusReasonProprietary(final String reasonPrtry) {
		StatusReasonInformation1 statusRsnInfo = getStatusReasonInformation();
		if (statusRsnInfo.getStsRsn() == null) {
			statusRsnInfo.addNewStsRsn();
		}
		StatusReason1Choice statusReason = statusRsnInfo.getStsRsn();
		statusReason.setPrtry(reasonPrtry);
	}

	/**
	 * Appends on every call, so repeated calls accumulate lines.
	 */
	@Override
	public void setAdditionalStatusReasonInfo(final String errorDescription) {
		StatusReasonInformation1 statusRsnInfo = getStatusReasonInformation();
		statusRsnInfo.addAddtlStsRsnInf(errorDescription);
	}

	/**
	 * First group-level status reason, adding one when none exists; expects OrgnlGrpInfAndSts to
	 * exist.
	 */
	private StatusReasonInformation1 getStatusReasonInformation() {
		OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		StatusReasonInformation1[] statusRsnInfoArray = originalGroupInfo.getStsRsnInfArray();
		if (statusRsnInfoArray == null || statusRsnInfoArray.length < 1) {
			originalGroupInfo.addNewStsRsnInf();
		}
		StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
		return statusRsnInfo;
	}

	/**
	 * Set-if-absent for the local instrument code on the first entry.
	 */
	@Override
	public void setLocalInstrument(final String localInstrument) {
		PaymentTransactionInformation1 txInfo = getTxInfAndSts();
		OriginalTransactionReference1 orgnlTxRef = txInfo.getOrgnlTxRef();
		if (orgnlTxRef == null) {
			orgnlTxRef = txInfo.addNewOrgnlTxRef();
		}
		PaymentTypeInformation6 pmtTpInf = orgnlTxRef.getPmtTpInf();
		if (pmtTpInf == null) {
			pmtTpInf = orgnlTxRef.addNewPmtTpInf();
		}
		LocalInstrument1Choice lclInstrm = pmtTpInf.getLclInstrm();
		if (lclInstrm == null) {
			lclInstrm = pmtTpInf.addNewLclInstrm();
		}
		if (lclInstrm.getCd() == null) {
			lclInstrm.setCd(localInstrument);
		}
	}

	/**
	 * Builds the status originator chain on the first group-level reason and overwrites DUNS. The
	 * status originator setters that follow share this pattern.
	 */
	@Override
	public void setStatusOriginatorIdDUNS(final String duns) {
		OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
		if (statusRsnInfoArr == null || statusRsnInfoArr.length < 1) {
			originalGroupInfo.addNewStsRsnInf();
			}
		
		StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
		if (statusRsnInfo.getStsOrgtr() == null) {
			statusRsnInfo.addNewStsOrgtr();
		}
		PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
		if (statusOriginator.getId() == null) {
			statusOriginator.addNewId();
		}
		Party2Choice id = statusOriginator.getId();
		if (id.getOrgId() == null) {
			id.addNewOrgId();
		}
		OrganisationIdentification2 orgId = id.getOrgId();
		orgId.setDUNS(duns);
	}

	/**
	 * Creates the originator's postal address and overwrites its country.
	 */
	@Override
	public void setStatusOriginatorCountry(final String country) {
		OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
		if (statusRsnInfoArr == null || statusRsnInfoArr.length < 1) {
			originalGroupInfo.addNewStsRsnInf();
			}
		
		StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
		if (statusRsnInfo.getStsOrgtr() == null) {
			statusRsnInfo.addNewStsOrgtr();
		}
		PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
		if (statusOriginator.getPstlAdr() == null) {
			statusOriginator.addNewPstlAdr();
		}
		PostalAddress1 postalAddress = statusOriginator.getPstlAdr();
		postalAddress.setCtry(country);
	}

	/**
	 * The value is passed through appendWithChipsId before it is stored.
	 */
	@Override
	public void setStatusOriginatorOrgIdUSCHU(final String uschu) {
		OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
		if (statusRsnInfoArr == null || statusRsnInfoArr.length < 1) {
			originalGroupInfo.addNewStsRsnInf();
			}
		
		StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
		if (statusRsnInfo.getStsOrgtr() == null) {
			statusRsnInfo.addNewStsOrgtr();
		}
		PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
		if (statusOriginator.getId() == null) {
			statusOriginator.addNewId();
		}
		Party2Choice id = statusOriginator.getId();
		if (id.getOrgId() == null) {
			id.addNewOrgId();
		}
		OrganisationIdentification2 orgId = id.getOrgId();
		orgId.setUSCHU(appendWithChipsId(uschu));
	}



  /**
   * Overwrites the id of the first Othr, adding one when absent.
   */
  @Override
  public void setStatusOriginatorOrgIdOthrId(final String othrId) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getId() == null) {
      statusOriginator.addNewId();
    }
    final Party2Choice id = statusOriginator.getId();
    if (id.getOrgId() == null) {
      id.addNewOrgId();
    }
    final OrganisationIdentification2 orgId = id.getOrgId();
    GenericOrganisationIdentification1[] othrArray = orgId.getOthrArray();
    if ((othrArray == null) || (othrArray.length == 0)) {
      orgId.addNewOthr();
    }
    GenericOrganisationIdentification1 othrArray1 = orgId.getOthrArray(0);
    othrArray1.setId(othrId);
  }

  // Prefixes a non-blank CHIPS identifier with "CH" unless it already starts with it.
  private String appendWithChipsId(final String uschu) {
    // A non-blank value gets CH in front unless it already starts with CH: 12345 becomes CH12345
    // and CH12345 is kept. The check is case-sensitive, so ch1 becomes CHch1; a blank value is
    // returned as given.
    final String chipsFormat = "CH";
    if (!Text.isBlank(uschu)) {
      return uschu.startsWith("CH") ? uschu : chipsFormat.concat(uschu);
    } else {
      return uschu;
    }
  }

  /**
   * Overwrites the originator's organisation BIC.
   */
  @Override
  public void setStatusOriginatorOrgIdBIC(final String bic) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getId() == null) {
      statusOriginator.addNewId();
    }
    final Party2Choice id = statusOriginator.getId();
    if (id.getOrgId() == null) {
      id.addNewOrgId();
    }
    final OrganisationIdentification2 orgId = id.getOrgId();
    orgId.setBIC(bic);
  }

  /**
   * Creates PrtryId if needed and overwrites its id.
   */
  @Override
  public void setStatusOriginatorOrgIdPrtryIdId(final String idString) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getId() == null) {
      statusOriginator.addNewId();
    }
    final Party2Choice id = statusOriginator.getId();
    if (id.getOrgId() == null) {
      id.addNewOrgId();
    }
    final OrganisationIdentification2 orgId = id.getOrgId();

    GenericIdentification3 prtryId = orgId.getPrtryId();
    if (prtryId == null) {
      prtryId = orgId.addNewPrtryId();
    }
    prtryId.setId(idString);
  }

  /**
   * Reuses or creates the first private id and overwrites the passport number.
   */
  @Override
  public void setStatusOriginatorPrvtIdPsptNb(final String psptNb) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getId() == null) {
      statusOriginator.addNewId();
    }
    final Party2Choice id = statusOriginator.getId();
    if ((id.getPrvtIdArray() == null) || (id.getPrvtIdArray().length < 1)) {
      id.addNewPrvtId();
    }
    final PersonIdentification3 prvtId = id.getPrvtIdArray()[0];
    prvtId.setPsptNb(psptNb);
  }

  /**
   * Same pattern, for the driving licence number.
   */
  @Override
  public void setStatusOriginatorPrvtIdDrvrsLicNb(final String drvrsLicNb) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getId() == null) {
      statusOriginator.addNewId();
    }
    final Party2Choice id = statusOriginator.getId();
    if ((id.getPrvtIdArray() == null) || (id.getPrvtIdArray().length < 1)) {
      id.addNewPrvtId();
    }
    final PersonIdentification3 prvtId = id.getPrvtIdArray()[0];
    prvtId.setDrvrsLicNb(drvrsLicNb);
  }

  /**
   * Same pattern, for the tax id number.
   */
  @Override
  public void setStatusOriginatorPrvtIdTaxIdNb(final String taxIdNb) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getId() == null) {
      statusOriginator.addNewId();
    }
    final Party2Choice id = statusOriginator.getId();
    if ((id.getPrvtIdArray() == null) || (id.getPrvtIdArray().length < 1)) {
      id.addNewPrvtId();
    }
    final PersonIdentification3 prvtId = id.getPrvtIdArray()[0];
    prvtId.setTaxIdNb(taxIdNb);
  }

  /**
   * Same pattern, for the alien registration number.
   */
  @Override
  public void setStatusOriginatorPrvtIdAlnRegnNb(final String regNum) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getId() == null) {
      statusOriginator.addNewId();
    }
    final Party2Choice id = statusOriginator.getId();
    if ((id.getPrvtIdArray() == null) || (id.getPrvtIdArray().length < 1)) {
      id.addNewPrvtId();
    }
    final PersonIdentification3 prvtId = id.getPrvtIdArray()[0];
    prvtId.setAlnRegnNb(regNum);
  }

  /**
   * Same pattern, for the employer id number.
   */
  @Override
  public void setStatusOriginatorPrvtIdMplyrIdNb(final String mplyrIdNb) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getId() == null) {
      statusOriginator.addNewId();
    }
    final Party2Choice id = statusOriginator.getId();
    if (id.getPrvtIdArray() == null) {
      id.addNewPrvtId();
    }

    if ((id.getPrvtIdArray() == null) || (id.getPrvtIdArray().length < 1)) {
      id.addNewPrvtId();
    }
    final PersonIdentification3 prvtId = id.getPrvtIdArray()[0];
    prvtId.setMplyrIdNb(mplyrIdNb);
  }

  /**
   * Writes the id plus the fixed id type text to the first private id's OthrId.
   */
  @Override
  public void setStatusOriginatorPrvtIdOthrId(final String id) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getId() == null) {
      statusOriginator.addNewId();
    }
    final Party2Choice origId = statusOriginator.getId();
    if ((origId.getPrvtIdArray() == null) || (origId.getPrvtIdArray().length < 1)) {
      origId.addNewPrvtId();
    }
    final PersonIdentification3 prvtId = origId.getPrvtIdArray()[0];
    if (prvtId.getOthrId() == null) {
      prvtId.addNewOthrId();
    }

    GenericIdentification4 otherId = prvtId.getOthrId();
    if (otherId == null) {
      otherId = prvtId.addNewOthrId();
    }

    otherId.setId(id);

    otherId.setIdTp("Other identification");
  }

  /**
   * Overwrites the originator name.
   */
  @Override
  public void setStatusOriginatorName(final String originatorName) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    statusOriginator.setNm(originatorName);
  }

  /**
   * Appends lines, skipping blank ones: {L1, "", L2} adds L1 and L2. Repeated calls add the lines
   * again.
   */
  @Override
  public void setStatusOriginatorAddressLine(final String[] addressLine) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getPstlAdr() == null) {
      statusOriginator.addNewPstlAdr();
    }
    final PostalAddress1 postalAddress = statusOriginator.getPstlAdr();
    if ((addressLine != null) && (addressLine.length > 0)) {
      for (int i = 0; i < addressLine.length; i++) {
        if (!Text.isBlank(addressLine[i])) {
          postalAddress.addAdrLine(addressLine[i]);
        }
      }
    }
  }

  /**
   * Returns the computed entry total, not the stored OrgnlCtrlSum element.
   */
  @Override
  public BigDecimal getOrgnlCtrlSum() {
    return getTotalInterBankSettlementAmount();
  }

  /**
   * Updates only when a control sum already exists; with none, the call does nothing. Use
   * setOriginalControlSum to write unconditionally.
   */
  @Override
  public void setOrgnlCtrlSum(final BigDecimal ctrlSum) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    BigDecimal amount = originalGroupInfo.getOrgnlCtrlSum();
    if ((amount != null)) {
      originalGroupInfo.setOrgnlCtrlSum(ctrlSum);
    }
  }

  /**
   * Despite its name, stores the id under the first entry's OrgnlTxRef DbtrAcct Id PrtryAcct,
   * building each level, and overwrites it.
   */
  @Override
  public void setOriginalTxRefPrtryAcct(final String id) {
    final Pacs00200102 pacs002 = ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102();
    if ((pacs002.getTxInfAndStsArray() == null) || (pacs002.getTxInfAndStsArray().length < 1)) {
      pacs002.addNewTxInfAndSts();
    }
    final PaymentTransactionInformation1[] txInfAndStsArr = pacs002.getTxInfAndStsArray();
    if (txInfAndStsArr[0].getOrgnlTxRef() == null) {
      txInfAndStsArr[0].addNewOrgnlTxRef();
    }

    final OriginalTransactionReference1 orgnlTxRef = txInfAndStsArr[0].getOrgnlTxRef();
    if (orgnlTxRef.getDbtrAcct() == null) {
      orgnlTxRef.addNewDbtrAcct();
    }

    final CashAccount7 dbtrAcct = orgnlTxRef.getDbtrAcct();
    if (dbtrAcct.getId() == null) {
      dbtrAcct.addNewId();
    }

    final AccountIdentification3Choice acctId = dbtrAcct.getId();
    if (acctId.getPrtryAcct() == null) {
      acctId.addNewPrtryAcct();
    }
    SimpleIdentificationInformation2 prtryAcct = acctId.getPrtryAcct();
    if (prtryAcct == null) {
      prtryAcct = acctId.addNewPrtryAcct();
    }
    prtryAcct.setId(id);
  }

  /**
   * Through getIntrBkSttlmAmt, which validates and creates the element; the amount is overwritten.
   */
  @Override
  public void setOrgnlIntrBnkSttlmAmt(final BigDecimal amount) {
    final CurrencyAndAmount intrBkSttlmAmt = getIntrBkSttlmAmt();
    intrBkSttlmAmt.setBigDecimalValue(amount);
  }

  /**
   * Shares the element with the amount setter; the currency is overwritten.
   */
  @Override
  public void setOrgnlIntrBnkSttlmAmtCcy(final String currency) {
    final CurrencyAndAmount intrBkSttlmAmt = getIntrBkSttlmAmt();
    intrBkSttlmAmt.setCcy(currency);
  }

  /**
   * The local named cdtr holds the debtor party. Reuses or creates the first private id and
   * overwrites the passport number.
   */
  @Override
  public void setDbtrIdPrvtIdPssptNb(final String pssptNb) {
    final PartyIdentification8 cdtr = getDbtr();
    Party2Choice idChoice = cdtr.getId();
    if (idChoice == null) {
      idChoice = cdtr.addNewId();
    }
    PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
    PersonIdentification3 prvtId = null;
    if ((prvtIdArray == null) || (prvtIdArray.length == 0)) {
      prvtId = idChoice.addNewPrvtId();
    } else {
      prvtId = prvtIdArray[0];
    }
    prvtId.setPsptNb(pssptNb);
  }

  @Override
  public void setDbtrIdPrvtIdTaxIdNb(final String taxIdNb) {
    final PartyIdentification8 cdtr = getDbtr();
    Party2Choice idChoice = cdtr.getId();
    if (idChoice == null) {
      idChoice = cdtr.addNewId();
    }
    PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
    PersonIdentification3 prvtId = null;
    if ((prvtIdArray == null) || (prvtIdArray.length == 0)) {
      prvtId = idChoice.addNewPrvtId();
    } else {
      prvtId = prvtIdArray[0];
    }
    prvtId.setTaxIdNb(taxIdNb);
  }

  @Override
  public void setDbtrIdPrvtIdDrvrsLicNb(final String drvrsLicNb) {
    final PartyIdentification8 cdtr = getDbtr();
    Party2Choice idChoice = cdtr.getId();
    if (idChoice == null) {
      idChoice = cdtr.addNewId();
    }
    PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
    PersonIdentification3 prvtId = null;
    if ((prvtIdArray == null) || (prvtIdArray.length == 0)) {
      prvtId = idChoice.addNewPrvtId();
    } else {
      prvtId = prvtIdArray[0];
    }
    prvtId.setDrvrsLicNb(drvrsLicNb);
  }

  @Override
  public void setDbtrIdPrvtIdAlnRegnNb(final String alnRegnNb) {
    final PartyIdentification8 cdtr = getDbtr();
    Party2Choice idChoice = cdtr.getId();
    if (idChoice == null) {
      idChoice = cdtr.addNewId();
    }
    PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
    PersonIdentification3 prvtId = null;
    if ((prvtIdArray == null) || (prvtIdArray.length == 0)) {
      prvtId = idChoice.addNewPrvtId();
    } else {
      prvtId = prvtIdArray[0];
    }
    prvtId.setAlnRegnNb(alnRegnNb);
  }

  @Override
  public void setDbtrIdPrvtIdMplyrIdNb(final String mplyrIdNb) {
    final PartyIdentification8 cdtr = getDbtr();
    Party2Choice idChoice = cdtr.getId();
    if (idChoice == null) {
      idChoice = cdtr.addNewId();
    }
    PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
    PersonIdentification3 prvtId = null;
    if ((prvtIdArray == null) || (prvtIdArray.length == 0)) {
      prvtId = idChoice.addNewPrvtId();
    } else {
      prvtId = prvtIdArray[0];
    }
    prvtId.setMplyrIdNb(mplyrIdNb);
  }

  /**
   * Writes the id and fixed id type text to the debtor's OthrId.
   */
  @Override
  public void setDbtrIdPrvtIdOthrId(final String othrId) {
    final PartyIdentification8 cdtr = getDbtr();
    Party2Choice idChoice = cdtr.getId();
    if (idChoice == null) {
      idChoice = cdtr.addNewId();
    }
    PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
    PersonIdentification3 prvtId = null;
    if ((prvtIdArray == null) || (prvtIdArray.length == 0)) {
      prvtId = idChoice.addNewPrvtId();
    } else {
      prvtId = prvtIdArray[0];
    }
    GenericIdentification4 otherIdenti = prvtId.getOthrId();
    if (otherIdenti == null) {
      otherIdenti = prvtId.addNewOthrId();
    }
    otherIdenti.setId(othrId);
    otherIdenti.setIdTp("Other identification");
  }



	/**
	 * Builds the originator chain and sets the id type on OthrId, which is always created before
	 * being written.
	 */
	@Override
	public void setStatusOriginatorPrvtIdOthrIdIdType(String idType) {

		OriginalGroupInformation1 ogi = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		StatusReasonInformation1[] statusReasonInfoArray = ogi.getStsRsnInfArray();
		if(statusReasonInfoArray == null || statusReasonInfoArray.length < 1){
			ogi.addNewStsRsnInf();
		}


		StatusReasonInformation1 statusReasonInformation = ogi.getStsRsnInfArray()[0];
		if(statusReasonInformation.getStsOrgtr() == null){
			statusReasonInformation.addNewStsOrgtr();
		}

		PartyIdentification8 stsOrgntr= statusReasonInformation.getStsOrgtr();
		if(stsOrgntr.getId() == null){
			stsOrgntr.addNewId();
		}
		Party2Choice id = stsOrgntr.getId();
		if(id.getPrvtIdArray() == null || id.getPrvtIdArray().length < 1){
			id.addNewPrvtId();
		}
		PersonIdentification3 personIdenficator = id.getPrvtIdArray()[0];
		if(personIdenficator.getOthrId() == null){
			personIdenficator.addNewOthrId();
		}

		if(personIdenficator.getOthrId()!=null){
			personIdenficator.getOthrId().setIdTp(idType);
		}else{
			GenericIdentification4 genericID = personIdenficator.addNewOthrId();
			genericID.setIdTp(idType);
		}
	}

	/**
	 * Raw access; may return null.
	 */
	public OriginalGroupInformation1 getOriginalGroupInfoAndStatus() {

		return ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
	}

	/**
	 * First additional info of the first group-level reason, which is created when absent; blank
	 * text gives EMPTY_STRING.
	 */
	@Override
	public String getAdditionalStatusReasonInfo() {

		String info = EMPTY_STRING;
		String[] infoArray = this.getStatusReasonInformation().getAddtlStsRsnInfArray();

		if(infoArray != null && infoArray.length > 0){

			info = infoArray[0];
			if(Text.isBlank(info)){
				info = EMPTY_STRING;
			}
		}
		return info;
	}

	/**
	 * All additional info lines of the first group-level reason; an empty list when there are
	 * none.
	 */
	@Override
	public List<String> getAdditionalStatusReasonInfos() {
		String[] infoArray = this.getStatusReasonInformation().getAddtlStsRsnInfArray();

		if(infoArray != null && infoArray.length > 0){
			List<String> info = new ArrayList<String>();
			for(int x = 0; x < infoArray.length; x ++){
				info.add(infoArray[x]);

			}
			return info.isEmpty() ? null : info;

		}
		return new ArrayList<String>();
	}

	/**
	 * Sets Cd on the first reason of the first entry, creating reason and StsRsn; without entries
	 * nothing happens.
	 */
	@Override
	public void setStatusReasonInformation(String statusCode) {

		PaymentTransactionInformation1[] paymentTransactionInformation1Array =this.getTransactionInfoAndStatus();

		if(paymentTransactionInformation1Array!=null&&paymentTransactionInformation1Array.length>0){

			PaymentTransactionInformation1 objPaymentTransactionInformation1 = paymentTransactionInformation1Array[0];

			StatusReasonInformation1[] statusReasonInformation1Array =objPaymentTransactionInformation1.getStsRsnInfArray();

			if(statusReasonInformation1Array == null || statusReasonInformation1Array.length < 1){
				objPaymentTransactionInformation1.addNewStsRsnInf();
			}

			statusReasonInformation1Array =objPaymentTransactionInformation1.getStsRsnInfArray();

			if(statusReasonInformation1Array[0].getStsRsn() == null){
				statusReasonInformation1Array[0].addNewStsRsn();
			}

			StatusReason1Choice statusReason1Choice = statusReasonInformation1Array[0].getStsRsn();
			statusReason1Choice.setCd(TransactionRejectReason2Code.Enum.forString(statusCode));

		}
	}

	/**
	 * First entry's charge bearer text; a null array or blank code gives EMPTY_STRING.
	 */
	@Override
	public String getChargeBearer() {

		PaymentTransactionInformation1[] paymentTransactionInformation1Array =this.getTransactionInfoAndStatus();

		if(paymentTransactionInformation1Array==null){
			return EMPTY_STRING;
		}

		PaymentTransactionInformation1 objPaymentTransactionInformation1 = paymentTransactionInformation1Array[0];

		ChargeBearerType1Code.Enum chargeBearerCode = objPaymentTransactionInformation1.getChrgBr();
		if(chargeBearerCode == null || Text.isBlank(chargeBearerCode.toString())){
			return EMPTY_STRING;
		}
		return chargeBearerCode.toString();
	}

	/**
	 * First entry only. Each charge with an amount becomes currency text followed by amount text,
	 * so EUR and 2.50 give EUR2.50. A null entry or charge array gives null.
	 */
	@Override
	public List<String> getCharges() {

		List<String> chargeList = new ArrayList<String>();
		PaymentTransactionInformation1[] paymentTransactionInformation1Array =this.getTransactionInfoAndStatus();

		if(paymentTransactionInformation1Array==null){
			return null;
		}

		PaymentTransactionInformation1 objPaymentTransactionInformation1 = paymentTransactionInformation1Array[0];
		ChargesInformation1[] chargeArray = objPaymentTransactionInformation1.getChrgsInfArray();

		if(chargeArray == null){
			return null;
		}

		for(int i = 0; i < chargeArray.length; i++){

			ChargesInformation1 charge = chargeArray[i];
			CurrencyAndAmount curAmt = charge.getChrgsAmt();

			// each entry is the currency code followed by the amount
			if(curAmt!=null){
				chargeList.add(curAmt.getCcy() + curAmt.getBigDecimalValue());
			}
		}
		return chargeList;
	}

	/**
	 * Goes through getRmtInf(false), so only the first entry is read; absent remittance gives an
	 * empty list.
	 */
	@Override
	public List<String> getRmtInfUstrd() {

		List<String> ustrdList = new ArrayList<String>();
		RemittanceInformation1 rmtInf =getRmtInf(false);
		if(rmtInf == null){
			return ustrdList;
		}
		String[] ustrd = rmtInf.getUstrdArray();

		if(ustrd == null || ustrd.length == 0){
			return ustrdList;
		}
		for(int i = 0; i < rmtInf.getUstrdArray().length; i++){
			ustrdList.add(rmtInf.getUstrdArray(i));
		}
		return ustrdList;

	}

	/**
	 * Creates the remittance chain and appends a line on every call.
	 */
	@Override
	public void setRmtInfUstrd(String ustrd) {

		RemittanceInformation1 rmtInf = getRmtInf(true);
		rmtInf.addUstrd(ustrd);
	}

	/**
	 * Validates, then returns the first entry's OrgnlTxRef IntrBkSttlmAmt, creating it when
	 * absent.
	 */
	private CurrencyAndAmount getIntrBkSttlmAmt(){

		validateForHeader();

		OriginalTransactionReference1 orgnlTxRef = getOrgnlTxRef();
		CurrencyAndAmount intrBkSttlmAmt =  orgnlTxRef.getIntrBkSttlmAmt();

		if(intrBkSttlmAmt == null){
			orgnlTxRef.addNewIntrBkSttlmAmt() ;
		}

		return orgnlTxRef.getIntrBkSttlmAmt();
	}

	// With addNew false, returns null when the original transaction reference or remittance info is missing;
	// otherwise creates the missing elements.
	private RemittanceInformation1 getRmtInf(boolean addNew){

		 // getTxInfAndSts adds an entry even when addNew is false, so only the levels below it
		 // stay uncreated.
		 PaymentTransactionInformation1 txInfArray 	= getTxInfAndSts();
		 OriginalTransactionReference1 orgnlTxRef 	= txInfArray.getOrgnlTxRef();

		 if(orgnlTxRef == null){
			 if(addNew == false){
				 return null;
			 } else {
				 txInfArray.addNewOrgnlTxRef();
			 }
		 }

		 orgnlTxRef 					= txInfArray.getOrgnlTxRef();
		 RemittanceInformation1 rmtInf 	= orgnlTxRef.getRmtInf();

		 if(rmtInf == null){
			 if(addNew == false){
				 return null;
			 } else {
				 orgnlTxRef.addNewRmtInf();
			 }
		 }

		 rmtInf = orgnlTxRef.getRmtInf();

		 return rmtInf;
	}

	/**
	 * Uses the first private id of the debtor; overwrites the customer number.
	 */
	@Override
	public void setDbtrCstmrNb(String customerNb) {

		PartyIdentification8 	cdtr 					= getDbtr();
		Party2Choice 			idChoice				= cdtr.getId();
		PersonIdentification3[] prvtIdArray 			= null;
		PersonIdentification3 	prvtId 					= null;

		if(idChoice == null){
			idChoice  = cdtr.addNewId();
		}

		prvtIdArray = idChoice.getPrvtIdArray();

		if(prvtIdArray == null || prvtIdArray.length == 0){
			prvtId = idChoice.addNewPrvtId();
		} else {
			prvtId = prvtIdArray[0];
		}

		prvtId.setCstmrNb(customerNb);
	}

	/**
	 * Same pattern for the identity card number.
	 */
	@Override
	public void setDbtrIdntyCardNb(String idntyCardNb){

		PartyIdentification8 	cdtr 					= getDbtr();
		Party2Choice 			idChoice				= cdtr.getId();
		PersonIdentification3[] prvtIdArray 			= null;
		PersonIdentification3 	prvtId 					= null;

		if(idChoice == null){
			idChoice  = cdtr.addNewId();
		}

		prvtIdArray = idChoice.getPrvtIdArray();

		if(prvtIdArray == null || prvtIdArray.length == 0){
			prvtId = idChoice.addNewPrvtId();
		} else {
			prvtId = prvtIdArray[0];
		}

		prvtId.setIdntyCardNb(idntyCardNb);

	}

	/**
	 * Same pattern for the social security number.
	 */
	@Override
	public void setDbtrSclSctyNb(String sclSctyNb){

		PartyIdentification8 	cdtr 					= getDbtr();
		Party2Choice 			idChoice				= cdtr.getId();
		PersonIdentification3[] prvtIdArray 			= null;
		PersonIdentification3 	prvtId 					= null;

		if(idChoice == null){
			idChoice  = cdtr.addNewId();
		}

		prvtIdArray = idChoice.getPrvtIdArray();

		if(prvtIdArray == null || prvtIdArray.length == 0){
			prvtId = idChoice.addNewPrvtId();
		} else {
			prvtId = prvtIdArray[0];
		}

		prvtId.setSclSctyNb(sclSctyNb);

	}

	/**
	 * Ensures entry, first reason and StsRsn exist, then overwrites the Prtry.
	 */
	@Override
	public void setTransactionStatusReasonProprietary(String prtry) {

		StatusReason1Choice stsRsn = null;
		StatusReasonInformation1 stsRsnInf = null;
		StatusReasonInformation1[] stsRsnInfArray = null;

		PaymentTransactionInformation1[] txInfoAndSts = getTransactionInfoAndStatus();
		if(txInfoAndSts == null || txInfoAndSts.length < 1){
			((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
			txInfoAndSts = getTransactionInfoAndStatus();
		}

		stsRsnInfArray = txInfoAndSts[0].getStsRsnInfArray();

		if(stsRsnInfArray == null || stsRsnInfArray.length < 1){
			txInfoAndSts[0].addNewStsRsnInf();
		}

		stsRsnInf = txInfoAndSts[0].getStsRsnInfArray()[0];
		stsRsn = stsRsnInf.getStsRsn();

		if(stsRsn == null){
			stsRsnInf.addNewStsRsn();
			stsRsn = stsRsnInf.getStsRsn();
		}

		stsRsn.setPrtry(prtry);
	}

	/**
	 * Transaction-level originator on the first entry's first reason, unlike
	 * setStatusOriginatorOrgIdBIC, which works on the group-level reason.
	 */
	@Override
	public void setTransactionStatusOriginatorOrgIdBIC(String bic) {

		StatusReasonInformation1 stsRsnInf = null;
		StatusReasonInformation1[] stsRsnInfArray = null;

		PaymentTransactionInformation1[] txInfoAndSts = getTransactionInfoAndStatus();
		if(txInfoAndSts == null || txInfoAndSts.length < 1){
			((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
			txInfoAndSts = getTransactionInfoAndStatus();
		}

		stsRsnInfArray = txInfoAndSts[0].getStsRsnInfArray();

		if(stsRsnInfArray == null || stsRsnInfArray.length < 1){
			txInfoAndSts[0].addNewStsRsnInf();
		}

		stsRsnInf = txInfoAndSts[0].getStsRsnInfArray()[0];

		PartyIdentification8 stsOrgtr = null;
		Party2Choice id = null;
		OrganisationIdentification2 orgId = null;

		stsOrgtr = stsRsnInf.getStsOrgtr();
		if(stsOrgtr == null){
			stsRsnInf.addNewStsOrgtr();
			stsOrgtr = stsRsnInf.getStsOrgtr();
		}

		id = stsOrgtr.getId();

		if(id == null){
			stsOrgtr.addNewId();
			id = stsOrgtr.getId();
		}

		orgId = id.getOrgId();

		if(orgId == null){
			id.addNewOrgId();
			orgId = id.getOrgId();
		}

		orgId.setBIC(bic);
	}

	/**
	 * Overwrites the id of the first Othr of the transaction-level originator.
	 */
	@Override
	public void setTransactionStatusOriginatorOrgIdOthrId(String id) {

		StatusReasonInformation1 stsRsnInf = null;
		StatusReasonInformation1[] stsRsnInfArray = null;

		PaymentTransactionInformation1[] txInfoAndSts = getTransactionInfoAndStatus();
		if(txInfoAndSts == null || txInfoAndSts.length < 1){
			((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
			txInfoAndSts = getTransactionInfoAndStatus();
		}

		stsRsnInfArray = txInfoAndSts[0].getStsRsnInfArray();

		if(stsRsnInfArray == null || stsRsnInfArray.length < 1){
			txInfoAndSts[0].addNewStsRsnInf();
		}

		stsRsnInf = txInfoAndSts[0].getStsRsnInfArray()[0];

		PartyIdentification8 stsOrgtr = null;
		Party2Choice Id = null;
		OrganisationIdentification2 orgId = null;

		stsOrgtr = stsRsnInf.getStsOrgtr();
		if(stsOrgtr == null){
			stsRsnInf.addNewStsOrgtr();
			stsOrgtr = stsRsnInf.getStsOrgtr();
		}

		Id = stsOrgtr.getId();

		if(Id == null){
			stsOrgtr.addNewId();
			Id = stsOrgtr.getId();
		}

		orgId = Id.getOrgId();

		if(orgId == null){
			Id.addNewOrgId();
			orgId = Id.getOrgId();
		}

		GenericOrganisationIdentification1[] othr = orgId.getOthrArray();

		if(othr == null || othr.length == 0){
			orgId.addNewOthr();
		}

		GenericOrganisationIdentification1 othrId = orgId.getOthrArray(0);
		othrId.setId(id);
	}

	/**
	 * Sets the first entry's InstgAgt BIC; getInstructingAgentBIC reads it only when both header
	 * values are blank.
	 */
	@Override
	public void setTransactionStatusInstructingAgentBIC(String bic){

		BranchAndFinancialInstitutionIdentification3 instgAgt = null;
		FinancialInstitutionIdentification5Choice finInstdId = null;

		PaymentTransactionInformation1[] txInfoAndSts = getTransactionInfoAndStatus();
		if(txInfoAndSts == null || txInfoAndSts.length < 1){
			((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
			txInfoAndSts = getTransactionInfoAndStatus();
		}

		instgAgt = txInfoAndSts[0].getInstgAgt();

		if(instgAgt == null){
			txInfoAndSts[0].addNewInstgAgt();
			instgAgt = txInfoAndSts[0].getInstgAgt();
		}

		finInstdId = instgAgt.getFinInstnId();;

		if(finInstdId == null){
			instgAgt.addNewFinInstnId();
			finInstdId = instgAgt.getFinInstnId();
		}

		finInstdId.setBIC(bic);
	}

	/**
	 * Sets the first entry's InstdAgt BIC, which getInstructedAgentBIC replaces with the header
	 * value when the header has FinInstnId.
	 */
	@Override
	public void setTransactionStatusInstructedAgentBIC(String bic){

		BranchAndFinancialInstitutionIdentification3 instdAgt = null;
		FinancialInstitutionIdentification5Choice finInstdId = null;

		PaymentTransactionInformation1[] txInfoAndSts = getTransactionInfoAndStatus();
		if(txInfoAndSts == null || txInfoAndSts.length < 1){
			((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
			txInfoAndSts = getTransactionInfoAndStatus();
		}

		instdAgt = txInfoAndSts[0].getInstdAgt();

		if(instdAgt == null){
			txInfoAndSts[0].addNewInstdAgt();
			instdAgt = txInfoAndSts[0].getInstdAgt();
		}

		finInstdId = instdAgt.getFinInstnId();;

		if(finInstdId == null){
			instdAgt.addNewFinInstnId();
			finInstdId = instdAgt.getFinInstnId();
		}

		finInstdId.setBIC(bic);
	}

	/**
	 * The member id goes directly under FinInstnId, not under CmbndId; overwritten.
	 */
	@Override
	public void setTransactionStatusInstructingAgentClrSysMmbId(String clrSysMmbId){

		BranchAndFinancialInstitutionIdentification3 instgAgt = null;
		FinancialInstitutionIdentification5Choice finInstdId = null;
		ClearingSystemMemberIdentification3Choice clrSysMmbIdChoice = null;

		PaymentTransactionInformation1[] txInfoAndSts = getTransactionInfoAndStatus();
		if(txInfoAndSts == null || txInfoAndSts.length < 1){
			((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
			txInfoAndSts = getTransactionInfoAndStatus();
		}

		instgAgt = txInfoAndSts[0].getInstgAgt();

		if(instgAgt == null){
			txInfoAndSts[0].addNewInstgAgt();
			instgAgt = txInfoAndSts[0].getInstgAgt();
		}

		finInstdId = instgAgt.getFinInstnId();;

		if(finInstdId == null){
			instgAgt.addNewFinInstnId();
			finInstdId = instgAgt.getFinInstnId();
		}

		clrSysMmbIdChoice = finInstdId.getClrSysMmbId();

		if(clrSysMmbIdChoice == null){
			clrSysMmbIdChoice = finInstdId.addNewClrSysMmbId();
		}

		clrSysMmbIdChoice.setId(clrSysMmbId);
	}

	/**
	 * Instructed-agent counterpart; overwritten.
	 */
	@Override
	public void setTransactionStatusInstructedAgentClrSysMmbId(String clrSysMmbId){

		BranchAndFinancialInstitutionIdentification3 instdAgt = null;
		FinancialInstitutionIdentification5Choice finInstdId = null;
		ClearingSystemMemberIdentification3Choice clrSysMmbIdChoice = null;

		PaymentTransactionInformation1[] txInfoAndSts = getTransactionInfoAndStatus();
		if(txInfoAndSts == null || txInfoAndSts.length < 1){
			((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
			txInfoAndSts = getTransactionInfoAndStatus();
		}

		instdAgt = txInfoAndSts[0].getInstdAgt();

		if(instdAgt == null){
			txInfoAndSts[0].addNewInstdAgt();
			instdAgt = txInfoAndSts[0].getInstdAgt();
		}

		finInstdId = instdAgt.getFinInstnId();;

		if(finInstdId == null){
			instdAgt.addNewFinInstnId();
			finInstdId = instdAgt.getFinInstnId();
		}

		clrSysMmbIdChoice = finInstdId.getClrSysMmbId();

		if(clrSysMmbIdChoice == null){
			clrSysMmbIdChoice = finInstdId.addNewClrSysMmbId();
		}

		clrSysMmbIdChoice.setId(clrSysMmbId);
	}

	/**
	 * Feeds the totals and currency computed from entries; overwritten.
	 */
	@Override
	public void setOriginalTxRefInterbankSettlementAmount(BigDecimal amount) {

		OriginalTransactionReference1 orgnlTxRef = getOrgnlTxRef();
		CurrencyAndAmount intrBkSttlmAmtCur = orgnlTxRef.getIntrBkSttlmAmt();

		if(intrBkSttlmAmtCur == null){
			orgnlTxRef.addNewIntrBkSttlmAmt();
			intrBkSttlmAmtCur = orgnlTxRef.getIntrBkSttlmAmt();
		}

		intrBkSttlmAmtCur.setBigDecimalValue(amount);
	}

	/**
	 * Shares the element with the amount setter.
	 */
	@Override
	public void setOriginalTxRefInterbankSettlementCcy(String ccy){

		OriginalTransactionReference1 orgnlTxRef = getOrgnlTxRef();
		CurrencyAndAmount intrBkSttlmAmtCur = orgnlTxRef.getIntrBkSttlmAmt();

		if(intrBkSttlmAmtCur == null){
			orgnlTxRef.addNewIntrBkSttlmAmt();
			intrBkSttlmAmtCur = orgnlTxRef.getIntrBkSttlmAmt();
		}

		intrBkSttlmAmtCur.setCcy(ccy);
	}

	/**
	 * Overwrites without validating, unlike setTxInfIntrBkSttlmDt.
	 */
	@Override
	public void setOriginalTxRefInterbankSettlementDate(Calendar calendar){

		OriginalTransactionReference1 orgnlTxRef = getOrgnlTxRef();
		orgnlTxRef.setIntrBkSttlmDt(calendar);
	}

	/**
	 * Ensures an entry exists and overwrites its OrgnlPmtInfId.
	 */
	@Override
	public void setOrgnlPmtInfId(String msgInputRef){

		PaymentTransactionInformation1[] txInfoAndSts = getTransactionInfoAndStatus();
		if(txInfoAndSts == null || txInfoAndSts.length < 1){
			((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
			txInfoAndSts = getTransactionInfoAndStatus();
		}
		txInfoAndSts[0].setOrgnlPmtInfId(msgInputRef);
	}

	/**
	 * getCdtrAgt(true) creates a missing agent, whose FinInstnId must then exist. A non-blank
	 * CmbndId BIC is preferred over the direct BIC.
	 */
	@Override
	public String getCreditorAgentFinInstnIdBIC(){

		FinancialInstitutionIdentification5Choice finInstnId = getCdtrAgt(true).getFinInstnId();
		if(finInstnId.getCmbndId() == null) {
			return finInstnId.getBIC();
		} else {
			return !Text.isBlank(finInstnId.getCmbndId().getBIC())?finInstnId.getCmbndId().getBIC():finInstnId.getBIC();
		}
	}

	/**
	 * Debtor counterpart with the same preference and precondition.
	 */
	@Override
	public String getDebtorAgentFinInstnIdBIC(){

		FinancialInstitutionIdentification5Choice finInstnId = getDbtrAgt(true).getFinInstnId();
		if(finInstnId.getCmbndId() == null) {
			return finInstnId.getBIC();
		} else {
			return !Text.isBlank(finInstnId.getCmbndId().getBIC())?finInstnId.getCmbndId().getBIC():finInstnId.getBIC();
		}

	}



    /**
     * Returns null when RtrdInstdAmt is absent; may add an entry through getTxInfAndSts.
     */
    @Override
	public BigDecimal getRtrdInstdAmt() {
		PaymentTransactionInformation1 txInfAndSts = getTxInfAndSts();
		if (txInfAndSts == null)
			return null;

		CurrencyAndAmount amt = txInfAndSts.getRtrdInstdAmt();
		if (amt == null)
			return null;

		return amt.getBigDecimalValue();
	}

	/**
	 * Zero instead of null when the amount is absent.
	 */
	@Override
	public BigDecimal getOrgnlInterBankSttlmAmount() {
		PaymentTransactionInformation1 txInfAndSts = getTxInfAndSts();
		if(txInfAndSts==null){
			return new BigDecimal(0.0);
		}
		
		CurrencyAndAmount amount = txInfAndSts.getOrgnlIntrBkSttlmAmt();
		
		if (amount == null)
			return new BigDecimal(0.0);
		
		return amount.getBigDecimalValue();
	}

	/**
	 * Amount of the first charge of the first entry, or null.
	 */
	@Override
	public BigDecimal getChrgsAmt() {
		PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
		
		if(array==null || array.length==0){
			return null;
		}
		ChargesInformation1[] chrgsArray = array[0].getChrgsInfArray();
		if(chrgsArray==null || chrgsArray.length==0){
			return null;
		}
		CurrencyAndAmount amount = chrgsArray[0].getChrgsAmt();
		
		if (amount == null)
			return null;
		
		return amount.getBigDecimalValue();
	}

	/**
	 * Null when there are no entries.
	 */
	@Override
	public String getOrgnlPmtInfId() {
		PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
		
		if(array==null || array.length==0){
			return null;
		}
		
		return array[0].getOrgnlPmtInfId();
	}

	/**
	 * Reads the group-level reason's Prtry, creating reason and StsRsn when absent.
	 */
	@Override
	public String getStsRsnPrtry() {
		StatusReasonInformation1 statusRsnInfo = getStatusReasonInformation();	   
		if (statusRsnInfo.getStsRsn() == null) {
			statusRsnInfo.addNewStsRsn();
		}			    		
		StatusReason1Choice statusReason = statusRsnInfo.getStsRsn();		
		return statusReason.getPrtry();
	}

	/**
	 * Builds the originator chain just to read its BIC, so the read adds elements.
	 */
	@Override
	public String getStsOrgtrIdOrgIdBIC() {
		StatusReasonInformation1 sts = getStatusReasonInformation();

		if (sts.getStsOrgtr() == null) {
			sts.addNewStsOrgtr();
		}

		if (sts.getStsOrgtr().getId() == null) {
			sts.getStsOrgtr().addNewId();
		}

		if (sts.getStsOrgtr().getId().getOrgId() == null) {
			sts.getStsOrgtr().getId().addNewOrgId();
		}

		return sts.getStsOrgtr().getId().getOrgId().getBIC();
	}
	/**
	 * Expects OrgnlGrpInfAndSts to exist.
	 */
	@Override
	public Calendar getOriginalCreationDateTime() {
		return ((DocumentDocument)pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts().getOrgnlCreDtTm();		
	}

	/**
	 * First entry's acceptance time, or null.
	 */
	@Override
	public Calendar getAcceptanceDateTime() {
		PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
		
		if(array==null || array.length==0){
			return null;
		}
		
		return array[0].getAccptncDtTm();
		
	}
	
	/**
	 * Builds entry, reference, debtor agent and FinInstnId as needed; the member id sits directly
	 * on FinInstnId and is overwritten.
	 */
	@Override
	public void setDbtrAgtFinInstnIdClrSysMmbIdId(String id){
		
		// initialize the payment transaction information
		PaymentTransactionInformation1 txInfAndSts ;
		if(((DocumentDocument)pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray() == null ||
				((DocumentDocument)pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray().length<1){
			txInfAndSts = ((DocumentDocument)pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
		}
		else{
			txInfAndSts = ((DocumentDocument)pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray()[0];
		}
		// initialize the original transaction reference
		OriginalTransactionReference1 orgnlTxRef = txInfAndSts.getOrgnlTxRef();
		if(orgnlTxRef==null){
			orgnlTxRef = txInfAndSts.addNewOrgnlTxRef();			
		}
		// initialize the debitor agent
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = orgnlTxRef.getDbtrAgt();
		if(dbtrAgt==null){
			dbtrAgt = orgnlTxRef.addNewDbtrAgt();
		}				
		// initialize FinancialInstitutionIdentification5Choice
		FinancialInstitutionIdentification5Choice finInstnId = dbtrAgt.getFinInstnId();
		if(finInstnId==null){
			finInstnId = dbtrAgt.addNewFinInstnId();
		}	
		ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstnId.getClrSysMmbId();
		if(clrSysMmbId == null){
			clrSysMmbId = finInstnId.addNewClrSysMmbId();
		}
		clrSysMmbId.setId(id);
	}
	
	/**
	 * Creditor counterpart; overwritten.
	 */
	@Override
	public void setCdtrAgtFinInstnIdClrSysMmbIdId(String id){
		
		// initialize the payment transaction information
		PaymentTransactionInformation1 txInfAndSts ;
		if(((DocumentDocument)pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray() == null ||
				((DocumentDocument)pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray().length<1){
			txInfAndSts = ((DocumentDocument)pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
		}
		else{
			txInfAndSts = ((DocumentDocument)pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray()[0];
		}
		// initialize the original transaction reference
		OriginalTransactionReference1 orgnlTxRef = txInfAndSts.getOrgnlTxRef();
		if(orgnlTxRef==null){
			orgnlTxRef = txInfAndSts.addNewOrgnlTxRef();			
		}
		// initialize the creditor agent
		BranchAndFinancialInstitutionIdentification3 cdtrAgt = orgnlTxRef.getCdtrAgt();
		if(cdtrAgt==null){
			cdtrAgt = orgnlTxRef.addNewCdtrAgt();
		}				
		// initialize FinancialInstitutionIdentification5Choice
		FinancialInstitutionIdentification5Choice finInstnId = cdtrAgt.getFinInstnId();
		if(finInstnId==null){
			finInstnId = cdtrAgt.addNewFinInstnId();
		}	
		ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstnId.getClrSysMmbId();
		if(clrSysMmbId == null){
			clrSysMmbId = finInstnId.addNewClrSysMmbId();
		}
		clrSysMmbId.setId(id);
	}
	
	/**
	 * Builds entry, reference, PmtTpInf and CdOrPrtry as needed and overwrites the proprietary
	 * value.
	 */
	@Override
	public void setCdOrPrtry(String prtry) {
		//get the document
		Document document = ((DocumentDocument)pacsDocument).getDocument();
		 //get the main structures
		Pacs00200102 pacs002 = document.getPacs00200102();
		 //get the payment transaction information
		PaymentTransactionInformation1[] txInfAndSts = pacs002.getTxInfAndStsArray();
		 //create the payment transaction if only it is not set
	    if(txInfAndSts == null || txInfAndSts.length <= 0){
	    	pacs002.addNewTxInfAndSts();
	    	txInfAndSts = getPaymentTransactionInformation();
	    }
	    //get the original transaction reference
	    OriginalTransactionReference1 orgTxRef = txInfAndSts[0].getOrgnlTxRef();
	    //create the original transaction reference if only it is not set
	    if(orgTxRef == null){
	    	orgTxRef = txInfAndSts[0].addNewOrgnlTxRef();
	    }
	    //get the payment type information
	    PaymentTypeInformation6 pmtTpInf = orgTxRef.getPmtTpInf();
	    //create the payment type information if only it is not set
	    if(pmtTpInf == null){
	    	pmtTpInf = orgTxRef.addNewPmtTpInf();
	    }
	    //get the category purpose
	    CategoryPurpose1Choice cdOrPrtry = pmtTpInf.getCdOrPrtry();
	    //create the category purpose if only it is not set
	    if(cdOrPrtry == null){
	    	cdOrPrtry = pmtTpInf.addNewCdOrPrtry();
	    }
	    //set the proprietary
		cdOrPrtry.setPrtry(prtry);
	}

	/**
	 * Reads the value written by setDbtrAgtFinInstnIdClrSysMmbIdId; null at any missing level.
	 */
	@Override
	public String getDbtrAgtFinInstnClrSysMmbIdMmId() {
		OriginalTransactionReference1 orgnlTxRef = getOrgnlTxRef();	
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = orgnlTxRef.getDbtrAgt();
    	if(dbtrAgt==null){
    		return null;
    	}
    	
    	FinancialInstitutionIdentification5Choice finInstId = dbtrAgt.getFinInstnId();
    	
    	if(finInstId==null){
    		return null;
    	}
    	ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstId.getClrSysMmbId();
    	if(clrSysMmbId== null){
    		return null;
    	}		    	
    	return clrSysMmbId.getId();
	}
	/**
	 * Reads the creditor agent counterpart; null at any missing level.
	 */
	@Override
	public String getCrdtrAgtFinInstnClrSysMmbIdMmId() {
		OriginalTransactionReference1 orgnlTxRef = getOrgnlTxRef();	
		BranchAndFinancialInstitutionIdentification3 cdtrAgt = orgnlTxRef.getCdtrAgt();
    	if(cdtrAgt==null){
    		return null;
    	}
    	
    	FinancialInstitutionIdentification5Choice finInstnId = cdtrAgt.getFinInstnId();
    	
    	if(finInstnId==null){
    		return null;
    	}
    	ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstnId.getClrSysMmbId();
    	if(clrSysMmbId== null){
    		return null;
    	}		    	
    	return clrSysMmbId.getId();
	}
	
	/**
	 * Null at any missing level.
	 */
	@Override
	public String getPmtTpInfCdOrPrtryPrtry() {
		OriginalTransactionReference1 orgnlTxRef = getOrgnlTxRef();	
		PaymentTypeInformation6 pmtTpInf = orgnlTxRef.getPmtTpInf();
    	if(pmtTpInf==null){
    		return null;
    	}
    	
    	CategoryPurpose1Choice cdOrPrtry = pmtTpInf.getCdOrPrtry();
    	
    	if(cdOrPrtry==null){
    		return null;
    	}
    	return cdOrPrtry.getPrtry();
	}
	
	/**
	 * First Othr id of the debtor organisation, or null when the party id or Othr is absent.
	 */
	@Override
	public String getDbtrOrgIdOthrId() {
		if (getDbtr().getId() == null) {
			return null;
		}
		GenericOrganisationIdentification1[] othr = getDbtrOrgId(false).getOthrArray();
		if (othr == null || othr.length < 1) {
			return null;
		}
		return othr[0].getId();
	}
	
	/**
	 * Null when Id, OrgId or Othr is absent.
	 */
	@Override
	public String getCdtrOrgIdOthrId() {
		if (getCdtr().getId() == null) {
			return null;
		}
		if (getCdtr().getId().getOrgId() == null) {
			return null;
		}
		GenericOrganisationIdentification1[] othr = getCdtr().getId().getOrgId().getOthrArray();
		if (othr == null || othr.length < 1) {
			return null;
		}
		return othr[0].getId();
	}
	
	/**
	 * Null is ignored; otherwise the first Strd is reused or created and its AddtlRmtInf
	 * overwritten.
	 */
	@Override
	public void setAddtlRmtInfo(String addtlRmtInfo){
		//check if the given string is null
		if(addtlRmtInfo==null) return;
		//get remittance information else create if does not exist.
		RemittanceInformation1 rmtInf = getRmtInf(true);
		//get the structured remittance information
		StructuredRemittanceInformation6[] strdArray = rmtInf.getStrdArray();
		//struct remittance array must contain at least one OR set
		StructuredRemittanceInformation6 strd;
		if(strdArray==null || strdArray.length==0){			
			strd = rmtInf.addNewStrd();
		}else{
			strd = strdArray[0];
		}
		if (strd == null) {
			strd = rmtInf.addNewStrd();
		}
		//set the additional remittance information
		strd.setAddtlRmtInf(addtlRmtInfo);
	}

	/**
	 * Applies one code to every entry: RJCT on three entries sets all three to RJCT. The mapping
	 * matches the array overload, with unknown text giving RTN; without entries nothing happens.
	 */
	@Override
	public void setTransactionStatus(String txStatus) {
		PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
		
		if(array ==null || array.length<=0){
			return;
		}else{
			for (int i = 0; i < array.length; i++) {
				
				PaymentTransactionInformation1 pti = array[i];
				
				if (txStatus.equals("RJCT")){
					pti.setTxSts(TransactionIndividualStatus1Code.RJCT);
				}
				else if (txStatus.equals("ACSP")){
					pti.setTxSts(TransactionIndividualStatus1Code.ACSP);
				}
				else if (txStatus.equals("ACSC")){
					pti.setTxSts(TransactionIndividualStatus1Code.ACSC);
				}
				else {
					pti.setTxSts(TransactionIndividualStatus1Code.RTN);
				}
				
				
			}
		}
	}
	

	/**
	 * Set-if-absent on the first entry's InstdAgt FinInstnId member id.
	 */
	@Override
	public void setInstdAgtFinInstnIdClrSysMmbIdMmbId(String id) {
		PaymentTransactionInformation1 txInfo = getTxInfAndSts();
		BranchAndFinancialInstitutionIdentification3 instdAgt = txInfo.getInstdAgt();
		if(instdAgt == null){
			instdAgt = txInfo.addNewInstdAgt();
		}
		FinancialInstitutionIdentification5Choice finInstnId = instdAgt.getFinInstnId();
		if(finInstnId==null){
			finInstnId = instdAgt.addNewFinInstnId();
		}
		ClearingSystemMemberIdentification3Choice clrSysMmbIdObj = 
				finInstnId.getClrSysMmbId();
		if(clrSysMmbIdObj==null){
			clrSysMmbIdObj =
					finInstnId.addNewClrSysMmbId();
		}
		if(clrSysMmbIdObj.getId() == null)
			clrSysMmbIdObj.setId(id);
		return;
		
	}

	/**
	 * Set-if-absent on the header InstgAgt FinInstnId member id.
	 */
	@Override
	public void setInstgAgtFinInstnIdClrSysMmbIdMmbId(String id) {
		GroupHeader5 grpHdr = getObjGroupHeader();
		
		BranchAndFinancialInstitutionIdentification3 instgAgt = grpHdr.getInstgAgt();
		if(instgAgt == null){
			instgAgt = grpHdr.addNewInstgAgt();
		}
		FinancialInstitutionIdentification5Choice finInstnId = instgAgt.getFinInstnId();
		if(finInstnId==null){
			finInstnId = instgAgt.addNewFinInstnId();
		}
	ClearingSystemMemberIdentification3Choice clrSysMmbIdObj = 
			finInstnId.getClrSysMmbId();
	if(clrSysMmbIdObj==null){
		clrSysMmbIdObj =
				finInstnId.addNewClrSysMmbId();
	}		
	if(clrSysMmbIdObj.getId() == null)
		clrSysMmbIdObj.setId(id);
		return;		
	}

	/**
	 * Reads the header InstdAgt member id directly under FinInstnId; any missing level or a blank
	 * id gives EMPTY_STRING.
	 */
	@Override
	public String getInstdAgtFinInstnIdClrSysMmbIdMmbId() {
		GroupHeader5 newGroupHeader = ((DocumentDocument)pacsDocument).getDocument().getPacs00200102().getGrpHdr();
		if (newGroupHeader == null)
			return EMPTY_STRING;
		else
			if (newGroupHeader.getInstdAgt() == null)
				return EMPTY_STRING;
			else 
				if (newGroupHeader.getInstdAgt().getFinInstnId() == null) 
					return EMPTY_STRING;
				else 
					if (newGroupHeader.getInstdAgt().getFinInstnId().getClrSysMmbId() == null)
						return EMPTY_STRING;
					else 
						if (Text.isBlank(newGroupHeader.getInstdAgt().getFinInstnId().getClrSysMmbId().getId()))
							return EMPTY_STRING;
						else
							return newGroupHeader.getInstdAgt().getFinInstnId().getClrSysMmbId().getId();
	}

	/**
	 * Only HIGH is recognised; other values leave PmtTpInf without a priority.
	 */
	@Override
	public void setOrgnlTxRefPmtTpInfInstrPrty(String instrPrty) {
		// Initialize the payment transaction information
		PaymentTransactionInformation1 txInfo = getTxInfAndSts();
		// Initialize the original transaction reference
		OriginalTransactionReference1 orgnlTxRef = txInfo.getOrgnlTxRef();
		if(orgnlTxRef == null){
			orgnlTxRef = txInfo.addNewOrgnlTxRef();			
		}
		
		PaymentTypeInformation6 pmtTpInf = orgnlTxRef.getPmtTpInf();
		if(pmtTpInf == null){
			pmtTpInf = orgnlTxRef.addNewPmtTpInf();
		}
		
		if(instrPrty.equals(Priority2Code.HIGH.toString())){
			pmtTpInf.setInstrPrty(Priority2Code.HIGH);
		}
		
		
	}

	/**
	 * Set-if-absent for the local instrument Prtry.
	 */
	@Override
	public void setOrgnlTxRefPmtTpInfLclInstrmPrtry(String prtry) {
		// Initialize the payment transaction information
		PaymentTransactionInformation1 txInfo = getTxInfAndSts();
		// Initialize the original transaction reference
		OriginalTransactionReference1 orgnlTxRef = txInfo.getOrgnlTxRef();
		if(orgnlTxRef == null){
			orgnlTxRef = txInfo.addNewOrgnlTxRef();			
		}
		
		PaymentTypeInformation6 pmtTpInf = orgnlTxRef.getPmtTpInf();
		if(pmtTpInf == null){
			pmtTpInf = orgnlTxRef.addNewPmtTpInf();
		}
		
		LocalInstrument1Choice lclInstrm = pmtTpInf.getLclInstrm();
		if(lclInstrm == null){
			lclInstrm = pmtTpInf.addNewLclInstrm();
		}
		
		if(lclInstrm.getPrtry() == null){
			lclInstrm.setPrtry(prtry);
		}
	
	}

	/**
	 * Expects OrgnlTxRef to exist, since it is not created here. Only CLRG, INDA and INGA set a
	 * method.
	 */
	@Override
	public void setOrgnlTxRefSettlementMethod(String settlementMethod) {
		
		// Initialize the payment transaction information
		PaymentTransactionInformation1 txInfo = getTxInfAndSts();
		// Initialize the original transaction reference
		OriginalTransactionReference1 orgnlTxRef = txInfo.getOrgnlTxRef();
		
		if(orgnlTxRef.getSttlmInf() == null)
			orgnlTxRef.addNewSttlmInf();
		
		if(settlementMethod.equals(SettlementMethod1Code.CLRG.toString())){
			orgnlTxRef.getSttlmInf().setSttlmMtd(SettlementMethod1Code.CLRG);
		}else if(settlementMethod.equals(SettlementMethod1Code.INDA.toString())){
			orgnlTxRef.getSttlmInf().setSttlmMtd(SettlementMethod1Code.INDA);
		}else if(settlementMethod.equals(SettlementMethod1Code.INGA.toString())){
			orgnlTxRef.getSttlmInf().setSttlmMtd(SettlementMethod1Code.INGA);
		}

		
	}

	/**
	 * Expects OrgnlTxRef to exist. Builds the settlement account chain and writes the IBAN only if
	 * absent.
	 */
	@Override
	public void setOrgnlTxRefSettlementAccount(String settlementAccount) {
		// Initialize the payment transaction information
		PaymentTransactionInformation1 txInfo = getTxInfAndSts();
		// Initialize the original transaction reference
		OriginalTransactionReference1 orgnlTxRef = txInfo.getOrgnlTxRef();
		
		if(orgnlTxRef.getSttlmInf() == null) {
			orgnlTxRef.addNewSttlmInf();
		}
		
		if(orgnlTxRef.getSttlmInf().getSttlmAcct() == null) {
			orgnlTxRef.getSttlmInf().addNewSttlmAcct();
		}
		
		if(orgnlTxRef.getSttlmInf().getSttlmAcct().getId() == null){
			orgnlTxRef.getSttlmInf().getSttlmAcct().addNewId();
		}
		
		if(orgnlTxRef.getSttlmInf().getSttlmAcct().getId() == null){
			orgnlTxRef.getSttlmInf().getSttlmAcct().addNewId();
		}
		
		if(orgnlTxRef.getSttlmInf().getSttlmAcct().getId().getIBAN() == null){
			orgnlTxRef.getSttlmInf().getSttlmAcct().getId().setIBAN(settlementAccount);
		}	
	}
	
	/**
	 * Expects OrgnlTxRef to exist; the proprietary account id is written only if absent.
	 */
	@Override
	public void setOrgnlTxRefSettlementAccountPrtry(String settlementAccount) {
		// Initialize the payment transaction information
		PaymentTransactionInformation1 txInfo = getTxInfAndSts();
		// Initialize the original transaction reference
		OriginalTransactionReference1 orgnlTxRef = txInfo.getOrgnlTxRef();
		
		if(orgnlTxRef.getSttlmInf() == null){
			orgnlTxRef.addNewSttlmInf();
		}
		
		if(orgnlTxRef.getSttlmInf().getSttlmAcct() == null){
			orgnlTxRef.getSttlmInf().addNewSttlmAcct();
		}
		
		if(orgnlTxRef.getSttlmInf().getSttlmAcct().getId() == null){
			orgnlTxRef.getSttlmInf().getSttlmAcct().addNewId();
		}
		
		if(orgnlTxRef.getSttlmInf().getSttlmAcct().getId() == null){
			orgnlTxRef.getSttlmInf().getSttlmAcct().addNewId();
		}
		
		if(orgnlTxRef.getSttlmInf().getSttlmAcct().getId().getPrtryAcct()==null)	{
			orgnlTxRef.getSttlmInf().getSttlmAcct().getId().addNewPrtryAcct();
		}

		if(orgnlTxRef.getSttlmInf().getSttlmAcct().getId().getPrtryAcct().getId()==null){						
			orgnlTxRef.getSttlmInf().getSttlmAcct().getId().getPrtryAcct().setId(settlementAccount);
		}
	}

	/**
	 * getGroupHeader adds a GrpHdr when absent, so the result is null rather than an exception on
	 * a bare root.
	 */
	@Override
	public String getGrpHdrMsgId() {
		return (getGroupHeader().getMsgId());
	}
}
