/*
 * Builds a cancellation message of type ISO20022_MPMCancellation by copying data from a payment's
 * adapter into a freshly created cancellation adapter. create obtains an empty message, then fills
 * the group header, the original group information, the transaction information and finally the
 * user-defined fields, in that order, and wraps any failure in CommonTransactionalException. Most
 * transaction helpers copy a value only when it is non-blank or non-null, so absent data leaves
 * the target field untouched instead of written empty. The repository facade must be injected
 * before create whenever the repository cache is not initialised.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.BusinessFunctionCodes;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.util.FEDCancellationUserDefinedMapper;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FEDCancellationCreator implements CancellationCreator {

    /**
     * Currency written with the original settlement amount; the payment's own settlement currency
     * is not read.
     */
    private static final String DEFAULT_FED_CURRENCY = "USD";
    /**
     * Party selectors passed to setParty and setPartyBank and on to every adapter setter; any
     * value other than CREDITOR_AGENT takes the debtor branch.
     */
    private static final String CREDITOR_AGENT = "CREDITOR";
    private static final String DEBTOR_AGENT = "DEBTOR";
    /**
     * Fixed value used for the message ID and as the fallback cancellation ID.
     */
    private static final String MESSAGEID_INIT_VALUE = "1";
    /**
     * Source node name passed to both message sources in createCancellationAdapter.
     */
    private static final String SOURCE_NODE_NAME = "MPM_SWIFT";

    /**
     * Optional earlier cancellation; when it is set and has a non-blank cancellation ID, setIMAD
     * reuses that ID.
     */
    private PacsMessageAdapter existingCancAdapter;
    /**
     * Fallback message source, used only when RepositoryCache is not initialised.
     */
    private RepositoryInstanceFacade repFacade;

    public void setRepFacade(RepositoryInstanceFacade repFacade) {
        this.repFacade = repFacade;
    }

    @Override
    public PacsMessageAdapter create(PacsMessageAdapter paymentAdapter) throws CommonTransactionalException {

        PacsMessageAdapter cancellationAdapter = null;
        try {

            // The adapter must exist before any setter runs; user-defined fields are filled last,
            // after all standard fields have been copied.
            cancellationAdapter = createCancellationAdapter();
            setGroupHeader(cancellationAdapter, paymentAdapter);
            setOriginalGroupInformation(cancellationAdapter, paymentAdapter);
            setTransactionInformation(cancellationAdapter, paymentAdapter);
            setUserDefinedFieldsInformation(cancellationAdapter, paymentAdapter);


            return cancellationAdapter;
        }
        catch (Exception e) {
            // Catches every Exception, including runtime ones such as a null adapter or a failed
            // cast, so callers only ever see CommonTransactionalException.
            throw new CommonTransactionalException(e);
        }
    }

    private void setGroupHeader(PacsMessageAdapter cancellationAdapter, PacsMessageAdapter paymentAdapter) throws MessageException {
        // Creation time is the current instant in the time zone resolved from the payment message,
        // not in the server's default zone.
        cancellationAdapter.setCreationDateTime(getTodayDate(paymentAdapter.getPacsMessage()));
        cancellationAdapter.setNoOfTransactions(paymentAdapter.getTotalNumberOfTransactions());
    }

    private void setOriginalGroupInformation(PacsMessageAdapter cancellationAdapter, PacsMessageAdapter paymentAdapter) throws MessageException {
        // Set here unconditionally; setPrevMessageIdentifier later writes the same source value
        // again when it is non-blank.
        cancellationAdapter.setOriginalMessageId(paymentAdapter.getMessageId());
        cancellationAdapter.setOriginalMessageNameId(paymentAdapter.getMessageName().getType());
    }

    /**
     * Each helper copies one group of fields; creditor is handled before debtor for both the party
     * and its agent, and each of those calls tags its writes with the party selector.
     */
    private void setTransactionInformation(PacsMessageAdapter cancellationAdapter, PacsMessageAdapter paymentAdapter) throws MessageException {
        setIMAD(cancellationAdapter);

        setFundsTransferAmount(cancellationAdapter, paymentAdapter);

        setSenderDI(cancellationAdapter, paymentAdapter);

        setReceiverDI(cancellationAdapter, paymentAdapter);

        setBusinessFunctionCode(cancellationAdapter, paymentAdapter);

        setSenderReference(cancellationAdapter, paymentAdapter);

        setPrevMessageIdentifier(cancellationAdapter, paymentAdapter);

        setInstructedAmount(cancellationAdapter, paymentAdapter);

        setParty(cancellationAdapter, paymentAdapter, CREDITOR_AGENT);

        setParty(cancellationAdapter, paymentAdapter, DEBTOR_AGENT);

        setPartyBank(cancellationAdapter, paymentAdapter, CREDITOR_AGENT);

        setPartyBank(cancellationAdapter, paymentAdapter, DEBTOR_AGENT);

        setReferenceForBeneficiary(cancellationAdapter, paymentAdapter);

        setOriginatorToBeneficiaryInformation(cancellationAdapter, paymentAdapter);

    }

    private void setUserDefinedFieldsInformation(PacsMessageAdapter cancellationAdapter, PacsMessageAdapter paymentAdapter) throws MessageException {
        // The mapper receives both adapters and fills the user-defined fields; it runs after every
        // other step in create.
        FEDCancellationUserDefinedMapper fedCancellationUDFHelper = new FEDCancellationUserDefinedMapper(cancellationAdapter, paymentAdapter);
        fedCancellationUDFHelper.setUserDefinedFieldsInformation();
    }

    private void setIMAD(PacsMessageAdapter cancellationAdapter) {
        cancellationAdapter.setMessageId(MESSAGEID_INIT_VALUE);


        // Reuses the earlier cancellation's ID only when one is held and that ID is non-blank;
        // otherwise the cancellation ID falls back to the same initial value as the message ID.
        if (existingCancAdapter != null && !Text.isBlank(existingCancAdapter.getCxlId())) {
            cancellationAdapter.setCancellationId(existingCancAdapter.getCxlId());
        }
        else {
            cancellationAdapter.setCancellationId(MESSAGEID_INIT_VALUE);
        }
    }

    private void setBusinessFunctionCode(PacsMessageAdapter cancellationAdapter, PacsMessageAdapter paymentAdapter) {

        final String localInstrument = paymentAdapter.getLocalInstrument();


        // A blank local instrument leaves the cancellation's local instrument unset.
        if(!Text.isBlank(localInstrument)) {

            // A code that is already a cancellation code is copied through; any other code is
            // replaced by SVC. Example: a payment code for which isCxlCode is false yields SVC on
            // the cancellation.
            if(BusinessFunctionCodes.forCode(localInstrument).isCxlCode()) {
                cancellationAdapter.setLocalInstrument(localInstrument);
            }
            else {
                cancellationAdapter.setLocalInstrument(BusinessFunctionCodes.SVC.getCode());
            }
        }


    }

    private void setFundsTransferAmount(PacsMessageAdapter cancellationAdapter, PacsMessageAdapter paymentAdapter) {
        BigDecimal amount = paymentAdapter.getInterBankSettlementAmtValue();

        // A null settlement amount skips both amount and currency, so the currency is never
        // written without an amount.
        if (amount != null) {
            cancellationAdapter.setOrgnlIntrBnkSttlmAmt(amount);
            cancellationAdapter.setOrgnlIntrBnkSttlmAmtCcy(DEFAULT_FED_CURRENCY);
        }
    }

    private void setOriginatorToBeneficiaryInformation(PacsMessageAdapter cancellationAdapter, PacsMessageAdapter paymentAdapter) {
        List<String> ustrd = paymentAdapter.getRmtInfUstrd();

        if(ustrd != null) {
            // Keeps each line's position: a list of two lines writes index 0 and then index 1 on
            // the cancellation; a null list writes nothing.
            for (int i = 0; i < ustrd.size(); i++) {
                cancellationAdapter.setOrgnlRmtInfUstrd(ustrd.get(i),i);
            }
        }
    }

    /**
     * Copies the creditor or debtor identification, name, country and address lines to the
     * cancellation; party decides which set of getters is read and is passed through to every
     * setter.
     */
    private void setParty(PacsMessageAdapter cancellationAdapter, PacsMessageAdapter paymentAdapter, String party) {

        String bic;
        String prtyId;
        String prtyAcctId;
        String duns;
        String uschu;
        String psstptNb;
        String taxIdNb;
        String drvsLicNb;
        String alnRegnNb;
        String mplyrIdNb;
        String othrId;
        String partyName;
        List<String> pstlAdrAdrLines;
        String country;

        if (party.equals(CREDITOR_AGENT)) {
            bic = paymentAdapter.getCdtrOrgIdBic();
            prtyId = paymentAdapter.getCdtrOrgIdPrtryId();
            prtyAcctId = paymentAdapter.getCdtrAcctIdPrtryAcctId();
            duns = paymentAdapter.getCdtrOrgIdDUNS();
            uschu = paymentAdapter.getCdtrOrgIdUSCHU();
            psstptNb = paymentAdapter.getCdtridPrvtIdPssptNb();
            taxIdNb = paymentAdapter.getCdtridPrvtIdTaxIdNb();
            drvsLicNb = paymentAdapter.getCdtridPrvtIdDrvrsLicNb();
            alnRegnNb = paymentAdapter.getCdtridPrvtIdAlinRegnNb();
            mplyrIdNb = paymentAdapter.getCdtrIdPrvtIdMplyrId();
            othrId = paymentAdapter.getCdtridPrvtIdOthrId();
            partyName = paymentAdapter.getCdtrNm();
            pstlAdrAdrLines = paymentAdapter.getCdtrPstlAdrAdrLines();
            country = paymentAdapter.getCdtrPstlAdrCtry();
        }
        else {
            bic = paymentAdapter.getDbtrOrgIdBic();
            prtyId = paymentAdapter.getDbtrOrgIdPrtryId();
            prtyAcctId = paymentAdapter.getDbtrAcctIdPrtryAcctId();
            duns = paymentAdapter.getDbtrOrgIdDUNS();
            uschu = paymentAdapter.getDbtrOrgIdUSCHU();
            psstptNb = paymentAdapter.getDbtridPrvtIdPssptNb();
            taxIdNb = paymentAdapter.getDbtridPrvtIdTaxIdNb();
            drvsLicNb = paymentAdapter.getDbtridPrvtIdDrvrsLicNb();
            alnRegnNb = paymentAdapter.getDbtridPrvtIdAlinRegnNb();
            mplyrIdNb = paymentAdapter.getDbtrIdPrvtIdMplyrId();
            othrId = paymentAdapter.getDbtridPrvtIdOthrId();
            partyName = paymentAdapter.getDbtrNm();
            pstlAdrAdrLines = paymentAdapter.getDbtrPstlAdrAdrLines();
            country = paymentAdapter.getDbtrPstlAdrCtry();
        }


        // Only the first non-blank identifier in this chain is copied. Example: with BIC and
        // proprietary ID blank but DUNS and tax ID both present, only DUNS is written and the tax
        // ID is dropped.
        if (!Text.isBlank(bic)) {
            cancellationAdapter.setOrgnlCdtrOrDbtrOrgIdBic(bic, party);
        }
        else if (!Text.isBlank(prtyId)) {
            cancellationAdapter.setOrgnlCdtrOrDbtrPrtryIdId(prtyId, party);
        }
        else if (!Text.isBlank(prtyAcctId)) {
            cancellationAdapter.setOrgnlCdtrOrDbtrAcctIdPrtryAcctId(prtyAcctId, party);
        }
        else if (!Text.isBlank(duns)) {
            cancellationAdapter.setOrgnlCdtrOrDbtrOrgIdDuns(duns, party);
        }
        else if (!Text.isBlank(uschu)) {
            cancellationAdapter.setOrgnlCdtrOrDbtrOrgIdUSCHU(uschu, party);
        }
        else if (!Text.isBlank(psstptNb)) {
            cancellationAdapter.setOrgnlCdtrOrDbtrPrvtIdPssptNb(psstptNb, party);
        }
        else if (!Text.isBlank(taxIdNb)) {
            cancellationAdapter.setOrgnlCdtrOrDbtrPrvtIdTaxIdNb(taxIdNb, party);
        }
        else if (!Text.isBlank(drvsLicNb)) {
            cancellationAdapter.setOrgnlCdtrOrDbtrPrvtIdDrvrsLicNb(drvsLicNb, party);
        }
        else if (!Text.isBlank(alnRegnNb)) {
            cancellationAdapter.setOrgnlCdtrOrDbtrPrvtIdAlnRegnNb(alnRegnNb, party);
        }
        else if (!Text.isBlank(mplyrIdNb)) {
            cancellationAdapter.setOrgnlCdtrOrDbtrPrvtIdMplyrIdNb(mplyrIdNb, party);
        }
        else if (!Text.isBlank(othrId)) {
            cancellationAdapter.setOrgnlCdtrOrDbtrPrvtIdOthrId(othrId, party);
        }

        // Name, country and address lines do not depend on the identifier chain; each is copied
        // whenever it is present.
        if (!Text.isBlank(partyName)) {
            cancellationAdapter.setOriginalCreditorOrDebtorName(partyName, party);
        }

        if(!Text.isBlank(country)) {
            cancellationAdapter.setOrgnlCdtrOrDbtrPstlAdrCtry(country, party);
        }

        // Address lines are added in list order; a null list adds none, and lines inside the list
        // are passed on without a blank check.
        if(pstlAdrAdrLines != null) {

            pstlAdrAdrLines.forEach(addressLine -> cancellationAdapter.setOrgnlCdtrOrDbtrPstlAdrLine(addressLine, party));
        }
    }

    private void setReferenceForBeneficiary(PacsMessageAdapter cancellationAdapter, PacsMessageAdapter paymentAdapter) {
        String endToEndId = paymentAdapter.getEndToEndId();

        // A blank end-to-end ID leaves the original end-to-end ID unset.
        if (!Text.isBlank(endToEndId)) {
            cancellationAdapter.setOriginalEndToEndId(endToEndId);
        }
    }


    /**
     * Instructing agent member ID and name are copied separately, so either one may be written
     * without the other.
     */
    private void setSenderDI(PacsMessageAdapter cancellationAdapter, PacsMessageAdapter paymentAdapter) {


        String id = paymentAdapter.getGrpHdrInstgAgtClrSysMemId();

        if(!Text.isBlank(id)) {
            cancellationAdapter.setInstructingAgentClearingSystemMemberid(id);
        }


        String name = paymentAdapter.getGrpHdrInstgAgtClrSysMemNm();

        if(!Text.isBlank(name)) {
            cancellationAdapter.setInstructingAgentClearingSystemMemberName(name);
        }
    }

    /**
     * Mirrors setSenderDI for the instructed agent of the group header.
     */
    private void setReceiverDI(PacsMessageAdapter cancellationAdapter, PacsMessageAdapter paymentAdapter) {

        String id = paymentAdapter.getGrpHdrInstdAgtClrSysMemId();

        if(!Text.isBlank(id)) {
            cancellationAdapter.setInstructedAgentClearingSystemMemberid(id);
        }


        String name = paymentAdapter.getGrpHdrInstdAgtClrSysMemNm();

        if(!Text.isBlank(name)) {
            cancellationAdapter.setInstructedAgentClearingSystemMemberName(name);
        }
    }

    private void setSenderReference(PacsMessageAdapter cancellationAdapter, PacsMessageAdapter paymentAdapter) {
        String instructorId = paymentAdapter.getPaymentInstructorId();


        if(!Text.isBlank(instructorId)) {
            cancellationAdapter.setOriginalInstructorId(instructorId);
        }

    }

    private void setPrevMessageIdentifier(PacsMessageAdapter cancellationAdapter, PacsMessageAdapter paymentAdapter) {
        String messageId = paymentAdapter.getMessageId();

        // A non-blank payment message ID becomes both the original message ID and the original
        // transaction ID of the cancellation.
        if(!Text.isBlank(messageId)) {
            cancellationAdapter.setOriginalMessageId(messageId);
            cancellationAdapter.setOriginalTransactionId(messageId);
        }
    }

    private void setInstructedAmount(PacsMessageAdapter cancellationAdapter, PacsMessageAdapter paymentAdapter) {

        java.math.BigDecimal instructedAmount = paymentAdapter.getInstructedAmount();

        // With no instructed amount, neither amount nor currency is written.
        if (instructedAmount == null) {
            return;
        }

        // The amount is copied only if strictly positive; zero or negative amounts are skipped,
        // comparing through doubleValue.
        if (instructedAmount.doubleValue() > 0.0) {

            cancellationAdapter.setOrgnlInstdAmtValue(instructedAmount);
        }

        String instructedAmountCcy = paymentAdapter.getInstructedAmountCcy();

        // The currency needs both a non-blank code and a positive amount. Example: amount 0.00
        // with currency EUR writes neither; amount 10.00 with a blank currency writes the amount
        // only.
        if (!Text.isBlank(instructedAmountCcy) && instructedAmount.doubleValue() > 0.0) {
            cancellationAdapter.setOrgnlInstdAmtCcy(instructedAmountCcy);
        }
    }

    /**
     * Unlike setParty, every non-blank agent identifier is copied, so BIC, clearing system member
     * ID and account ID can all be written together, along with name, country and address lines.
     */
    private void setPartyBank(final PacsMessageAdapter cancellationAdapter, PacsMessageAdapter paymentAdapter, String party) {


        String bic;
        String clrSysMmbldId;
        String prptyAcctId;
        String name;
        String country;
        List<String> pstlAdrAdrLine;

        // CREDITOR_AGENT reads the creditor agent getters; any other value reads the debtor agent
        // getters.
        if (party.equals(CREDITOR_AGENT)) {
            bic = paymentAdapter.getCdtrAgtCmbndIdBic();
            clrSysMmbldId = paymentAdapter.getCdtrAgtCmbndIdClrsysMmbId();
            prptyAcctId = paymentAdapter.getCdtrAgtAcctIdPrptyAcctId();
            name = paymentAdapter.getCdtrAgtCmbndIdName();
            country = paymentAdapter.getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry();
            pstlAdrAdrLine = paymentAdapter.getCdtrAgtCmbndIdPstlAdrAdrLine();
        }
        else {
            bic = paymentAdapter.getDbtrAgtCmbndIdBic();
            clrSysMmbldId = paymentAdapter.getDbtrAgtCmbndIdClrsysMmbId();
            prptyAcctId = paymentAdapter.getDbtrAgtAcctIdPrptyAcctId();
            name = paymentAdapter.getDbtrAgtCmbndIdName();
            country = paymentAdapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry();
            pstlAdrAdrLine = paymentAdapter.getDbtrAgtCmbndIdPstlAdrAdrLine();
        }


        if (!Text.isBlank(bic)) {
            cancellationAdapter.setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdBic(bic, party);
        }

        if (!Text.isBlank(clrSysMmbldId)) {
            cancellationAdapter.setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdClrSysMmbldId(clrSysMmbldId,party);
        }

        if (!Text.isBlank(prptyAcctId)) {
            cancellationAdapter.setOrgnlCdtrOrDbtrAgtAcctPrtryAcctId(prptyAcctId, party);
        }

        if (!Text.isBlank(name)) {
            cancellationAdapter.setOrgnlCdtrOrDbtrAgtFinInstnCmbndIdNm(name, party);
        }

        if(!Text.isBlank(country)) {
            cancellationAdapter.setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrCtry(country, party);
        }

        if(pstlAdrAdrLine != null) {
            pstlAdrAdrLine.forEach(addressLine -> cancellationAdapter.setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrLine(addressLine,party));
        }

    }

    /**
     * Gets an empty cancellation message from the repository cache when it is initialised,
     * otherwise from repFacade, which must then have been set through setRepFacade.
     */
    private PacsMessageAdapter createCancellationAdapter() throws RemoteException, MeridianException {

        Message cancellationMessage;

        if (RepositoryCache.isInitialised()) {
            RepositoryCache repositoryCache = RepositoryCache.getInstance();
            cancellationMessage = repositoryCache.getNewMessage(SOURCE_NODE_NAME,
                    "ISO20022_MPMCancellation");
        }
        else {
            cancellationMessage = repFacade.getUnpopulatedMessage(SOURCE_NODE_NAME,
                    "ISO20022_MPMCancellation");
        }

        // No message yields a null adapter; create's next step then fails, and that failure
        // reaches the caller as CommonTransactionalException.
        if (cancellationMessage == null) {

            return null;
        }

        // The message must be an XmlMessage for this cast; a ClassCastException here is also
        // wrapped by create.
        return PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) cancellationMessage);
    }

    /**
     * Resolves the time zone from the message and returns the current time as a Calendar in that
     * zone.
     */
    private Calendar getTodayDate(Message msg) throws MessageException {
        String timeZone = TimeZoneUtil.getTimeZone(msg);
        Calendar todayDateCalendar = com.oblatro.meridian.util.TimeZoneUtil.getDateInTimeZone(new Date(), timeZone);

        return todayDateCalendar;
    }

}
