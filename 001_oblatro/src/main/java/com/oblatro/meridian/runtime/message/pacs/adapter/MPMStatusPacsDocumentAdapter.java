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

/**
 * Read/write view over an MPM pacs.002.001.02 status document; every accessor casts the wrapped
 * object to DocumentDocument, so any other XmlObject fails with ClassCastException on first use.
 */
public class MPMStatusPacsDocumentAdapter extends AbstractPacsDocumentAdapter
{
    private static final Logger logger = Logger.getLogger(MPMStatusPacsDocumentAdapter.class);
    private static final String OTHER_IDENTIFICATION_DESCRIPTION = "Other identification";

    public MPMStatusPacsDocumentAdapter(XmlObject pacsDocument) {
        super(pacsDocument);
    }

    @Override
    public String getMessageId() {
        return ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr().getMsgId();
    }

    @Override
    public Calendar getCreationDateTime() {
        return ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr().getCreDtTm();
    }

    /**
     * Any failure while resolving the date, including a null returned by the lookup chain, is
     * logged and answered with today's date instead of being rethrown.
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

    @Override
    public Calendar getTransactionInterBankSettlementDate(){
        return getInterBankSettlementDate();
    }

    @Override
    public BigDecimal getTotalInterBankSettlementAmount() {
        return calculateTotalInterBankSettlmentAmount((DocumentDocument) pacsDocument);
    }

    @Override
    public String getTotalInterBankSettlementCcy() {
        return findTotalInterBankSettlementAmountCcy((DocumentDocument) pacsDocument);
    }


    @Override
    public int getTotalNumberOfTransactions() {
        int nbOfTxs = getTxInfAndStsArrayLength();

        if(nbOfTxs == 1){
            PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
            // A single entry that only carries the UDF MPM event is not a real transaction, so the
            // count becomes 0; with two or more entries the raw length is kept.
            if (containsUDFMPMEventOnly(array)) { //UDF Added only to set the event - so 0 transactions
                nbOfTxs = 0;
            }
        }
        return nbOfTxs;
    }

    private int getTxInfAndStsArrayLength()
    {
        return ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray() == null ?
            0:
            ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray().length;
    }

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

    @Override
    public String getFileId()
    {
        return getMessageId();
    }

    /**
     * Sums the original interbank settlement amounts and ignores entries missing a reference or an
     * amount, so an empty or absent array gives zero; currencies are not checked, so mixed
     * currencies are added together.
     */
    protected BigDecimal calculateTotalInterBankSettlmentAmount(DocumentDocument pacsDocument)
    {
        PaymentTransactionInformation1[] paymentTxInfoArray = pacsDocument.getDocument().getPacs00200102().getTxInfAndStsArray();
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
     * Returns the currency shared by all transactions, or null when one is missing or they differ;
     * comparison ignores case, so "eur" and "EUR" agree and the first one seen is returned.
     */
    protected String findTotalInterBankSettlementAmountCcy(DocumentDocument pacsDocument)
    {
        PaymentTransactionInformation1[] paymentTxInfoArray = pacsDocument.getDocument().getPacs00200102().getTxInfAndStsArray();
        String pacsInterBankSettlementCcy = null;

        if (paymentTxInfoArray != null && paymentTxInfoArray.length > 0){
            for (int i = 0; i < paymentTxInfoArray.length; i++){
                PaymentTransactionInformation1 paymentTxInfo 	= paymentTxInfoArray[i];

                if (pacsInterBankSettlementCcy == null)	{
                    // An entry with no original reference or amount before any currency is found
                    // stops or skips the search; later entries are assumed to have both, since a
                    // null amount there throws NullPointerException.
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
     * Reason codes come from the first transaction only; each entry yields its proprietary code,
     * or the ISO code when no proprietary code is set.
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
                    // One entry without a status reason makes the whole result null, not a partial
                    // array.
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
     * Uses the group header settlement date when present; otherwise every transaction's original
     * reference must carry the same date, e.g. two entries both dated the same day give that date,
     * while differing dates, a missing date or a missing reference give null.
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
                        // Calendar.equals also compares time zone and lenient settings, not only
                        // the instant, so two Calendars for the same day built differently count
                        // as different.
                        if (!pacsTxInterBankSettlementDate.equals(objCalendar)){
                            return pacsTxInterBankSettlementDate = null;
                        }
                    }
                }
            }
        }
        return pacsTxInterBankSettlementDate;
    }


    @Override
    public PacsUtil.MeridianPacsType getMeridianMessageName()
    {
        return PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS;
    }


    @Override
    public String getInstructedAgentBIC() {
        String bic = EMPTY_STRING;
        PaymentTransactionInformation1[] txInfAndStsArray = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray();

        if (txInfAndStsArray!=null && txInfAndStsArray.length > 0) {
            PaymentTransactionInformation1 objPaymentTransactionInformation = txInfAndStsArray[0];

            if (objPaymentTransactionInformation.getInstdAgt()!=null && objPaymentTransactionInformation.getInstdAgt().getFinInstnId()!=null) {
                bic = objPaymentTransactionInformation.getInstdAgt().getFinInstnId().getBIC();

                // Falls back to the combined-identification BIC only when the plain BIC is blank;
                // a non-blank plain BIC always wins.
                if(Text.isBlank(bic) && objPaymentTransactionInformation.getInstdAgt().getFinInstnId().getCmbndId()!=null){
                    bic = objPaymentTransactionInformation.getInstdAgt().getFinInstnId().getCmbndId().getBIC();
                }
            }
        }

        // The group header agent is read after the transaction agent and overwrites bic whenever
        // it has a FinInstnId, so the header takes precedence and the transaction value survives
        // only when the header has no instructed agent or institution id.
        BranchAndFinancialInstitutionIdentification3 data = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr().getInstdAgt();
        if(data!=null && data.getFinInstnId()!=null){
            // If the header BIC and its combined BIC are both absent, bic ends up null here rather
            // than EMPTY_STRING, even when the transaction carried one.
            bic = data.getFinInstnId().getBIC();

            if(Text.isBlank(bic) && data.getFinInstnId().getCmbndId() != null){
                bic = data.getFinInstnId().getCmbndId().getBIC();
            }
        }
        return bic;
    }

    @Override
    public String getInstructingAgentBIC()
    {
        String bic = EMPTY_STRING;

        // Order of precedence: header combined-id BIC, header BIC, transaction combined-id BIC,
        // transaction BIC; the first non-blank one is returned, otherwise EMPTY_STRING.
        if((! Text.isBlank(getGrpHdrInstgAgtCmbndIdBIC()))){
            return getGrpHdrInstgAgtCmbndIdBIC();
        }

        if((! Text.isBlank(getGrpHdrInstgAgtBIC()))){
            return getGrpHdrInstgAgtBIC();
        }

        // getTxInfAndSts adds an empty TxInfAndSts entry when the document has none, so reaching
        // this fallback on an empty document changes the document and raises the transaction
        // count.
        if((! Text.isBlank(getTxInfoInstgAgtCmbndIdBIC()))){
            return getTxInfoInstgAgtCmbndIdBIC();
        }

        if((! Text.isBlank(getTxInfoInstgAgtBIC()))){
            return getTxInfoInstgAgtBIC();
        }

        return bic;
    }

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

    @Override
    public PacsUtil.PacsType getPacsType()
    {
        return PacsUtil.PacsType.PACS_002_001_02MPM;
    }

    @Override
    public String getOriginalMessageId() {
        return ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts().getOrgnlMsgId();
    }

    @Override
    public String getOriginalMessageNameId()
    {
        return ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts().getOrgnlMsgNmId();
    }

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
     * The count is written in its decimal string form, e.g. 12 becomes "12".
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

    public void setGroupCancellation(boolean groupCancellation) {
        throw new UnsupportedOperationException("This operation is not valid on Status Message ");
    }

    /**
     * The total is stored in the returned-amount field TtlRtrdIntrBkSttlmAmt, which is created on
     * first use so amount and currency can be set in either order.
     */
    @Override
    public void setTotalInterBankSettlementAmount(BigDecimal amount) {
        // Validate
        validateForHeader();
        // Group Header
        GroupHeader5 groupHeader = getGroupHeader();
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
     * A null date leaves the document unchanged, and an existing header date is never overwritten;
     * only the first call that finds no date writes one.
     */
    @Override
    public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
        if (interBankSettlementDate == null) {
            return;
        }

        // Validate
        validateForHeader();

        // The value is first set from the Calendar and then rewritten as a plain yyyy-MM-dd
        // string, so the stored ISODate holds no time or zone part; formatting uses the JVM
        // default time zone.
        DateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = dateFormat.format(interBankSettlementDate.getTime());

        ISODate date = getGroupHeader().xgetIntrBkSttlmDt();


        if (date == null) {
            getGroupHeader().setIntrBkSttlmDt(interBankSettlementDate);
            date = getGroupHeader().xgetIntrBkSttlmDt();
            date.setStringValue(dateStr);
        }
    }

    /**
     * Only CLRG, INDA and INGA are mapped, compared case-sensitively; any other value still
     * creates an empty SttlmInf but sets no method, and a null argument throws
     * NullPointerException.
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

        if (settlementMethod.equals(SettlementMethod1Code.INGA.toString())){
            groupHeader.getSttlmInf().setSttlmMtd(SettlementMethod1Code.INGA);
        }
    }

    /**
     * Only "ST2" and "Bacs" are written as the proprietary clearing system; other values leave an
     * empty ClrSys element behind.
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

        if (clearingSystemProprietary.equals("ST2") || clearingSystemProprietary.equals("Bacs")){
            groupHeader.getSttlmInf().getClrSys().setPrtry(clearingSystemProprietary);
        }
    }

    @Override
    public PacsUtil.PacsType getMessageName() {
        return PacsUtil.PacsType.PACS_002_001_02MPM;
    }

    public PaymentTransactionInformation1[] getTransactionInfoAndStatus()
    {
        return((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray();
    }

    /**
     * Never returns null: when the document has no transaction entry, a new empty one is appended
     * to the document and returned.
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
     * Creates an empty group header when missing, so getters that use this also change the
     * document.
     */
    public GroupHeader5 getGroupHeader() {
        GroupHeader5 groupHeader  = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr();

        if(groupHeader == null)
            groupHeader = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewGrpHdr();
        return groupHeader;
    }

    /**
     * Setters call this first so a missing Document or Pacs00200102 root fails with a clear
     * message instead of a NullPointerException deeper down.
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
}
