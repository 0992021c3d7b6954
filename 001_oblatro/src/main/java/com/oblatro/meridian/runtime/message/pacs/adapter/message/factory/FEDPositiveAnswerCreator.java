/*
 * Builds a status message of type ISO20022_MPMSTATUS as the positive answer to a payment, reusing
 * the population steps of FEDStatusMessageCreator and adjusting several of them. create first
 * reads the payment's host ID into the inherited hostId, because both the group header's creation
 * time and the user-defined field mapper depend on it. The steps then run in a fixed order: group
 * header, original group information with status, transaction information, user-defined fields.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.util.FEDPositiveAnswerUserDefinedMapper;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.util.MessageCreatorHelper;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.GroupStatus;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public class FEDPositiveAnswerCreator extends FEDStatusMessageCreator {

    /**
     * Message source for create; it must be set through setRepositoryInstanceFacade before create
     * is called.
     */
    private RepositoryInstanceFacade repFacade;

    @Override
    public void setRepositoryInstanceFacade(RepositoryInstanceFacade facade) {
        this.repFacade = facade;
    }

    @Override
    public PacsMessageAdapter create(PacsMessageAdapter paymentAdapter) throws CommonTransactionalException {
        // Created outside the try, so a failure here is not wrapped by the catch below.
        Message posAnswerMessage = MessageCreatorHelper.createNewMessage(this.repFacade, PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType());
        try {
            hostId = paymentAdapter.getPacsMessage().getString(Fields.HOSTID.getName());
            PacsMessageAdapter positiveResolutionMsgAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) posAnswerMessage);
            populateGroupHeader(positiveResolutionMsgAdapter, paymentAdapter);
            populateOriginalGroupInfoAndStat(positiveResolutionMsgAdapter, paymentAdapter);
            populateTransactionInformation(positiveResolutionMsgAdapter, paymentAdapter);
            populateUserDefinedFieldsInformation(positiveResolutionMsgAdapter, paymentAdapter);
            return positiveResolutionMsgAdapter;

        }
        catch (Exception e) {
            // Any exception from the population steps, runtime ones included, is wrapped.
            throw new CommonTransactionalException(e);
        }

    }

    @Override
    public void populateGroupHeader(PacsMessageAdapter posAnswerAdapter, PacsMessageAdapter paymentAdapter) throws MessageException {
        // The superclass header step runs first, then creation time is set to today's date for
        // hostId and the transaction count is copied from the payment.
        super.populateGroupHeader(posAnswerAdapter, paymentAdapter);
        posAnswerAdapter.setCreationDateTime(TimeZoneUtil.getTodaysDate(hostId));
        posAnswerAdapter.setNoOfTransactions(paymentAdapter.getTotalNumberOfTransactions());
    }

    @Override
    public void populateOriginalGroupInfoAndStat(PacsMessageAdapter returnAdapter, PacsMessageAdapter paymentAdapter) {
        super.populateOriginalGroupInfoAndStat(returnAdapter, paymentAdapter);
        // Group status is set to RJCT after the superclass step has run.
        setGroupStatus(returnAdapter, GroupStatus.RJCT.getStatus());
    }

    @Override
    protected void populateTransactionInformation(PacsMessageAdapter posAnswerAdapter, PacsMessageAdapter paymentAdapter)
            throws MessageException {
        // Takes the first entry of the payment's transaction IDs, so that array must be non-empty;
        // this value is written before the superclass step runs.
        posAnswerAdapter.setOriginalTransactionId(paymentAdapter.getTransactionId()[0]);
        super.populateTransactionInformation(posAnswerAdapter, paymentAdapter);

    }

    @Override
    public void populateUserDefinedFieldsInformation(PacsMessageAdapter statusAdapter, PacsMessageAdapter paymentAdapter) {
        // The mapper receives hostId, which create sets before any population step.
        FEDPositiveAnswerUserDefinedMapper fedPosAnsUDFHelper = new FEDPositiveAnswerUserDefinedMapper(statusAdapter, paymentAdapter,
                hostId);
        fedPosAnsUDFHelper.setUserDefinedFieldsInformation();
    }

    private void setStatusReasonInfo(PacsMessageAdapter posAnswerAdapter, String statusReasonInfo) {
        posAnswerAdapter.setStatusReasonInformation(statusReasonInfo);
    }

    @Override
    public void setGroupStatus(PacsMessageAdapter posAnswerAdapter, String groupStatus) {
        posAnswerAdapter.setGroupStatus(groupStatus);
    }
}
