package com.oblatro.meridian.messagemanager.action.customer;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.QBEStaticDataAudit;
import com.oblatro.meridian.userapi.domainobjects.StaticDataAudit;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class StaticDataAuditAction extends ActionBase {

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        HttpSession session = request.getSession();
        Map userConfig      = (Map)session.getAttribute("userConfig");
        User user           = (User)session.getAttribute("user");
        AppConfig appConfig = AppConfig.getAppConfig(user);

        String staticDataId = request.getParameter("staticDataId");

        // table name as provided in the request
        String tableName    = request.getParameter("tableName").toUpperCase();
        String staticDataCompositeId = request.getParameter("staticDataCompositeId");  // if static data present specify it's id to further restrict search in audit records

        // Show it inline as a subset of the page?
        String inline = request.getParameter("inline");
        if (inline != null && inline.trim().length() > 0) {
            request.setAttribute("inline", inline); // signature for inline display
        }

        // URL to return to - supplied by caller
        String returnURL = request.getParameter("returnURL");
        if (returnURL != null && returnURL.trim().length() > 0) {
            request.setAttribute("returnURL", returnURL);
        }
        String returnURLParams = request.getParameter("returnURLParams");  // spell out the escaped string of parameters to use from within the parent static data component
        if (returnURLParams != null && returnURLParams.trim().length() > 0) {
            request.setAttribute("returnURLParams", returnURLParams);
        }

        QBEStaticDataAudit qbe = new QBEStaticDataAudit();
        qbe.setStaticDataId(staticDataId.trim());
        qbe.setTableName(tableName);
        if ((staticDataCompositeId != null) && 
            (staticDataCompositeId.trim().length() > 0)) {
            qbe.setStaticDataCompositeId(staticDataCompositeId);
        }

        MessageManagerFacade messageManagerFacade = appConfig.getMessageManagerFacade();
        List<StaticDataAudit> staticDataAuditList = messageManagerFacade.findStaticDataAudit(qbe);
        formatOperationDateTime(userConfig, staticDataAuditList);
        request.setAttribute("staticDataAuditList",staticDataAuditList);
        request.setAttribute("staticDataId",staticDataId);

        if ((staticDataCompositeId != null) && 
            (staticDataCompositeId.trim().length() > 0)) {
            request.setAttribute("staticDataCompositeId",staticDataCompositeId);
        }
        request.setAttribute("tableName", tableName);

        return mapping.findForward("success");
    }


    /*
     * This function formats the operation date time to a String per the user's
     * configured date time pattern and puts it in a new field
     * called formattedOperationDateTime.
     * @param userConfig - user configuration holding the date time pattern.
     * @param staticDataAuditList - list of StaticDataAudit
     */
    private void formatOperationDateTime(Map userConfig, List<StaticDataAudit> staticDataAuditList) {
        String sdfDateTime = (String)userConfig.get("dateTimeFormatSdfPattern");
        SimpleDateFormat sdf = new SimpleDateFormat(sdfDateTime);
        String formattedOperationDateTime;
        for (StaticDataAudit o : staticDataAuditList) {
            formattedOperationDateTime = sdf.format(o.getOperationDateTime());
            o.setFormattedOperationDateTime(formattedOperationDateTime);
        }
    }


}
