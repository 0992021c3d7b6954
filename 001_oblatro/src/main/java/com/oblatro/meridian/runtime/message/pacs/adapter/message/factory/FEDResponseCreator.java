/*
 * Builds an ISO20022_MPMSTATUS status message that answers an original payment message, as either
 * a positive or a negative response. create makes an empty message, wraps it in an adapter and
 * fills it in a fixed order: group header, original group info and status, transaction
 * information, then user-defined fields. The inherited hostId is read from the original message
 * before any of these steps, because the header's creation date depends on it. The injected
 * MessageType decides the branch: it picks the group status and the local instrument, and it is
 * passed on to the user-defined field mapper. setType must be called before create.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.action.message.MessageType;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.util.FEDResponseUserDefinedMapper;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.util.MessageCreatorHelper;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.GroupStatus;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Calendar;
import java.util.List;

public class FEDResponseCreator extends FEDStatusMessageCreator {
    /**
     * Says whether this is a positive or negative response; it stays null until setType is called,
     * and the status and user-defined steps dereference it.
     */
    private MessageType type;
    private RepositoryInstanceFacade repFacade;
    /**
     * Local instrument written in place of the business function code when the response is
     * positive.
     */
    private static final String POSITIVE_RESPONSE_LOCAL_INSTRUMENT = "DRW";

    public void setType(MessageType type) {
        this.type = type;
    }

    @Override
    public void setRepositoryInstanceFacade(RepositoryInstanceFacade repFacade) {
        this.repFacade = repFacade;
    }

    @Override
    public PacsMessageAdapter create(PacsMessageAdapter originalMessageAdapter) throws CommonTransactionalException {
        // The message is created before the try block, so a runtime failure here is not rewrapped
        // by the catch below.
        Message responseMessage = MessageCreatorHelper.createNewMessage(repFacade, PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType());
        try {
            // hostId is read from the original message first, because the group header and its
            // creation date depend on it.
            hostId = originalMessageAdapter.getPacsMessage().getString(Fields.HOSTID.getName());
            // A message that is not an XmlMessage fails this cast inside the try and is reported
            // as CommonTransactionalException.
            PacsMessageAdapter responseAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) responseMessage);
            populateGroupHeader(responseAdapter, originalMessageAdapter);
            populateOriginalGroupInfoAndStat(responseAdapter, originalMessageAdapter);
            populateTransactionInformation(responseAdapter, originalMessageAdapter);
            populateUserDefinedFieldsInformation(responseAdapter, originalMessageAdapter);

            return responseAdapter;
        } catch (Exception e) {
            // Every exception from the populate steps, checked or unchecked, is wrapped here, so
            // the caller never receives a partly filled adapter.
            throw new CommonTransactionalException(e);
        }
    }

    @Override
    public void populateGroupHeader(PacsMessageAdapter responseAdaper, PacsMessageAdapter originalMessageAdapter)
            throws MessageException {
        // The inherited header logic runs first, so the three setters below win over any value it
        // wrote for the same fields.
        super.populateGroupHeader(responseAdaper, originalMessageAdapter);
        // The creation date uses the time zone of the hostId read in create; a direct call without
        // create uses whatever hostId an earlier create left.
        responseAdaper.setCreationDateTime(TimeZoneUtil.getTodaysDate(hostId));
        responseAdaper.setNoOfTransactions(originalMessageAdapter.getTotalNumberOfTransactions());
        // The settlement date comes from Calendar.getInstance, so it uses the JVM default time
        // zone, unlike the creation date.
        responseAdaper.setInterBankSettlementDate(Calendar.getInstance());
    }

    @Override
    public void populateOriginalGroupInfoAndStat(PacsMessageAdapter responseAdaper, PacsMessageAdapter originalMessageAdapter) {
        super.populateOriginalGroupInfoAndStat(responseAdaper, originalMessageAdapter);
        // For example, a type whose isPositiveResponse is true gives ACSC, and any other type
        // gives RJCT.
        String groupStatus = type.isPositiveResponse() ? GroupStatus.ACSC.getStatus() : GroupStatus.RJCT.getStatus();
        setGroupStatus(responseAdaper, groupStatus);
    }

    @Override
    public void populateTransactionInformation(PacsMessageAdapter responseAdaper, PacsMessageAdapter originalMessageAdapter)
            throws MessageException {
        // Only the first id of the original message is used; an empty array throws here, and
        // create wraps that. It is set before the inherited step runs.
        responseAdaper.setOriginalTransactionId(originalMessageAdapter.getTransactionId()[0]);
        super.populateTransactionInformation(responseAdaper, originalMessageAdapter);
    }

    @Override
    protected void populateUserDefinedFieldsInformation(PacsMessageAdapter statusAdapter, PacsMessageAdapter originalMessageAdapter) {
        // A new mapper is built on each call and is given the response type, so positive and
        // negative responses can map different fields.
        FEDResponseUserDefinedMapper mapper = new FEDResponseUserDefinedMapper(statusAdapter, originalMessageAdapter);
        mapper.setMessageType(type);
        mapper.setUserDefinedFieldsInformation();
    }

    @Override
    protected void setSenderReference(PacsMessageAdapter statusAdapter, PacsMessageAdapter originalMessageAdapter) {
        String paymentInstructorId = originalMessageAdapter.getInstructorId();
        // A blank or missing instructor id leaves the original instructor id of the status message
        // untouched.
        if (!Text.isBlank(paymentInstructorId)) {
            statusAdapter.setOriginalInstructorId(paymentInstructorId);
        }
    }

    @Override
    protected void setBusinessFunctionCode(PacsMessageAdapter statusAdapter, PacsMessageAdapter originalMessageAdapter) {
        // Positive responses always get the fixed local instrument, and only negative ones go
        // through the inherited business function code logic.
        if (type.isPositiveResponse()) {
            statusAdapter.setLocalInstrument(POSITIVE_RESPONSE_LOCAL_INSTRUMENT);
        } else {
            super.setBusinessFunctionCode(statusAdapter, originalMessageAdapter);
        }
    }

    @Override
    protected void setBeneficiary(PacsMessageAdapter statusAdapter, PacsMessageAdapter originalMessageAdapter) {
        // Copies the creditor's identifiers, name, country and address lines to the status
        // message, each one only when it is present.
        String bic = originalMessageAdapter.getCdtrOrgIdBic();
        String prtryId = originalMessageAdapter.getCdtrOrgIdPrtryId();
        String prtryAcctId = originalMessageAdapter.getCdtrAcctIdPrtryAcctId();
        String duns = originalMessageAdapter.getCdtrOrgIdDUNS();
        String uschu = originalMessageAdapter.getCdtrOrgIdUSCHU();
        String passportNb = originalMessageAdapter.getCdtridPrvtIdPssptNb();
        String taxIdNb = originalMessageAdapter.getCdtridPrvtIdTaxIdNb();
        String driversLicNb = originalMessageAdapter.getCdtrIdPrvtIdDrvrsLicNb();
        String alnRegnNb = originalMessageAdapter.getCdtridPrvtIdAlinRegnNb();
        String mplyrIdNb = originalMessageAdapter.getCdtrIdPrvtIdMplyrId();
        String otherId = originalMessageAdapter.getCdtrIdPrvtIdOthrId();
        String creditorName = originalMessageAdapter.getCdtrNm();
        String country = originalMessageAdapter.getCdtrPstlAdrCtry();
        List<String> addressline = originalMessageAdapter.getCdtrPstlAdrAdrLines();

        // Each check below is independent. For example, if the original carries only a BIC and a
        // name, just those two setters run.
        if (!Text.isBlank(bic)) {
            statusAdapter.setCdtrIdOrgIdBIC(bic);
        }

        if (!Text.isBlank(prtryId)) {
            statusAdapter.setCdtrIdOrgIdPrtryIdId(prtryId);
        }

        if (!Text.isBlank(prtryAcctId)) {
            statusAdapter.setCdtrAcctIdPrtryAcctId(prtryAcctId);
        }

        if (!Text.isBlank(duns)) {
            statusAdapter.setCdtrOrgIdDuns(duns);
        }

        if (!Text.isBlank(uschu)) {
            statusAdapter.setCdtrOrgIdUSCHU(uschu);
        }

        if (!Text.isBlank(passportNb)) {
            statusAdapter.setCdtrIdPrvtIdPssptNb(passportNb);
        }

        if (!Text.isBlank(taxIdNb)) {
            statusAdapter.setCdtrIdPrvtIdTaxIdNb(taxIdNb);
        }

        if (!Text.isBlank(driversLicNb)) {
            statusAdapter.setCdtrIdPrvtIdDrvrsLicNb(driversLicNb);
        }

        if (!Text.isBlank(alnRegnNb)) {
            statusAdapter.setCdtrIdPrvtIdAlnRegnNb(alnRegnNb);
        }

        if (!Text.isBlank(mplyrIdNb)) {
            statusAdapter.setCdtrIdPrvtIdMplyrIdNb(mplyrIdNb);
        }

        if (!Text.isBlank(otherId)) {
            statusAdapter.setCdtrIdPrvtIdOthrId(otherId);
        }

        if (!Text.isBlank(creditorName)) {
            statusAdapter.setCdtrNm(creditorName);
        }

        if (!Text.isBlank(country)) {
            statusAdapter.setCdtrPstlAdrCtry(country);
        }

        // Address lines are copied only when the list is non-null and has at least one entry.
        if (addressline != null && addressline.size() > 0) {
            statusAdapter.setCdtrPstlAdrAdrLine(addressline);
        }

    }

}
