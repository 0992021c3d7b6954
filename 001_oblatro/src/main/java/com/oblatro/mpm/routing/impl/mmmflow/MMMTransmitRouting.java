/*
 * Chooses between two configured destination nodes depending on whether the OnUsService bean
 * reports the message as on-us.
 */
package com.oblatro.mpm.routing.impl.mmmflow;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.csm.OnUsService;
import com.oblatro.meridian.util.csm.OnUsServiceImpl;
import com.oblatro.mpm.routing.Routing;

public class MMMTransmitRouting implements Routing {
    
    private OnUsService onUsServiceImpl;
    
    private String nextNodeOnUs;
    
    private String nextNodeOffUs;
    
    /**
     * Both node names come from whoever constructs this routing and are passed to the router
     * unchecked.
     */
    public MMMTransmitRouting(final String nextNodeOnUs, final String nextNodeOffUs) {
        this.nextNodeOnUs = nextNodeOnUs;
        this.nextNodeOffUs = nextNodeOffUs;
    }

    @Override
    public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
        // The service bean is looked up from the application context on every call and stored in
        // the field, so the field is unset until the first route call.
        onUsServiceImpl = AppContextManager.getBean(OnUsServiceImpl.class);
       
        if (onUsServiceImpl.isOnUs(sourceMsg)) {
            router.routeTo(nextNodeOnUs);
        } else {
            router.routeTo(nextNodeOffUs);
        }
        
    }

}
