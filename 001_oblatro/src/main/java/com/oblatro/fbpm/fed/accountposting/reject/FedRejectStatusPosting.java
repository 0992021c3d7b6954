/*
 * Status posting for FED rejects whose only change from the abstract parent is that Spring injects
 * the reject posting factory through the overridden setter, which passes it straight to the
 * parent.
 */
package com.oblatro.fbpm.fed.accountposting.reject;

import com.oblatro.meridian.userapi.csm.accountposting.reject.AbstractRejectStatusPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FedRejectStatusPosting extends AbstractRejectStatusPosting {
    
    @Autowired
    @Override
    public void setRejectPostingFactory(final RejectPostingFactory fedRejectStatusPostingFactory) {
        
        super.setRejectPostingFactory(fedRejectStatusPostingFactory);
    }
}
