/*
 * Reuses the framework's reject posting handler for FED and only replaces its collaborators. Each
 * autowired setter passes a bean to the superclass, which does the posting.
 */
package com.oblatro.fbpm.fed.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.AfterPostService;
import com.oblatro.meridian.userapi.csm.accountposting.impl.RejectAccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.reject.BulkRejectionPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingFactory;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FedRejectAccountPostingHandler extends RejectAccountPostingHandler
{

    /**
     * When several beans share a type, Spring can fall back to the parameter name to choose one.
     * Here that name selects the FED reject posting factory.
     */
    @Override
    @Autowired
    public void setRejectPostingFactory(RejectPostingFactory fedRejectPostingFactory)
    {
        super.setRejectPostingFactory(fedRejectPostingFactory);
    }

    /**
     * Uses the default bulk rejection posting, not a FED-specific one.
     */
    @Override
    @Autowired
    public void setBulkRejectionPosting(BulkRejectionPosting defaultBulkRejectionPosting)
    {
        super.setBulkRejectionPosting(defaultBulkRejectionPosting);
    }

    /**
     * Selects the FED reject posting helper by parameter name.
     */
    @Override
    @Autowired
    public void setRejectPostingHelper(RejectPostingHelper fedRejectPostingHelper)
    {
        super.setRejectPostingHelper(fedRejectPostingHelper);
    }
    
    /**
     * Selects the FED after-post service that the superclass uses once a reject has been posted.
     */
    @Override
    @Autowired
    public void setRejectAfterPostService(AfterPostService fedRejectAfterPostService)
    {
        super.setRejectAfterPostService(fedRejectAfterPostService);
    }   

}
