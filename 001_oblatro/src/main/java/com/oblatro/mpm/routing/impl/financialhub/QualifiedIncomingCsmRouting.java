/*
 * Sends an already qualified incoming message to one of two nodes, depending on whether
 * CanonicalMessageService reports it as canonical.
 */
package com.oblatro.mpm.routing.impl.financialhub;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.csm.CanonicalMessageService;
import com.oblatro.mpm.routing.Routing;

public class QualifiedIncomingCsmRouting implements Routing {

  private String qualifiedCanonical;
  private String qualifiedNonCanonical;

  public QualifiedIncomingCsmRouting(String qualifiedCanonical, String qualifiedNonCanonical) {
    this.qualifiedCanonical = qualifiedCanonical;
    this.qualifiedNonCanonical = qualifiedNonCanonical;
  }

  @Override
  public void route(Message sourceMsg, Router router, ScriptContext context)
      throws MeridianException {
    // The service bean is fetched through AppContextManager on every call instead of being held,
    // so each routed message queries the context again.
    CanonicalMessageService canonicalMessageService = AppContextManager
        .getBean(CanonicalMessageService.class);
    if (canonicalMessageService.isMessageCanonical(sourceMsg)) {
      router.routeTo(qualifiedCanonical);
    }
    else {
      // Anything not reported as canonical goes to the non-canonical node, whatever the reason.
      router.routeTo(qualifiedNonCanonical);
    }
  }

}
