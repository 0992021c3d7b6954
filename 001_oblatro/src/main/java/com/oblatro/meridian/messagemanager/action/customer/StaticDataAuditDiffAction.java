/*
 * Compares two saved versions of a static data record and renders the differences as a
 * side-by-side HTML table. Both audit ids are read from the request and loaded through the facade.
 * Each stored image is split into lines, and the line arrays go to the Diff engine. The printer
 * writes the result into a character buffer, which is set on the request with the context needed
 * to return to the audit page. If either id is blank, the request goes to the error forward with a
 * prompt instead.
 */
package com.oblatro.meridian.messagemanager.action.customer;

import com.oblatro.meridian.devtools.Diff;
import com.oblatro.meridian.devtools.DiffPrint;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.QBEStaticDataAudit;
import com.oblatro.meridian.userapi.domainobjects.StaticDataAudit;

import java.io.CharArrayWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class StaticDataAuditDiffAction extends Action {

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        HttpSession session = request.getSession();
        User user           = (User)session.getAttribute("user");

        String staticDataId = request.getParameter("staticDataId");
        // toUpperCase throws if tableName is missing, so every caller must send it.
        String tableName    = request.getParameter("tableName").toUpperCase();
        String staticDataCompositeId = request.getParameter("staticDataCompositeId");  // if static data present specify it's id to further restrict search in audit records

        String staticDataAuditId1 = request.getParameter("staticdataaudit1");
        String staticDataAuditId2 = request.getParameter("staticdataaudit2");

        // Show it inline as a subset of the page?
        String inline = request.getParameter("inline");
        if (inline != null && inline.trim().length() > 0) {
            request.setAttribute("inline", inline); // signature for inline display
        }

        // URL to return to - supplied by caller
        String returnURL = request.getParameter("returnURL");
        String returnURLParams = request.getParameter("returnURLParams");  // spell out the escaped string of parameters to use from within the parent static data component
        if (returnURLParams != null && returnURLParams.trim().length() > 0) {
            request.setAttribute("returnURLParams", returnURLParams);
        }
        if (returnURL != null && returnURL.trim().length() > 0) {
            request.setAttribute("returnURL", returnURL);
        }

        // both fields need to have been populated before accepting the diff request
        if (Text.isBlank(staticDataAuditId1) || Text.isBlank(staticDataAuditId2)) {
            request.setAttribute("messageText", "You must select two static data versions using the radio buttons below");
            return mapping.findForward("error");
        }

        AppConfig appConfig = AppConfig.getAppConfig(user);

        MessageManagerFacade messageManagerFacade = appConfig.getMessageManagerFacade();

        QBEStaticDataAudit qbe1 = new QBEStaticDataAudit();
        // Long.parseLong throws NumberFormatException for any non-numeric id. Only blank ids are
        // caught by the check above.
        qbe1.setStaticDataAuditId(Long.parseLong(staticDataAuditId1));

        QBEStaticDataAudit qbe2 = new QBEStaticDataAudit();
        qbe2.setStaticDataAuditId(Long.parseLong(staticDataAuditId2));

        StaticDataAudit objStaticDataAudit1 = messageManagerFacade.getStaticDataAudit(qbe1);
        StaticDataAudit objStaticDataAudit2 = messageManagerFacade.getStaticDataAudit(qbe2);

        // diff the images
        String[] sideA = getSideToCompare(objStaticDataAudit1.getImage());
        String[] sideB = getSideToCompare(objStaticDataAudit2.getImage());

        // Execute the diff engine to compare the two sides and generate the set of changes
        Diff diffEngine = new Diff(sideA, sideB);
        // The printer gets the same two arrays as the engine, because the change script refers to
        // lines by their positions in them.
        DiffPrint.HtmlSideBySidePrint diffPrinter = new DiffPrint.HtmlSideBySidePrint(sideA, sideB);

        CharArrayWriter writer = new CharArrayWriter();

        Diff.Change script = diffEngine.diff_2(false); 

        // Output must be set before any print call. The header, script and footer are then written
        // in that order to form one complete HTML fragment.
        diffPrinter.setOutput(writer);
        diffPrinter.print_header("", "");

        diffPrinter.print_script(script);
        diffPrinter.print_footer();

        String diffOutput = writer.toString();

        request.setAttribute("diffOutput", diffOutput);
        request.setAttribute("staticDataId", staticDataId);
        request.setAttribute("tableName", tableName);
        if ((staticDataCompositeId != null) && 
            (staticDataCompositeId.trim().length() > 0)) {
            request.setAttribute("staticDataCompositeId",staticDataCompositeId);
        }

        return mapping.findForward("success");
    }


    /**
     * The regex "\\\n" is an escaped newline, so images split on line feeds only. A carriage
     * return stays at the end of its line and trailing empty lines are dropped, which affects what
     * the diff counts as changed.
     */
    private String[] getSideToCompare(String staticDataAuditImage) {
        //----------------------------
        // Obtain both sides for diff
        //----------------------------
        String[] sideToCompare = staticDataAuditImage.split("\\\n");
        return sideToCompare;
    }

}
