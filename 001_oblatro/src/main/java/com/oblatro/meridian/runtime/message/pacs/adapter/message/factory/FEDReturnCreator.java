/*
 * Builds an ISO20022_MPMSTATUS message that reports a payment as returned. create takes an empty
 * message from the repository cache when it is initialised, and otherwise from the injected
 * facade, both for the same source node name. It stores the payment's hostId, then fills header,
 * original group info, transaction information and user-defined fields in that order. The group
 * status is always RTRN, and no interbank settlement date is set here.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.util.FEDReturnUserDefinedMapper;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.GroupStatus;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public class FEDReturnCreator extends FEDStatusMessageCreator {
    private RepositoryInstanceFacade facade;
    /**
     * Source node name passed to both the cache and the facade when an empty message is requested.
     */
    private String sourceNodeName = "MPM_SWIFT";

    @Override
    public void setRepositoryInstanceFacade(RepositoryInstanceFacade facade) {
        this.facade = facade;
    }

    @Override
    public PacsMessageAdapter create(PacsMessageAdapter ctMsgAdapter) throws CommonTransactionalException {
        try {
            Message returnMessage;
            // The facade is used only when the cache is not initialised.
            if (RepositoryCache.isInitialised()) {
                RepositoryCache repositoryCache = RepositoryCache.getInstance();
                returnMessage = repositoryCache.getNewMessage(sourceNodeName, PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType());
            } else {
                returnMessage = facade.getUnpopulatedMessage(sourceNodeName, PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType());
            }

            // Read before the populate steps, because both the header creation date and the
            // user-defined mapper take hostId.
            hostId = ctMsgAdapter.getPacsMessage().getString(Fields.HOSTID.getName());
            PacsMessageAdapter returnMsgAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) returnMessage);
            populateGroupHeader(returnMsgAdapter, ctMsgAdapter);
            populateOriginalGroupInfoAndStat(returnMsgAdapter, ctMsgAdapter);
            populateTransactionInformation(returnMsgAdapter, ctMsgAdapter);
            populateUserDefinedFieldsInformation(returnMsgAdapter, ctMsgAdapter);

            return returnMsgAdapter;
        } catch (Exception e) {
            // Unlike the response creator, message retrieval is also inside the try, so failures
            // from the cache or facade are wrapped too.
            throw new CommonTransactionalException(e);
        }

    }

    @Override
    public void populateGroupHeader(PacsMessageAdapter returnAdapter, PacsMessageAdapter paymentAdapter)
            throws MessageException {
        super.populateGroupHeader(returnAdapter, paymentAdapter);
        returnAdapter.setCreationDateTime(TimeZoneUtil.getTodaysDate(hostId));
        // The transaction count is copied from the payment's total.
        returnAdapter.setNoOfTransactions(paymentAdapter.getTotalNumberOfTransactions());
    }

    @Override
    public void populateOriginalGroupInfoAndStat(PacsMessageAdapter returnAdapter, PacsMessageAdapter paymentAdapter) {
        super.populateOriginalGroupInfoAndStat(returnAdapter, paymentAdapter);
        // A return always gets RTRN, whatever the payment holds.
        setGroupStatus(returnAdapter, GroupStatus.RTRN.getStatus());
    }

    @Override
    public void populateTransactionInformation(PacsMessageAdapter returnAdapter, PacsMessageAdapter paymentAdapter)
            throws MessageException {
        // Only the first transaction id of the payment is used; an empty array throws, and create
        // wraps that.
        returnAdapter.setOriginalTransactionId(paymentAdapter.getTransactionId()[0]);
        super.populateTransactionInformation(returnAdapter, paymentAdapter);
    }

    @Override
    public void populateUserDefinedFieldsInformation(PacsMessageAdapter statusAdapter, PacsMessageAdapter paymentAdapter) {
        // The mapper also receives hostId, so create must have set it first.
        FEDReturnUserDefinedMapper fedReturnUDFHelper = new FEDReturnUserDefinedMapper(statusAdapter, paymentAdapter, hostId);
        fedReturnUDFHelper.setUserDefinedFieldsInformation();
    }

    @Override
    public void setGroupStatus(PacsMessageAdapter returnAdapter, String groupStatus) {
        // Writes the status straight onto the adapter's group status.
        returnAdapter.setGroupStatus(groupStatus);
    }
}
