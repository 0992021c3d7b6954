/*
 * Sends every message leaving the entry-check hold in CSM to the configured next node, whatever
 * its action. The constructor stores four node names. route reads nextNode for the decision and
 * currentNode only for logging.
 */
package com.oblatro.mpm.routing.mandateFlow;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.apache.log4j.Logger;

public class EntryCheckHoldInCSMRouting
    extends AbstractRouting
    implements Routing {

    // CHECKSTYLE:OFF
    private Logger log = Logger.getLogger(getClass());
    /**
     * There are no defaults here. Each field holds exactly what the constructor received, so a
     * null nextNode is passed to routeTo as null.
     */
    private String currentNode;
    private String nextNode;
    private String deleteNode;
    private String repairNode;

    public EntryCheckHoldInCSMRouting(
        String currentNode,
        String nextNode,
        String deleteNode,
        String repairNode) {

        this.currentNode = currentNode;
        this.nextNode = nextNode;
        this.deleteNode = deleteNode;
        this.repairNode = repairNode;
    }

    @Override
    @SuppressWarnings("checkstyle:DesignForExtension")
    public void route(final Message sourceMsg,
        final Router router,
        final ScriptContext context)
        throws MeridianException {

        log.debug("currentNode = " + currentNode);
        log.debug("nextNode = " + nextNode);
        sourceMsg.getAction();

        // Routing does not depend on the action, so this call happens for every message.
        router.routeTo(nextNode);
    }
}
