package com.oblatro.fbpm.step2.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.AfterPostService;
import com.oblatro.meridian.userapi.csm.accountposting.impl.RejectAccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.reject.BulkRejectionPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingFactory;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Handles account posting for the incoming and outgoing rejection message of the STEP2 network. Rejection messages
 * include:
 * <ul>
 * <li>{@link com.oblatro.meridian.runtime.camt.CamtMessageIdentifier#ISO20022_camt_002 camt.002}
 * <li>{@link com.oblatro.meridian.runtime.camt.CamtMessageIdentifier#ISO20022_camt_004 camt.004}
 * <li>{@link com.oblatro.meridian.runtime.camt.CamtMessageIdentifier#ISO20022_camt_026 camt.026}
 * <li>{@link com.oblatro.meridian.runtime.camt.CamtMessageIdentifier#ISO20022_camt_028 camt.028}
 * <li>{@link com.oblatro.meridian.runtime.pacs.PacsMessageIdentifier#ISO20022_pacs_002 pacs.002}
 * <li>{@link com.oblatro.meridian.runtime.pacs.PacsMessageIdentifier#ISO20022_pacs_004 pacs.004}
 * <li>{@link com.oblatro.meridian.runtime.pacs.PacsMessageIdentifier#ISO20022_pacs_007 pacs.007}
 * </ul>
 * 
 * We extend {@link RejectAccountPostingHandler} as it stands.
 */
@Component
public class Step2RejectAccountPostingHandler extends RejectAccountPostingHandler {

    /**
     * {@inheritDoc}
     * 
     * Sets the Autowired {@link RejectPostingFactory}.
     * 
     * @see
     * com.oblatro.meridian.userapi.csm.accountposting.impl.RejectAccountPostingHandler#setRejectPostingFactory(com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingFactory)
     */
    @Override
    @Autowired
    public void setRejectPostingFactory(RejectPostingFactory sepaRejectPostingFactory) {
        // Spring injects the factory here because of @Autowired on the override; the parameter
        // name may select among several candidate beans of this type.
        super.setRejectPostingFactory(sepaRejectPostingFactory);
    }

    /**
     * {@inheritDoc}
     * 
     * Sets the Autowired {@link BulkRejectionPosting}.
     * 
     * @see
     * com.oblatro.meridian.userapi.csm.accountposting.impl.RejectAccountPostingHandler#setBulkRejectionPosting(com.oblatro.meridian.userapi.csm.accountposting.reject.BulkRejectionPosting)
     */
    @Override
    @Autowired
    public void setBulkRejectionPosting(BulkRejectionPosting sepaBulkRejectionPosting) {
        // The bulk rejection collaborator is injected through this override and handed unchanged
        // to the parent class.
        super.setBulkRejectionPosting(sepaBulkRejectionPosting);
    }

    /**
     * {@inheritDoc}
     * 
     * Sets the Autowired {@link RejectPostingHelper}.
     * 
     * @see
     * com.oblatro.meridian.userapi.csm.accountposting.impl.RejectAccountPostingHandler#setRejectPostingHelper(com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingHelper)
     */
    @Override
    @Autowired
    public void setRejectPostingHelper(RejectPostingHelper sepaRejectPostingHelper) {
        // The reject posting helper is injected by Spring and passed straight to the parent.
        super.setRejectPostingHelper(sepaRejectPostingHelper);
    }

    /**
     * {@inheritDoc}
     * 
     * Sets the Autowired {@link AfterPostService}
     * 
     * @see
     * com.oblatro.meridian.userapi.csm.accountposting.impl.RejectAccountPostingHandler#setRejectAfterPostService(com.oblatro.meridian.userapi.csm.accountposting.AfterPostService)
     */
    @Override
    @Autowired
    public void setRejectAfterPostService(AfterPostService defaultRejectAfterPostService) {
        // The after-post service is injected by Spring; the parent holds every collaborator it
        // uses for reject handling.
        super.setRejectAfterPostService(defaultRejectAfterPostService);
    }

}
