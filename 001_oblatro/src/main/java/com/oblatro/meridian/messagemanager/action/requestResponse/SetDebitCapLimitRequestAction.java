package com.oblatro.meridian.messagemanager.action.requestResponse;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.fed.QBEExternalBalanceByBalanceId;
import com.oblatro.meridian.userapi.domainobjects.fed.ExternalBalance;

import java.math.BigDecimal;
import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class used for Setting Debit Cap Limit for the account balance.
 * 
 */
public class SetDebitCapLimitRequestAction extends Action {
    
  private static final Logger logger = Logger.getLogger(
      SetDebitCapLimitRequestAction.class.getName());
  
  public static final String _revision = "$Id: SetDebitCapLimitRequestAction.java,v 1.1.2.2 2014-08-06 19:49:13 devuser2 Exp $";
 
  private User user;
  
  private AppConfig appConfig;
  
  private String action;
  
  private MessageManagerFacade mmFacade; 
 
  /**
   * Executes the action.
   * 
   * @param mapping
   *            the mapping form corresponding to this Action
   * @param form
   *            the form containing the submitted form data
   * @param request
   *            the request object
   * @param response
   *            the response object
   * @return a forwarding established for mapping to a specific view
   * @throws Exception
   *             when errors occur
   */
  public ActionForward execute(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request,
       final HttpServletResponse response) throws Exception {
      
    final HttpSession session = request.getSession();
    
    user = (User) session.getAttribute("user");
    appConfig = AppConfig.getAppConfig(user);
    String fwdMsg = "failure";
    
    action = request.getParameter("action");
    mmFacade = appConfig.getMessageManagerFacade();
 
    if (action.equals("create")) {
      fwdMsg = executeCreate(session, request);
    }
    else if (action.equals("waitForResponse")) {
      fwdMsg = executeWaitForResponse(session, request);
    }
    
    return mapping.findForward(fwdMsg);
  }
  
  /**
   * Gets the current reserve amount.
   * 
   * @param session the HttpSession of the request
   * @param request the HttpServletRequest of the request
   * @return String indicating whether it is successful
   */
  private String executeCreate(final HttpSession session, final HttpServletRequest request)
       throws RemoteException {
        
    session.removeAttribute("currentReserve");
    session.removeAttribute("responseString");
        
    ExternalBalance externalBalance = new ExternalBalance();
         
    final QBEExternalBalanceByBalanceId qbe = new QBEExternalBalanceByBalanceId();
    qbe.setBalanceId("Fed-Res");
    externalBalance = (ExternalBalance) mmFacade.readQueryByExample(user, externalBalance, qbe);
    session.setAttribute("currentReserve", externalBalance.getBalanceAmount());
    
    boolean supervisoryTasksPermission = false;
    boolean supervisoryTasksReadOnlyPermission = false;    
   
    supervisoryTasksPermission = appConfig.hasPermission(
       user, "supervisoryTasks.FedReporting", null);
    
    supervisoryTasksReadOnlyPermission = appConfig.hasPermission(
       user, "supervisoryTasksReadOnly.FedReporting", null);
    
    session.setAttribute("fullAccess", supervisoryTasksPermission);
    session.setAttribute("readOnly", supervisoryTasksReadOnlyPermission);                
    session.setAttribute("responseStatus", action);
         
    return "success";
  }       
  
  /**
   * Sets the debit limit.
   * 
   * @param session the HttpSession of the request
   * @param request the HttpServletRequest of the request
   * @return String indicating whether it is successful
   */
  
  private String executeWaitForResponse(final HttpSession session, final HttpServletRequest request)
         throws RemoteException {

    final long reserve = Long.parseLong(request.getParameter("reserve"));   
    
    logger.debug("Capturing form data...");
    logger.debug("Reserve: " + reserve);
    
    ExternalBalance externalBalance = new ExternalBalance();
    
    final QBEExternalBalanceByBalanceId qbe = new QBEExternalBalanceByBalanceId();
    qbe.setBalanceId("Fed-Res");
    externalBalance = (ExternalBalance) mmFacade.readQueryByExample(user, externalBalance, qbe);   
    externalBalance.setBalanceAmount(new BigDecimal(reserve));   
    mmFacade.updateDomainObject(user, externalBalance);         
    
    session.setAttribute("currentReserve", reserve);
    session.setAttribute("responseString", "Debit Cap Limit Set");
    session.setAttribute("responseStatus", action);
         
    return "success";  
  }
}
