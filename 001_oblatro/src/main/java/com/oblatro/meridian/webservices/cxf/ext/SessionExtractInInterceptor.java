/*
 * Runs on each message in the CXF RECEIVE phase. When the message carries a servlet request under
 * the HTTP.REQUEST key, it stores that request's HTTP session in the message under the SESSION
 * key, so later interceptors and service code can read it there.
 */
package com.oblatro.meridian.webservices.cxf.ext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionExtractInInterceptor extends AbstractPhaseInterceptor<Message> {

  private static Logger LOGGER = LoggerFactory.getLogger(SessionExtractInInterceptor.class);
  private static final String HTTP_REQUEST = "HTTP.REQUEST";
  
  public SessionExtractInInterceptor() {
    super(Phase.RECEIVE);
  }

  @Override
  public void handleMessage(Message message) throws Fault {
    HttpServletRequest req = (HttpServletRequest) message.get(HTTP_REQUEST);
    if (req != null) {
      LOGGER.debug("Request object not null, we're receiving message...");
      // getSession(true) creates a session when the client has none, so the value stored below is
      // never null.
      HttpSession session = req.getSession(true);
      message.put("com.oblatro.meridian.webservices.SESSION", session);
    }
    else
    {
      LOGGER.debug("Request object is null, is this response?");
    }
  }

}
