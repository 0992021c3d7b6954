/*
 * Saves a user's chosen columns, headers and column widths for either the user grid or the role
 * grid of the security pages. Each value present in the request is written both to persistent user
 * options through MessageManagerFacade.setUserOption and to the session's "userConfig" map. The
 * stored columns and headers are then read back from that map and put on the request for the
 * "success" forward.
 */
package com.oblatro.meridian.messagemanager.action.security;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.webapp.taglib.GridViewTag;

import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * Struts action for storing the columns to be displayed in the grids on the
 * security pages
 */
@Controller
public class SetSecurityColumnsAction extends Action {

    public static final String _revision = "$Id: SetSecurityColumnsAction.java,v 1.3 2011-04-13 14:22:29 devuser2 Exp $";

    private static final Logger logger = Logger.getLogger(SetSecurityColumnsAction.class);
    private static final String CATEGORY_USER = "user";
    private static final String CATEGORY_ROLE = "role";

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        
        HttpSession session = request.getSession();
        User user = (User) session.getAttribute("user");
        AppConfig appConfig = AppConfig.getAppConfig(user);
        MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
        ResourceBundle securityBundle = AppConfig.getBundle("security", user);
        ActionForward forward = null;
        Map userConfig = (Map) session.getAttribute("userConfig");
        String columns = request.getParameter("columns");
        String headers = request.getParameter("headers");
        String columnWidths = request.getParameter("columnWidths");
        String category = request.getParameter("category");
        // Only a missing category fails; "user" selects "userGrid", and every other value,
        // including typos, selects "roleGrid".
        if (category == null) {
            throw new IllegalArgumentException("Missing category parameter");
        }
        
        String resource;
        if (CATEGORY_USER.equals(category)) {
            resource = "userGrid";
        } else {
            resource = "roleGrid";
        }
        String allColNames = (String) securityBundle.getObject(resource + ".columnNames");
        // Keys are the prefix plus the resource name, for example "columnsuserGrid" or
        // "columnWidthsroleGrid", and the same key is used for the stored option and the session
        // map.
        String columnsKey = "columns" + resource;
        String headersKey = "headers" + resource;
        String columnWidthsKey = "columnWidths" + resource;
        
        // Get the old column widths
        String origWidths = (String) userConfig.get(columnWidthsKey);
    
        // Default widths of the two default columns, taken from the resource bundle
        if (origWidths == null) {
          // With no widths stored yet, the bundle supplies the widths of the two default columns
          // joined by a comma, giving "w1,w2" from userGrid.userId.width and userGrid.name.width,
          // or from the roleName and description entries for roles.
          if (CATEGORY_USER.equals(category)) {
            origWidths = (String) securityBundle.getObject(resource +
                                                           ".userId.width") +
                  "," + 
                  (String) securityBundle.getObject(resource + ".name.width");
          } else {
            origWidths = (String) securityBundle.getObject(resource +
                                                         ".roleName.width") +
                  "," + 
                  (String) securityBundle.getObject(resource + ".description.width");
          }
        }

        if (columns != null) {
            // The option is persisted before the session copy is updated, so if setUserOption
            // throws, the session map keeps its old value.
            mmFacade.setUserOption(user, columnsKey, columns);
            userConfig.put(columnsKey, columns);
            // Widths are saved only together with columns; they are passed to getPersistableWidths
            // with the full column list and the previous or default widths, and its result is what
            // gets stored.
            if (columnWidths != null) {
                String persistWidths = GridViewTag.getPersistableWidths(allColNames, 
                                                                        columns, 
                                                                        columnWidths, 
                                                                        origWidths);
                
                 mmFacade.setUserOption(user, columnWidthsKey, persistWidths);
                 userConfig.put(columnWidthsKey, persistWidths);
             }
        }
        // Headers are handled independently of columns, so a request may update either one alone.
        if (headers != null) {
          mmFacade.setUserOption(user, headersKey, headers);
          userConfig.put(headersKey, headers);
        }
        
        // The session attribute is the same map updated above, so these reads return values just
        // saved or, if none were sent, earlier ones; missing entries become empty strings for the
        // page.
        String messageCols = (String)((Map)session.getAttribute("userConfig")).get("columns" + resource);
        String messageHdrs = (String)((Map)session.getAttribute("userConfig")).get("headers" + resource);
        if (messageCols == null) {
            messageCols = "";
        }
        if (messageHdrs == null) {
            messageHdrs = "";
        }
        
        request.setAttribute("category", category);
        request.setAttribute("messageCols", messageCols);
        request.setAttribute("messageHdrs", messageHdrs);
        forward = mapping.findForward("success");
        
        return forward;
    }
}
