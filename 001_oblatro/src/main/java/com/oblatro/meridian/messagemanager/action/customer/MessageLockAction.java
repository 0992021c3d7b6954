/*
 * Shows the message lock list and can release one lock first. If a messageId parameter is present,
 * that lock is released through the facade under the current session id, and a confirmation text
 * is set. The method then fetches all locks, formats each lockDateTime with the DateFormat stored
 * in the user's session config, and sets the grid columns from the general bundle.
 */
package com.oblatro.meridian.messagemanager.action.customer;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.webapp.taglib.GridViewTag;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class MessageLockAction extends ActionBase
{
    public static final String _revision = "$Id: MessageLockAction.java,v 1.6 2012-04-02 21:19:25 dev02 Exp $";



    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {

        HttpSession session            = request.getSession();
        User user                      = (User)session.getAttribute("user");
        Map userConfig                 = (Map)session.getAttribute("userConfig");
        AppConfig appConfig            = AppConfig.getAppConfig(user);
        MessageManagerFacade mmFacade  = appConfig.getMessageManagerFacade();

        ResourceBundle generalBundle   = AppConfig.getBundle("general", user);


        // Perform action if messageId was supplied.
        String messageId = request.getParameter("messageId");
        // new Long throws NumberFormatException for a non-numeric messageId. Because the release
        // runs before the list is fetched, the released lock is already absent from the list.
        if ( messageId != null ) {
           String userId = request.getParameter("userId");
           Long messageIdLong = new Long(messageId);
           mmFacade.releaseLock(user, session.getId(), messageIdLong);

           request.setAttribute("messageText", "Lock for message " + messageId + " released");
        }

        List messageLocks = mmFacade.getMessageLocks(user);
        DateFormat userDateFormat = (DateFormat) userConfig.get("dateTimeFormatObject");
        // Each lock map is changed in place, replacing its Date with a formatted String, so the
        // page receives display text rather than Date objects.
        for (Iterator i = messageLocks.iterator(); i.hasNext();) {
           Map lock = (Map)i.next();
           Date dateTime = (Date)lock.get("lockDateTime");
           lock.put("lockDateTime", userDateFormat.format(dateTime));
        }

        // Column definitions come from the messageLocks.table entries of the general bundle.
        List alertColumns    = GridViewTag.getColumns(generalBundle, "messageLocks.table", null, "100");

        request.setAttribute("lockColumns", alertColumns);
        request.setAttribute("messageLocks",messageLocks);

        return mapping.findForward("success");
    }

}
